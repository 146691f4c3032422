/*
 * Base adapter for SlideListView rows: subclasses say, for each position, which slide mode applies
 * and which layouts form the front view and the two back views. createConvertView stacks these in
 * a FrameLayout, adding the back views first so the front is drawn over them. It tags each view
 * with the fixed ids that SlideListView looks up.
 */
package com.dradatro.usedcar.view.slidelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.dradatro.usedcar.R;

public abstract class SlideBaseAdapter extends BaseAdapter {
	private final LayoutInflater inflater;

	public SlideBaseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public abstract SlideListView.SlideMode getSlideModeInPosition(int position);

	public abstract int getFrontViewId(int position);

	public abstract int getLeftBackViewId(int position);

	public abstract int getRightBackViewId(int position);

	protected View createConvertView(int position) {
		FrameLayout row = new FrameLayout(inflater.getContext());
		addBackView(row, getLeftBackViewId(position), R.id.slide_id_left_back_view, Gravity.LEFT);
		addBackView(row, getRightBackViewId(position), R.id.slide_id_right_back_view, Gravity.RIGHT);
		View front = inflater.inflate(getFrontViewId(position), row, false);
		front.setId(R.id.slide_id_front_view);
		row.addView(front);
		return row;
	}

	private void addBackView(FrameLayout row, int layoutId, int id, int gravity) {
		// A layout id of 0 means that side has no back view.
		if (layoutId == 0) {
			return;
		}
		View back = inflater.inflate(layoutId, row, false);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) back.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = gravity | Gravity.CENTER_VERTICAL;
		back.setId(id);
		// Each back view starts hidden, at full row height on its own side, until SlideListView
		// moves the front.
		back.setVisibility(View.INVISIBLE);
		row.addView(back, lp);
	}
}
