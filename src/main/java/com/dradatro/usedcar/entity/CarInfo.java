/*
 * A brand record with an int brand_id and string name and brand_abbreviation, read only through
 * getters; nothing here checks or derives any of them.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

/**
 * 车辆品牌
 */
public class CarInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int brand_id;

	private String brand_name;

	private String brand_abbreviation;// 首字母

	public int getBrand_id() {
		return brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getBrand_abbreviation() {
		return brand_abbreviation;
	}

}
