/*
 * Holds a reply's int status with the message, url, admin_id and admin_name strings. Only message
 * and url have setters, so only those two can be changed through this class.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

/**
 * 通用返回状态
 */
public class StatusEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;

	private String message;

	private String url;

	private String admin_id;

	private String admin_name;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAdmin_id() {
		return admin_id;
	}

	public String getAdmin_name() {
		return admin_name;
	}

}
