// Stand-in for xUtils 2's RequestParams, written for this project: ordered body and query-string
// parameters, encoded as UTF-8 form data.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike xUtils 2's RequestParams, which also takes headers, file parts and a chosen charset, this
 * stub keeps only String name and value pairs, always encoded as UTF-8.
 */
public class RequestParams {
	private final List<String[]> body = new ArrayList<String[]>();
	private final List<String[]> query = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		body.add(new String[] { name, value });
	}

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public String getBodyString() {
		return encode(body);
	}

	public String getQueryString() {
		return encode(query);
	}

	private static String encode(List<String[]> params) {
		StringBuilder sb = new StringBuilder();
		for (String[] p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(p[0])).append('=').append(encode(p[1]));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
