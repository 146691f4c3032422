/*
 * Drives SMS code requests, registration and password recovery by POSTing params through the
 * inherited sendPost and reporting to the caller's Handler at once, with no delay. The two code
 * requests read a MessageEntity and branch on whether arr carries a returnstatus. register and
 * forget read a StatusEntity and report arg1 4 with the status in what. When the expected shape
 * can't be read, the body is parsed again as a flat string map so the server's message can still
 * reach the caller under 1003. Network failures give 1001.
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
import com.dradatro.usedcar.entity.MessageEntity;
import com.dradatro.usedcar.entity.StatusEntity;

import java.util.Map;

/**
 * 处理获取手机验证码/注册/忘记密码
 */
public class MessageBiz extends BaseBiz {
	/**
	 * Requests an SMS code. arg1 1 carries the whole MessageEntity when arr has a returnstatus,
	 * and arg1 5 carries arr's message otherwise. 1003 carries the message of a flat JSON reply
	 * ("数据解析错误" for a body that is none), and 1001 marks a network failure.
	 */
	public void message(final Handler mHandler, RequestParams params) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			// Obtained once when the callback is built, then filled in and sent by whichever
			// callback fires.
			Message msg = Message.obtain();

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				msg.arg1 = 1001;
				Log.e("获取验证码连接不上服务器", arg0 + "");
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("获取验证码", responseInfo.result);
				Gson gson = new Gson();
				try {
					MessageEntity mre = gson.fromJson(responseInfo.result,
							new TypeToken<MessageEntity>() {
							}.getType());

					// A reply without arr throws here, as does an empty body, and both go to the
					// flat-map fallback.
					if (mre.getArr().getReturnstatus() != null) {
						msg.obj = mre;
						msg.arg1 = 1;
					} else {
						msg.obj = mre.getArr().getMessage();
						msg.arg1 = 5;
					}
				} catch (Exception e) {
					// The body is parsed again as a flat string map, so a reply whose shape
					// differs from MessageEntity still yields its "message". If this parse fails
					// or yields null, 1003 carries "数据解析错误".
					msg.arg1 = 1003;
					msg.obj = "数据解析错误";
					try {
						// A map with no message key leaves obj null. An empty body parses to a
						// null map and throws, so obj keeps 数据解析错误.
						Map<String, String> map = gson.fromJson(responseInfo.result, new TypeToken<Map<String,String>>(){}.getType());
						msg.obj = map.get("message");
					} catch (Exception e1) {
					}
					Log.e("数据解析错误", "数据解析错误");
				}
				// Sent immediately, unlike the 250 ms delay used by the brand lookups.
				mHandler.sendMessage(msg);
			}

		};
		sendPost("validation/validation/SmsValidation", params, callBack);
	}

	/**
	 * Requests a code for password recovery. Apart from the ModifyValidation endpoint and its log
	 * text, it matches message, including its arg1 1, 5, 1003 and 1001 outcomes.
	 */
	public void messageForget(final Handler mHandler, RequestParams params) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				msg.arg1 = 1001;
				Log.e("获取验证码连接不上服务器", arg0 + "");
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("获取验证码", responseInfo.result);
				Gson gson = new Gson();
				try {
					MessageEntity mre = gson.fromJson(responseInfo.result,
							new TypeToken<MessageEntity>() {
							}.getType());
					if (mre.getArr().getReturnstatus() != null) {
						msg.obj = mre;
						msg.arg1 = 1;
					} else {
						msg.obj = mre.getArr().getMessage();
						msg.arg1 = 5;
					}
				} catch (Exception e) {
					// Works the same way as the fallback in message.
					msg.arg1 = 1003;
					msg.obj = "数据解析错误";
					try {
						Map<String, String> map = gson.fromJson(responseInfo.result, new TypeToken<Map<String,String>>(){}.getType());
						msg.obj = map.get("message");
					} catch (Exception e1) {
					}
					Log.e("数据解析错误", "数据解析错误");
				}
				mHandler.sendMessage(msg);
			}

		};
		sendPost("validation/validation/ModifyValidation", params, callBack);
	}

	/**
	 * Reports arg1 4 for any parsed reply, carrying the server status in what and its message in
	 * obj. The 1003 and 1001 cases follow the same rules as message.
	 */
	public void register(final Handler mHandler, RequestParams params) { // 注册
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				msg.arg1 = 1001;
				Log.e("注册连接不上服务器", arg0 + "");
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("注册", responseInfo.result);
				Gson gson = new Gson();
				try {
					// An empty body yields null here, so the getStatus call throws and sends it
					// through the fallback below.
					StatusEntity enity = gson.fromJson(responseInfo.result,
							new TypeToken<StatusEntity>() {
							}.getType());
					msg.what = enity.getStatus();
					msg.obj = enity.getMessage();
					msg.arg1 = 4;
				} catch (Exception e) {
					msg.arg1 = 1003;
					msg.obj = "数据解析错误";
					try {
						Map<String, String> map = gson.fromJson(responseInfo.result, new TypeToken<Map<String,String>>(){}.getType());
						msg.obj = map.get("message");
					} catch (Exception e1) {
					}
					Log.e("数据解析错误", "数据解析错误");
				}
				mHandler.sendMessage(msg);
			}

		};
		sendPost("login/login/LoginRegistered", params, callBack);
	}

	/**
	 * Same flow as register against the forgotPassword endpoint: arg1 4 with the status in what
	 * and the message in obj.
	 */
	public void forget(final Handler mHandler, RequestParams params) { // 忘记密码
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				msg.arg1 = 1001;
				Log.e("忘记密码连接不上服务器", arg0 + "");
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("忘记密码", responseInfo.result);
				Gson gson = new Gson();
				try {
					StatusEntity status = gson.fromJson(responseInfo.result,
							new TypeToken<StatusEntity>() {
							}.getType());

					msg.what = status.getStatus();
					msg.obj = status.getMessage();
					msg.arg1 = 4;
				} catch (Exception e) {
					msg.arg1 = 1003;
					msg.obj = "数据解析错误";
					try {
						Map<String, String> map = gson.fromJson(responseInfo.result, new TypeToken<Map<String,String>>(){}.getType());
						msg.obj = map.get("message");
					} catch (Exception e1) {
					}
					Log.e("数据解析错误", "数据解析错误");
				}
				// Every outcome, including the fallback's 1003, goes out through this single send.
				mHandler.sendMessage(msg);
			}

		};
		sendPost("login/login/forgotPassword", params, callBack);
	}

}
