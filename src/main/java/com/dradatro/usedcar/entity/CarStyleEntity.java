/*
 * Wraps a list of CarStyleInfo under message; getMessage returns that same list, or null until
 * something sets it.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆款式列表
 */
public class CarStyleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CarStyleInfo> message;

	public List<CarStyleInfo> getMessage() {
		return message;
	}

}
