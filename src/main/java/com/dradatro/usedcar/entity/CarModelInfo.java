/*
 * A car model record whose id and name are both strings, read only through getters, with no checks
 * or conversion.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

/**
 * 车辆型号
 */
public class CarModelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String model_id;

	private String model_name;

	public String getModel_id() {
		return model_id;
	}

	public String getModel_name() {
		return model_name;
	}

}
