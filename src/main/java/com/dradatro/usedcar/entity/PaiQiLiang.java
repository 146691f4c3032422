/*
 * A name and an int id fixed at construction; only the name can be read, and PaiqiAdapter shows it
 * in each row.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

/**
 * 排气量
 */
public class PaiQiLiang implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private int id;

	public PaiQiLiang(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

}
