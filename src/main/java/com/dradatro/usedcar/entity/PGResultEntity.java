/*
 * Wraps a single PGResultInfo, not a list, under the field name message.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

/**
 * 评估结果
 */
public class PGResultEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private PGResultInfo message;

	public PGResultInfo getMessage() {
		return message;
	}

}
