/*
 * Posts a version request and reports the result to the caller's handler. A parsed reply gives
 * what 1, the server status in arg1, and a StatusEntity carrying only its message and url. A parse
 * failure gives 1003 and a network failure gives 1001, both with an empty StatusEntity.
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
import com.dradatro.usedcar.entity.StatusEntity;

public class AboutBiz extends BaseBiz {
	public void getData(final Handler mHandler,RequestParams params){//获取版本信息
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();
			@Override
			public void onFailure(HttpException error, String arg1) {
				msg.arg1 = 1001;
				// AboutFragment's handler reads a StatusEntity from every message
				msg.obj = new StatusEntity();
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("------------", "-----------------");
				Log.e("数据:arg0", arg0.result);
				Gson gson =new Gson();
				// This local Message shadows the callback's field, which only onFailure sends.
				Message msg = Message.obtain();
				StatusEntity entity = new StatusEntity();
				msg.obj=entity;
				try {
					// An empty body parses to null, so the getters throw and the reply ends as
					// 1003.
					StatusEntity result = gson.fromJson(arg0.result, new TypeToken<StatusEntity>(){}.getType());
					entity.setMessage(result.getMessage());
					entity.setUrl(result.getUrl());
					msg.arg1 = result.getStatus();
					msg.what = 1;
					Log.e("解析成功", "解析成功");
				} catch (Exception e) {
					msg.arg1= 1003;
					Log.e("数据解析错误", "数据解析错误");
				}
				mHandler.sendMessage(msg);
			}
		};
		sendPost("noassess/noassess/LoginVersion", params, callBack);
	}
}
