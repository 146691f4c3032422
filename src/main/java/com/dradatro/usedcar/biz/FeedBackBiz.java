/*
 * Submits feedback by POSTing the caller's params to addFeedback through the inherited sendPost.
 * It then reads the JSON reply as a flat string map and reports to the handler 250 ms later. The
 * codes are arg1 1 with the server message in obj when status is "1", 0 for any other status, 1003
 * when the body can't be read, and 1001 on network failure.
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

import java.util.Map;

/**
 * 提交反馈意见
 */
public class FeedBackBiz extends BaseBiz{
	public void commitFeedback(final Handler mHandler, RequestParams params) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("提交反馈成功", responseInfo.result);
				Gson gson = new Gson();
				try {
					Map<String,String> map = gson.fromJson(responseInfo.result, new TypeToken<Map<String,String>>(){}.getType());
					// A reply with no status key, or an empty body that parses to a null map,
					// throws here and is reported as 1003.
					if(map.get("status").equals("1")){
						String message = map.get("message");
						msg.arg1 = 1;
						msg.obj = message;
					}else{
						msg.arg1 = 0;
					}
				} catch (Exception e) {
					msg.arg1 = 1003;
				}
				mHandler.sendMessageDelayed(msg, 250);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("提交反馈失败-arg0", arg0 + "");
				Log.e("提交反馈失败-arg1", arg1 + "");
				msg.arg1 = 1001;
				mHandler.sendMessageDelayed(msg, 250);
			}
		};
		sendPost("admin/admin/addFeedback", params, callBack);
	}
}
