/*
 * Loads province and city lists by GET from lookProvince and lookCity. Each reply is posted to the
 * caller's handler after 250 ms: arg1 1 with the List<CitysInfo> in obj, 1003 when parsing fails,
 * and 1001 when the request fails. The two success replies share arg1 1, so a caller that issues
 * both must track which one it is waiting for.
 */
package com.dradatro.usedcar.biz;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dradatro.usedcar.entity.CitysEntity;
import com.dradatro.usedcar.entity.CitysInfo;

import java.util.List;

public class CitysBiz extends BaseBiz {
	
	/**
	 * 获取一级城市
	 * 
	 * @param mHandler
	 * @param params
	 */
	public void getOneCitys(final Handler mHandler, RequestParams params) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			// One Message per callback, sent once on either outcome.
			Message msg = Message.obtain();

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("获取一级城市:arg0", "" + arg0);
				Log.e("获取一级城市:arg1", "" + arg1);
				msg.arg1 = 1001;
				mHandler.sendMessageDelayed(msg, 250);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("获取一级城市:arg0", arg0.result);
				Gson gson = new Gson();
				try {
					CitysEntity result = gson.fromJson(arg0.result,
							new TypeToken<CitysEntity>() {
							}.getType());
					// An empty body parses to null, so getMessage throws and the reply becomes
					// 1003 with no obj.
					List<CitysInfo> info = result.getMessage();
					msg.arg1 = 1;
					msg.obj = info;
					Log.i("一级城市解析成功", "一级城市解析成功");
				} catch (Exception e) {
					msg.arg1 = 1003;
					Log.i("一级城市解析失败", "一级城市解析失败");
				}
				mHandler.sendMessageDelayed(msg, 250);
			}
		};
		sendGet("assess/assess/lookProvince", callBack);
	}

	/**
	 * 获取二级城市
	 * 
	 * @param mHandler
	 * @param params
	 */
	public void getTwoCitys(final Handler mHandler, RequestParams params) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("获取二级城市:arg0", "" + arg0);
				Log.e("获取二级城市:arg1", "" + arg1);
				msg.arg1 = 1001;
				mHandler.sendMessageDelayed(msg, 250);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("获取二级城市:arg0", arg0.result);
				Gson gson = new Gson();
				try {
					CitysEntity result = gson.fromJson(arg0.result,
							new TypeToken<CitysEntity>() {
							}.getType());
					List<CitysInfo> info = result.getMessage();
					msg.arg1 = 1;
					msg.obj = info;
					Log.i("二级城市解析成功", "二级城市解析成功");
				} catch (Exception e) {
					msg.arg1 = 1003;
					Log.i("二级城市解析失败", "二级城市解析失败");
				}
				mHandler.sendMessageDelayed(msg, 250);
			}
		};
		// The city request sends the caller's params with the GET.
		sendGet("assess/assess/lookCity", params, callBack);
	}

}
