/*
 * Fetches the car brand, model and style lists with GET requests through the inherited sendGet and
 * hands each result to the caller's Handler 250 ms after the reply. The three methods share one
 * shape. The body is parsed into its entity type, and the list from getMessage goes out with arg1
 * 1. A parse failure gives 1003 and a network failure gives 1001.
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
import com.dradatro.usedcar.entity.CarEntity;
import com.dradatro.usedcar.entity.CarInfo;
import com.dradatro.usedcar.entity.CarModelEntity;
import com.dradatro.usedcar.entity.CarModelInfo;
import com.dradatro.usedcar.entity.CarStyleEntity;
import com.dradatro.usedcar.entity.CarStyleInfo;

import java.util.List;

/**
 * 获取车辆品牌/型号/款式
 */
public class LookBrandsBiz extends BaseBiz {

	public void getCarBrands(final Handler mHandler, RequestParams params) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			// Obtained once per request, then filled in and sent by whichever of onSuccess or
			// onFailure runs.
			Message msg = Message.obtain();

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("获取车辆品牌:arg0", responseInfo.result);
				Gson gson = new Gson();
				try {
					// An empty body parses to null and throws on getMessage, which gives 1003. A
					// body without a message field still gives arg1 1, with a null list in obj.
					CarEntity carEntity = gson.fromJson(responseInfo.result,
							new TypeToken<CarEntity>() {
							}.getType());
					List<CarInfo> carInfos = carEntity.getMessage();
					msg.arg1 = 1;
					msg.obj = carInfos;
					Log.i("车辆品牌解析成功", "车辆品牌解析成功");
				} catch (Exception e) {
					msg.arg1 = 1003;
					Log.i("车辆品牌解析失败", "车辆品牌解析失败");
				}
				mHandler.sendMessageDelayed(msg, 250);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("获取车辆品牌:arg0", arg0 + "");
				Log.e("获取车辆品牌:arg1", arg1 + "");
				msg.arg1 = 1001;
				mHandler.sendMessageDelayed(msg, 250);
			}
		};
		sendGet("noassess/noassess/androidBrand", callBack);
	}

	/**
	 * Sends the caller's params with the model lookup and reports a CarModelInfo list.
	 */
	public void getCarModel(final Handler mHandler, RequestParams params) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("获取车辆型号:arg0", responseInfo.result);
				Gson gson = new Gson();
				try {
					CarModelEntity carModelEntity = gson.fromJson(responseInfo.result,
							new TypeToken<CarModelEntity>() {
							}.getType());
					List<CarModelInfo> CarModelInfos = carModelEntity.getMessage();
					msg.arg1 = 1;
					msg.obj = CarModelInfos;
					Log.i("车辆型号数据解析成功", "车辆型号数据解析成功");
				} catch (Exception e) {
					msg.arg1 = 1003;
					Log.i("车辆型号数据解析失败", "车辆型号数据解析失败");
				}
				// The 250 ms delay applies to every outcome, so the handler never sees a result
				// sooner than that after the reply.
				mHandler.sendMessageDelayed(msg, 250);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("获取车辆型号:arg0", arg0 + "");
				Log.e("获取车辆型号:arg1", arg1 + "");
				msg.arg1 = 1001;
				mHandler.sendMessageDelayed(msg, 250);
			}
		};
		sendGet("assess/assess/lookModel", params, callBack);
	}

	public void getCarStyle(final Handler mHandler, RequestParams params) {
		RequestCallBack<String> ccb = new RequestCallBack<String>() {
			Message msg = Message.obtain();

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("获取车辆款式:arg0", responseInfo.result);
				Gson gson = new Gson();
				try {
					// As in getCarBrands, an empty body yields 1003, and a missing message field
					// yields arg1 1 with a null obj.
					CarStyleEntity carStyleEntity = gson.fromJson(
							responseInfo.result, new TypeToken<CarStyleEntity>() {
							}.getType());
					List<CarStyleInfo> carStyleInfos = carStyleEntity.getMessage();
					msg.arg1 = 1;
					msg.obj = carStyleInfos;
					Log.i("车辆型号数据解析成功", "车辆型号数据解析成功");
				} catch (Exception e) {
					msg.arg1 = 1003;
					Log.i("车辆型号数据解析失败", "车辆型号数据解析失败");
				}
				mHandler.sendMessageDelayed(msg, 250);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("获取车辆款式:arg0", arg0 + "");
				Log.e("获取车辆款式:arg1", arg1 + "");
				msg.arg1 = 1001;
				mHandler.sendMessageDelayed(msg, 250);
			}
		};
		sendGet("assess/assess/lookStyle", params, ccb);
	}

}
