/*
 * Lists a PaiQiLiang array as rows of text, each showing the item's name. The array is held as
 * given and is not copied or changed here, and each row's id is simply its position.
 */
package com.dradatro.usedcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradatro.usedcar.R;
import com.dradatro.usedcar.entity.PaiQiLiang;

/**
 * 排气量列表
 */
public class PaiqiAdapter extends BaseAdapter {

	private Context context;
	private PaiQiLiang[] data;

	public PaiqiAdapter(Context context, PaiQiLiang[] data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list instead of failing.
		return data == null ? 0 : data.length;
	}

	@Override
	public PaiQiLiang getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates a row only when no recycled view is offered; passing parent with
			// attachToRoot false gives the row the parent's layout params without adding it.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_paiqi, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.paiqiadapter_tv);
		tv.setText(data[position].getName());
		return convertView;
	}
}
