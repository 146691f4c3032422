/*
 * Keeps the price and the image address as strings; nothing here converts the price to a number or
 * checks the address.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;

/**
 * 评估结果信息
 */
public class PGResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String money;// 评估价格

	private String url;// 品牌图片

	public String getMoney() {
		return money;
	}

	public String getUrl() {
		return url;
	}

}
