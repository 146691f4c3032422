/*
 * Base for the request classes: each helper builds a new HttpUtils and sends to the base url plus
 * the given path, by POST with params or by GET with or without them.
 */
package com.dradatro.usedcar.biz;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class BaseBiz {
	/**
	 * Read from the crm.url system property, with a built-in default. Paths are appended directly,
	 * so the base must end in a slash.
	 */
	private String url = System.getProperty("crm.url", "http://mobile.example/crm_app/");
	
	public void sendPost(final String path, RequestParams params, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url + path,params, callBack);
	}
	
	public void sendGet(String path,RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,url+path,callBack);
	}
	
	public void sendGet(String path, RequestParams params, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url + path,params, callBack);
	}


}
