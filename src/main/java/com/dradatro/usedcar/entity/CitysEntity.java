/*
 * Wraps a list of CitysInfo under message; getMessage returns that same list, or null until
 * something sets it.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表
 */
public class CitysEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CitysInfo> message;

	public List<CitysInfo> getMessage() {
		return message;
	}

}
