/*
 * Holds app-wide static state: FRAGMENT_TAG, read by MenuActivity.onKeyDown, and the MenuActivity
 * set in that activity's onCreate. yu swaps a new PingGuFragment into R.id.fl_homepage_content, so
 * it needs that activity to be set first.
 */
package com.dradatro.usedcar.application;

import android.app.Application;
import android.support.v4.app.FragmentTransaction;

import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.fragment.PingGuFragment;

public class CarApplication extends Application {

	public static int FRAGMENT_TAG=0;
	public static CarApplication instance;
	public static MenuActivity context;
	public static int FRAGEMNT_FLAG = 0;
	@Override
	public void onCreate() {
		instance=this;
		super.onCreate();	
	}
	public static void yu() {
		FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
		PingGuFragment pingGu = new PingGuFragment();
		t.replace(R.id.fl_homepage_content, pingGu,"pingGufragment");
		t.commit();		
	}
}
