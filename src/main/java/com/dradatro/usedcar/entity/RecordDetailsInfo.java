/*
 * Serializable bean of ten String fields for one valuation record, each with a plain getter and
 * setter. Nothing is parsed here, so price, mileage and registration date stay as raw text and
 * must be converted by callers.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

/**
 * 评估记录详情（预评、评估）
 */
public class RecordDetailsInfo implements Serializable {

	private static final long serialVersionUID = 2539778101814416997L;

	private String url;

	/**
	 * Text, not a number; parse it before doing arithmetic, and expect null when it was never set.
	 */
	private String money;// 价格

	private String brand_img;// 品牌图标

	private String brand_name;// 品牌名称

	private String new_mode;// 车型

	private String new_kilometre;// 行驶里程

	/**
	 * The field and its accessors use the spelling tegister_time. A reflective mapper that matches
	 * by field name would use that key.
	 */
	private String tegister_time;// 注册日期

	private String new_style;// 新旧程度

	private String reject;// 拒绝
	/**
	 * The city ID is held as a String, so compare it with equals.
	 */
	private String new_city_id;

	public String getReject() {
		return reject;
	}

	public void setReject(String reject) {
		this.reject = reject;
	}

	public String getNew_city_id() {
		return new_city_id;
	}

	public void setNew_city_id(String new_city_id) {
		this.new_city_id = new_city_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getNew_mode() {
		return new_mode;
	}

	public void setNew_mode(String new_mode) {
		this.new_mode = new_mode;
	}

	public String getNew_style() {
		return new_style;
	}

	public void setNew_style(String new_style) {
		this.new_style = new_style;
	}

	public String getTegister_time() {
		return tegister_time;
	}

	public void setTegister_time(String tegister_time) {
		this.tegister_time = tegister_time;
	}

	public String getNew_kilometre() {
		return new_kilometre;
	}

	public void setNew_kilometre(String new_kilometre) {
		this.new_kilometre = new_kilometre;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBrand_img() {
		return brand_img;
	}

	public void setBrand_img(String brand_img) {
		this.brand_img = brand_img;
	}

	/**
	 * Changing serialVersionUID makes previously serialized instances fail to deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
