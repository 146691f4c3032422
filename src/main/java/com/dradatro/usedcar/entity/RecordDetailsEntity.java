/*
 * Wraps one RecordDetailsInfo under message; getMessage returns it as held, or null until
 * something sets it.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

/**
 * 评估记录详情
 */
public class RecordDetailsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private RecordDetailsInfo message;

	public RecordDetailsInfo getMessage() {
		return message;
	}

}
