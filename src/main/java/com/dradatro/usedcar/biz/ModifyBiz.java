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

/**
 * 处理申请修改密码
 */
public class ModifyBiz extends BaseBiz {
	/**
	 * Submits a password change. It reports arg1 1 with the server status in what and the message
	 * in obj, 1003 when the body is not a StatusEntity or is empty, and 1001 on network failure.
	 */
	public void modifyPwd(final Handler mHandler, RequestParams params) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				msg.arg1 = 1001;
				Log.e("修改密码接口连接不上服务器", arg0 + "");
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("修改密码返回值", responseInfo.result);
				Gson gson = new Gson();
				try {
					StatusEntity info = gson.fromJson(responseInfo.result, new TypeToken<StatusEntity>() {
					}.getType());
					msg.obj = info.getMessage();
					msg.arg1 = 1;
					msg.what = info.getStatus();
				} catch (Exception e) {
					msg.arg1 = 1003;
					Log.e("数据解析错误", "数据解析错误");
				}
				mHandler.sendMessage(msg);
			}

		};
		sendPost("login/login/AlterPassword", params, callBack);
	}
}
