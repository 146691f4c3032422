/*
 * One place record with an int id, a name and a String parent_id, all read only through getters;
 * the id and parent_id types differ.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

/**
 * 城市（省份带 parent_id，城市带 id）
 */
public class CitysInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String name;

	private String parent_id;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParent_id() {
		return parent_id;
	}

}
