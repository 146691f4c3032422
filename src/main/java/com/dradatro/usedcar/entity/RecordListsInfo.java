/*
 * Serializable bean for one entry in a valuation record list, with seven String fields and plain
 * getters and setters. No value is validated or converted, so state and addtime hold whatever text
 * was set, and callers must handle null or unexpected content.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

/**
 * 评估记录列表
 */
public class RecordListsInfo implements Serializable {

	private static final long serialVersionUID = -4583757838824514495L;

	/**
	 * The ID is a String, so compare it with equals rather than ==.
	 */
	private String new_information_id;// 评估表ID

	private String addtime;// 评估时间

	private String brand_name;// 品牌名称

	private String new_mode;// 车型

	private String new_style;// 车款

	/**
	 * No set of allowed values is enforced here; code that branches on state needs a default case.
	 */
	private String state;// 状态

	private String reject;// 拒绝原因

	public String getReject() {
		return reject;
	}

	public void setReject(String reject) {
		this.reject = reject;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getNew_information_id() {
		return new_information_id;
	}

	public void setNew_information_id(String new_information_id) {
		this.new_information_id = new_information_id;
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

	/**
	 * Changing serialVersionUID breaks deserialization of previously serialized instances.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
