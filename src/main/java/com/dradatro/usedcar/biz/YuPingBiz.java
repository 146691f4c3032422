/*
 * Sends a valuation request and turns the server's reply into a Handler message. getData builds a
 * callback, then posts the params to a relative path through the inherited sendPost. The callback
 * parses the body as a StatusEntity and delivers one message 250 ms later. The message's what
 * field marks the outcome: 1 for a parsed reply, 1003 for a body that failed to parse, 1001 for a
 * transport failure.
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

public class YuPingBiz extends BaseBiz {
	public void getData(final Handler mHandler, RequestParams params) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			// Obtained once when the callback is built, so each getData call has its own message.
			Message msg = Message.obtain();

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("预评数据:arg0", arg0.result);
				Gson gson = new Gson();
				// If the body is not a StatusEntity, or Gson yields null for an empty one, the
				// handler gets what=1003 instead of 1.
				try {
					StatusEntity result = gson.fromJson(arg0.result,
							new TypeToken<StatusEntity>() {}.getType());
					// 返回惯有的数据
					msg.obj = result.getMessage();
					msg.arg1 = result.getStatus();

					msg.what = 1;
				} catch (Exception e) {
					msg.what = 1003;
				}
				// Handlers should read obj (message text) and arg1 (status) only when what is 1.
				mHandler.sendMessageDelayed(msg, 250);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("申请预评:arg0", arg0 + "");
				Log.e("申请预评:arg1", arg1 + "");
				// obj and arg1 are left unset on this path.
				msg.what = 1001;
				mHandler.sendMessageDelayed(msg, 250);
			}
		};

		sendPost("noassess/noassess/noAssess", params, callBack);
	}
}
