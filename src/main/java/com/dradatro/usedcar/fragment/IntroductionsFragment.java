/*
 * Shows the app's version on an about page, reusing the title bar and bottom bar that belong to
 * the home page fragment. onCreateView first reads the version into static fields and sets
 * CarApplication.FRAGMENT_TAG to 3. It then looks up the shared controls, fills them and wires the
 * back button, in that order, since each step uses fields set by the step before. Back replaces
 * the content area with a new AboutFragment and makes the bottom bar visible again.
 */
package com.dradatro.usedcar.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

public class IntroductionsFragment extends Fragment {
private MenuActivity context;
private TextView tv_about;
/**
 * These are static, so every getVersionCode call overwrites them and setData reads them.
 */
private static String versionName;
private static String versionCode;
private RelativeLayout rl_top;
private RelativeLayout rl_title;
private ImageView iv_back;
private LinearLayout ll_dibu;
private TextView page_title;
private TextView tv;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_introductions, container, false);
		context=(MenuActivity) getActivity();
		getVersionCode(getActivity());
		CarApplication.FRAGMENT_TAG=3;
		setView(v);
		setData();
		setListener();
		return v;
	}

	/**
	 * 获取软件版本号
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context){
    	// On NameNotFoundException the stack trace is printed, and the method returns whatever
    	// versionName held before, which is null if it was never set.
    	try {
    		//获取包管理者
			PackageManager pm=context.getPackageManager();
			//获取版本
			PackageInfo info= pm.getPackageInfo(context.getPackageName(), 0);
			//获取版本名称
			versionName=info.versionName;
			//获取版本号
			versionCode=String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return versionName;
    	
    }
	/**
	 * 设置监听事件
	 */
	private void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a new about page on each tap instead of reusing one.
				AboutFragment about=new AboutFragment();
				FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
				t.replace(R.id.fl_homepage_content, about, "aboutFragment");
				t.commit();
				ll_dibu.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * 设置数据
	 */
	private void setData() {
		// Puts the code before the name: version code 3 and name 1.2 give V3.1.2.
		tv_about.setText("当前版本：V" + versionCode + "." + versionName);
		// Hides the home page's top bar, bottom bar and right-hand text, and shows the plain title
		// bar.
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		ll_dibu.setVisibility(View.GONE);
		page_title.setText("关于我们");
		tv.setVisibility(View.GONE);
	}

	/**
	 * 初始化界面控件
	 * @param v
	 */
	private void setView(View v) {
		// Needs the home page to be added under the tag homepagefragment with its view already
		// created. Otherwise homepage or its view is null and these lookups throw.
		HomePageFragment homepage = (HomePageFragment) getFragmentManager()
		.findFragmentByTag("homepagefragment");
		rl_top=(RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
		rl_title=(RelativeLayout) homepage.getView().findViewById(R.id.rl_title);
		iv_back=(ImageView) homepage.getView().findViewById(R.id.iv_back);
		page_title=(TextView) homepage.getView().findViewById(R.id.page_title);
		// Only the version text comes from this page's own layout.
		tv_about=(TextView) v.findViewById(R.id.about_tv);
		ll_dibu=(LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
		tv=(TextView) homepage.getView().findViewById(R.id.tv_right);
	}

}
