/*
 * A reply holding returnstatus and message as plain strings, with getters only and no parsing of
 * either value.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

/**
 * 验证码返回信息
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String returnstatus;

	private String message;

	public String getReturnstatus() {
		return returnstatus;
	}

	public String getMessage() {
		return message;
	}

}
