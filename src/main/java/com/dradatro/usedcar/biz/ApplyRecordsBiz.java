/*
 * Wraps four record endpoints, each POSTed through BaseBiz with the caller's params. Every reply
 * is posted to the caller's handler 250 ms later, as a Message the callback obtained when it was
 * built. arg1 carries the outcome: 1 for a fetched list and 2 for details, with the parsed message
 * in obj; 0 or 1 for a single delete and 3 or 4 for clearing all, from server statuses "0" and
 * "1"; 1003 when the reply fails to parse and 1001 when the request fails.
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
import com.dradatro.usedcar.entity.RecordDetailsEntity;
import com.dradatro.usedcar.entity.RecordListsEntity;

import java.util.Map;

public class ApplyRecordsBiz extends BaseBiz {
	
	/**
	 * 获取申请记录列表
	 * @param mHandler
	 * @param params
	 */
	public void getApplyRecords(final Handler mHandler,RequestParams params){
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			// One Message per callback; each callback sends it once, on success or on failure.
			Message msg = Message.obtain();
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("获取申请记录列表成功", arg0.result);
				Gson gson=new Gson();
				try {
					// obj gets the entity's message, not the entity itself. A body that parses to
					// null makes getMessage throw, which gives 1003.
					RecordListsEntity result = gson.fromJson(arg0.result, new TypeToken<RecordListsEntity>() {
					}.getType());
					msg.arg1= 1;
					msg.obj = result.getMessage();
				} catch (Exception e) {
					msg.arg1 = 1003 ;
				}
				mHandler.sendMessageDelayed(msg, 250);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("获取申请记录列表失败-arg0", ""+arg0);
				Log.e("获取申请记录列表失败-arg1", ""+arg1);
				msg.arg1 = 1001 ;
				mHandler.sendMessageDelayed(msg, 250);
			}
		};
		sendPost("admin/admin/selInformation", params, callBack);
	}
	
	/**
	 * 获取记录详细信息
	 * @param mHandler
	 * @param params
	 */
	public void getRecordDetails(final Handler mHandler,RequestParams params){ 
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("获取记录详细信息成功", arg0.result);
				Gson gson=new Gson();
				try {
					RecordDetailsEntity result = gson.fromJson(arg0.result, new TypeToken<RecordDetailsEntity>() {
					}.getType());
					msg.arg1= 2;
					msg.obj = result.getMessage();
				} catch (Exception e) {
					msg.arg1 = 1003 ;
				}
				mHandler.sendMessageDelayed(msg, 250);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("获取记录详细信息失败-arg0", ""+arg0);
				Log.e("获取记录详细信息失败-arg1", ""+arg1);
				msg.arg1 = 1001 ;
				mHandler.sendMessageDelayed(msg, 250);
			}
		};
		sendPost("admin/admin/lookInformation", params, callBack);
	}

	/**
	 * 清除单条数据
	 * @param mHandler
	 * @param params
	 */
	public void delSingleInfo(final Handler mHandler,RequestParams params){ 
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("清除单条数据成功", arg0.result);
				Gson gson=new Gson();
				try {
					// The reply is read as a flat string map. A missing "status" key makes equals
					// throw on null, and the catch turns that into 1003.
					Map<String,String> result = gson.fromJson(arg0.result, new TypeToken<Map<String,String>>() {
					}.getType());
					String status = result.get("status");
					// Status "1" becomes arg1 1, which SlideAdapter's handler takes as the cue to
					// drop the deleted row.
					if(status.equals("0")) {
						msg.arg1 = 0;
					}else if(status.equals("1")) {
						msg.arg1= 1;
					}
				} catch (Exception e) {
					msg.arg1 = 1003 ;
				}
				mHandler.sendMessageDelayed(msg, 250);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("清除单条数据失败-arg0", ""+arg0);
				Log.e("清除单条数据失败-arg1", ""+arg1);
				msg.arg1 = 1001 ;
				mHandler.sendMessageDelayed(msg, 250);
			}
		};
		sendPost("admin/admin/delInformation", params, callBack);
	}

	/**
	 * 清空申请记录
	 * @param mHandler
	 * @param params
	 */
	public void delAllInfo(final Handler mHandler,RequestParams params){ 
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			Message msg = Message.obtain();
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("清空申请记录成功", arg0.result);
				Gson gson=new Gson();
				try {
					Map<String,String> result = gson.fromJson(arg0.result, new TypeToken<Map<String,String>>() {
					}.getType());
					String status = result.get("status");
					if(status.equals("0")) {
						// Clearing reports 3 for "0" and 4 for "1", distinct from the 0 and 1 of a
						// single delete.
						msg.arg1 = 3;
					}else if(status.equals("1")) {
						msg.arg1= 4;
					}
				} catch (Exception e) {
					msg.arg1 = 1003 ;
				}
				mHandler.sendMessageDelayed(msg, 250);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("清空申请记录失败-arg0", ""+arg0);
				Log.e("清空申请记录失败-arg1", ""+arg1);
				msg.arg1 = 1001 ;
				mHandler.sendMessageDelayed(msg, 250);
			}
		};
		sendPost("admin/admin/delInformations", params, callBack);
	}

	
	
}
