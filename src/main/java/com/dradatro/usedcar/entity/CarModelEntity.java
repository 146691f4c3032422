/*
 * Wraps a list of CarModelInfo under message; getMessage returns that same list, or null until
 * something sets it.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆型号列表
 */
public class CarModelEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CarModelInfo> message;

	public List<CarModelInfo> getMessage() {
		return message;
	}

}
