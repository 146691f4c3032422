/*
 * A car style record whose id and name are both strings, read only through getters, with no checks
 * or conversion.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

/**
 * 车辆款式
 */
public class CarStyleInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String style_id;

	private String style_name;

	public String getStyle_id() {
		return style_id;
	}

	public String getStyle_name() {
		return style_name;
	}

}
