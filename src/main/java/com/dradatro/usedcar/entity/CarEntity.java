/*
 * Wraps a list of CarInfo under message; getMessage returns that same list, or null until
 * something sets it.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆品牌列表
 */
public class CarEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CarInfo> message;

	public List<CarInfo> getMessage() {
		return message;
	}

}
