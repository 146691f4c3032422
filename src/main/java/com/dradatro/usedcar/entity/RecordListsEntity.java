/*
 * Wraps a list of RecordListsInfo under message; getMessage returns that same list, or null until
 * something sets it.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 评估记录列表
 */
public class RecordListsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RecordListsInfo> message;

	public List<RecordListsInfo> getMessage() {
		return message;
	}

}
