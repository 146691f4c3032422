/*
 * Serializable value for one row of a message list: a title plus two ints. Fill it either through
 * the three-argument constructor or through the empty constructor and the setters.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

public class MsgListViewItem implements Serializable {
	private static final long serialVersionUID = -2797538473548248900L;
	private String msg_title;
	private int msg_id;
	/**
	 * Stored as given; this class never checks the value.
	 */
	private int msg_imageview;

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public int getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}

	public int getMsg_imageview() {
		return msg_imageview;
	}

	public void setMsg_imageview(int msg_imageview) {
		this.msg_imageview = msg_imageview;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public MsgListViewItem(String msg_title, int msg_id, int msg_imageview) {
		this.msg_title = msg_title;
		this.msg_id = msg_id;
		this.msg_imageview = msg_imageview;
	}

	/**
	 * Leaves msg_title null and both ints 0, so set them before the row is shown.
	 */
	public MsgListViewItem() {
	}

}
