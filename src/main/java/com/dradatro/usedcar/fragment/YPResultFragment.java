/*
 * Shows a fixed confirmation page titled "申请成功" inside the home page's content area. It sets the
 * global FRAGMENT_TAG to 2 and borrows the header views of the fragment tagged "homepagefragment".
 * It shows the title bar and hides the top bar, bottom bar and right-hand text. Both back() and
 * the header back icon replace the content container with a new YuPingFragment.
 */
package com.dradatro.usedcar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.application.CarApplication;

public class YPResultFragment extends Fragment{

	private MenuActivity context;
	private LinearLayout dibu;
	private ImageView back;
	private TextView tv,title_name;
	private RelativeLayout title,top;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CarApplication.FRAGMENT_TAG = 2;
		View v = inflater.inflate(R.layout.fragment_yp_result, container, false);
		context = (MenuActivity) getActivity();
		
		// setView must run before setData and setListener, which use the header views it finds.
		setView(v);
		setData();
		setListener();
		
		return v;
	}
	
	/**
	 * Performs the same replacement as the back icon's listener in setListener.
	 */
	public void back(){
		YuPingFragment fragment = new YuPingFragment();
		FragmentTransaction trans = context.getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.fl_homepage_content, fragment,"yuPingFragment");
		trans.commit();
	}
	
	private void setListener() {

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				YuPingFragment fragment = new YuPingFragment();
				FragmentTransaction trans = context.getSupportFragmentManager().beginTransaction();
				trans.replace(R.id.fl_homepage_content, fragment,"yuPingFragment");
				trans.commit();
			}
		});
		
	}

	private void setData() {
		title_name.setText("申请成功");
		top.setVisibility(View.GONE);
		title.setVisibility(View.VISIBLE);
		dibu.setVisibility(View.GONE);
		// The right-hand header text is part of the shared header, so it is hidden explicitly on
		// this page.
		tv.setVisibility(View.GONE);
		
	}
	
	private void setView(View v) {
		// HomePageFragment must be found by this tag with its view created; all six fields come
		// from its view, none from this page's layout.
		HomePageFragment  homepage = (HomePageFragment) getFragmentManager().findFragmentByTag("homepagefragment");
		dibu = (LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
		top = (RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
		title = (RelativeLayout) homepage.getView().findViewById(R.id.rl_title);
		title_name = (TextView) homepage.getView().findViewById(R.id.page_title);
		back = (ImageView) homepage.getView().findViewById(R.id.iv_back);
		tv = (TextView) homepage.getView().findViewById(R.id.tv_right);
	}
}
