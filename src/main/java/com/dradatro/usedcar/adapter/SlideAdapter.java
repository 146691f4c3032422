/*
 * Backs a swipe list of application records, each row showing a state icon, the add time and a car
 * description, with a delete button on its right back view. Pressing delete stores the row's
 * position in delPosition and sends a delete request from a new thread. The reply comes back to
 * the adapter's own handler, which drops that row and, once the list is empty, tells the handler
 * passed by the caller with an arg1 of 5.
 */
package com.dradatro.usedcar.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.dradatro.usedcar.R;
import com.dradatro.usedcar.biz.ApplyRecordsBiz;
import com.dradatro.usedcar.entity.RecordListsInfo;
import com.dradatro.usedcar.view.slidelistview.SlideBaseAdapter;
import com.dradatro.usedcar.view.slidelistview.SlideListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SlideAdapter extends SlideBaseAdapter {
	public ArrayList<RecordListsInfo> mData;

	private Handler mHandler;
	/**
	 * Position of the most recent delete click, and -1 until the first click; the removal uses
	 * whatever value it holds when a reply arrives.
	 */
	private int delPosition = -1;
	private Context context;

	public SlideAdapter(Context context, final ArrayList<RecordListsInfo> mData,final Handler handler) {
		super(context);
		this.mData = mData;
		this.context = context;
		
		// Created without a Looper argument, so it runs on the thread that built the adapter. An
		// arg1 of 1 is what ApplyRecordsBiz.delSingleInfo sends when the server status is "1";
		// other codes leave the list unchanged.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.arg1) {
				case 1:
					mData.remove(delPosition);
					SlideAdapter.this.notifyDataSetChanged();
					if(mData.size()==0){
						Message message = Message.obtain();
						message.arg1 = 5;
						handler.sendMessage(message);
					}
					break;
				default:
					break;
				}
			};
		};
	}

	public void delAllData() {
		mData.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		return SlideListView.SlideMode.RIGHT;
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.item_list_records;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.row_right_back_view;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = createConvertView(position);
			holder = new ViewHolder();
			holder.tv_car_info = (TextView) convertView
					.findViewById(R.id.tv_car_info);
			holder.delete = (Button) convertView.findViewById(R.id.delete);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_flag = (ImageView) convertView
					.findViewById(R.id.iv_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//进来一个数据，我取一个对象
		int state = Integer.parseInt(mData.get(position).getState());
		String brand_name = mData.get(position).getBrand_name();
		mData.get(position).getNew_information_id();
		String new_mode = mData.get(position).getNew_mode();
		String new_style = mData.get(position).getNew_style();
		String addtime = mData.get(position).getAddtime();
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// addtime is in seconds; append "000" to get milliseconds
		addtime = dateFormat.format(new Date(Long.parseLong(addtime+"000")));
		switch (state) {
		case 1:
			holder.iv_flag.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_yellow1));
			break;
		case 2:
			holder.iv_flag.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_green1));
			break;
		case 3:
			holder.iv_flag.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_pink));
			break;
		default:
			break;
		}
		holder.tv_time.setText(addtime);
		holder.tv_car_info.setText(brand_name + " " + new_mode + " " + new_style);

		if (holder.delete != null) {
			// The listener is set again on every bind, so a recycled row deletes the item at its
			// current position, not the one it was first built for.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//删除对象
					final String new_information_id = mData.get(position).getNew_information_id();
					delPosition = position;
					new Thread() {
						public void run() {
							RequestParams params = new RequestParams();
							ApplyRecordsBiz biz = new ApplyRecordsBiz();
							params.addBodyParameter("new_information_id", new_information_id);
							biz.delSingleInfo(mHandler, params);
						}
						
					}.start();
					
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		Button delete;
		TextView tv_car_info;
		TextView tv_time;
		ImageView iv_flag;
	}

}
