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
import com.dradatro.usedcar.entity.PGResultEntity;
import com.dradatro.usedcar.entity.PGResultInfo;

import java.util.Map;

/**
 * 处理评估结果
 */
public class PingGuBiz extends BaseBiz{
	/**
	 * Unlike the other biz classes, results are coded in what, not arg1: 2 with a PGResultInfo in
	 * obj, 1003 with the server's "message" text ("数据解析错误" when the body is not a flat JSON
	 * map), and 1001 on network failure. All are delivered 250 ms after the reply.
	 */
	public void PingGuNow(final Handler mHandler, RequestParams params) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("获取评估结果:arg0", responseInfo.result);
				Gson gson = new Gson();
				try {
					PGResultEntity pgResultEntity = gson.fromJson(
							responseInfo.result, new TypeToken<PGResultEntity>() {
							}.getType());
					PGResultInfo pgResultInfo = pgResultEntity.getMessage();
					msg.what = 2;
					msg.obj = pgResultInfo;
					Log.i("评估结果解析成功", "评估结果解析成功");
				} catch (Exception e) {
					msg.what = 1003;
					// Re-parses the body as a flat map to pick up an error message. If this parse
					// also fails or yields null, obj keeps "数据解析错误".
					msg.obj = "数据解析错误";
					try {
						Map<String,String> map = gson.fromJson(responseInfo.result, new TypeToken<Map<String,String>>(){}.getType());
						msg.obj = map.get("message");
					} catch (Exception e1) {
					}
					Log.i("评估结果解析失败", "评估结果解析失败");
				}
				mHandler.sendMessageDelayed(msg, 250);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("获取评估结果:arg0", arg0 + "");
				Log.e("获取评估结果:arg1", arg1 + "");
				msg.what = 1001;
				mHandler.sendMessageDelayed(msg, 250);
			}
		};
		sendPost("assess/assess/lookAssess", params, callBack);
	}
}
