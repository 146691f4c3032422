/*
 * Handles login and the pre-assessment request by POSTing params through the inherited sendPost
 * and turning the StatusEntity reply into a Message for the caller's Handler. Login delivers its
 * result at once. On status 1 it also stores the admin id and name with PreferenceUtil before
 * reporting. getYuping delivers its result 250 ms later.
 */
package com.dradatro.usedcar.biz;

import android.app.Activity;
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
import com.dradatro.usedcar.util.PreferenceUtil;

/**
 * 处理登录/预评
 */
public class LoginBiz extends BaseBiz {
	/**
	 * For status 0 or 1 it reports arg1 1, with the server status in what and the message in obj.
	 * It reports 1003 when the reply can't be read and 1001 on network failure.
	 */
	public void login(final Handler mHandler, RequestParams params, final Activity context) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				msg.arg1 = 1001;
				Log.e("登录接口连接不上服务器", arg0 + "");
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("登录返回值", responseInfo.result);
				Gson gson = new Gson();
				StatusEntity user = null;
				// Parse errors are swallowed, so user stays null and is reported as 1003 below.
				try {
					user = gson.fromJson(responseInfo.result,
							new TypeToken<StatusEntity>() {
							}.getType());
				} catch (Exception e) {
				}
				// This fresh Message shadows the callback's field, so onSuccess and onFailure send
				// different Message objects.
				Message msg = Message.obtain();
				if (user == null) {
					// A body that is not a StatusEntity, or an empty one
					msg.arg1 = 1003;
					Log.e("数据解析错误", "数据解析错误");
				} else if (user.getStatus() == 1) {
					try {
						// The name is saved only together with a non-null id, so a status-1 reply
						// without admin_id still reports success but writes no preferences.
						if (user.getAdmin_id() != null) {
							new PreferenceUtil(context).save("admin_id", user.getAdmin_id());
							new PreferenceUtil(context).save("admin_name", user.getAdmin_name());
						}
						msg.obj = user.getMessage();
						msg.arg1 = 1;
						msg.what = user.getStatus();
					} catch (Exception e) {
						msg.arg1 = 1003;
						Log.e("数据解析错误", "数据解析错误");
					}
				} else if (user.getStatus() == 0) {
					try {
						msg.obj = user.getMessage();
						msg.arg1 = 1;
						msg.what = user.getStatus();
					} catch (Exception e) {
						msg.arg1 = 1003;
						Log.e("数据解析错误", "数据解析错误");
					}
				}
				// A status other than 0 or 1 reaches here untouched, so it is sent with arg1 and
				// what both 0 and obj null.
				mHandler.sendMessage(msg);
			}

		};
		sendPost("login/login/LoginCheck", params, callBack);
	}

	/**
	 * Reports arg1 8 with the server status in what. It reports 1003 if the body is not a
	 * StatusEntity or is empty, and 1001 on network failure.
	 */
	public void getYuping(final Handler mHandler, RequestParams params) { // 申请预评
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("预评数据:arg0", arg0.result);
				Gson gson = new Gson();
				try {
					StatusEntity entity = gson.fromJson(arg0.result, new TypeToken<StatusEntity>() {
					}.getType());
					msg.obj = entity.getMessage();
					msg.what = entity.getStatus();
					msg.arg1 = 8;
				} catch (Exception e) {
					msg.arg1 = 1003;
				}
				mHandler.sendMessageDelayed(msg, 250);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("申请预评:arg0", arg0 + "");
				Log.e("申请预评:arg1", arg1 + "");
				msg.arg1 = 1001;
				mHandler.sendMessageDelayed(msg, 250);
			}
		};
		sendPost("noassess/noassess/noAssess", params, callBack);
	}
}
