/*
 * Serializable bean holding two long values and one MessageInfo, each with a plain getter and
 * setter. Until they are set, the longs are 0 and arr is null.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

public class MessageEntity implements Serializable {
	private static final long serialVersionUID = -4670357200666148023L;
	private long last_opreation;
	private long validations;
	/**
	 * Null unless setArr was called, so callers must check it before use.
	 */
	private MessageInfo arr;

	public MessageInfo getArr() {
		return arr;
	}

	public void setArr(MessageInfo arr) {
		this.arr = arr;
	}

	public long getLast_opreation() {
		return last_opreation;
	}

	public void setLast_opreation(long last_opreation) {
		this.last_opreation = last_opreation;
	}

	public long getValidations() {
		return validations;
	}

	public void setValidations(long validations) {
		this.validations = validations;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
