/*
 * Hosts the app's screen: it drops saved fragment state, shows a HomePageFragment in R.id.rl_menu,
 * and publishes itself through static fields so CarApplication.yu can use its fragment manager.
 * Back presses are routed by CarApplication.FRAGMENT_TAG, which names the page that is showing;
 * each value picks a fragment by its tag and calls that fragment's back or open method. At tag 0,
 * back needs two presses within two seconds to quit.
 */
package com.dradatro.usedcar.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.dradatro.usedcar.R;
import com.dradatro.usedcar.application.CarApplication;
import com.dradatro.usedcar.fragment.AboutFragment;
import com.dradatro.usedcar.fragment.ClauseFragment;
import com.dradatro.usedcar.fragment.ForgetPwdFragment;
import com.dradatro.usedcar.fragment.HomePageFragment;
import com.dradatro.usedcar.fragment.ModifyPwdFragment;
import com.dradatro.usedcar.fragment.PGResultFragment;
import com.dradatro.usedcar.fragment.RegisterFragment;

public class MenuActivity extends FragmentActivity{
	
	public static Context context;
	private static final String TAG = "MenuActivity";
	private static boolean isExit = false;
	public static boolean city_type=true;
	// Resets the double-back-to-exit flag after the delay
	private static Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};
	
	private HomePageFragment homefragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Removing the saved fragments before super.onCreate stops the support fragment manager
		// from restoring old fragments, so the HomePageFragment that setView adds is the only one.
		if (savedInstanceState != null) {  
			savedInstanceState.putParcelable("android:support:fragments", null);  
			Log.i("MenuActivity", "********");
		}
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		context = getApplicationContext();
		CarApplication.context = this;
		setView(); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; a FRAGMENT_TAG outside 0 to 7 makes the press do nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(CarApplication.FRAGMENT_TAG==0)
				{
					exit();
				}
				else if(CarApplication.FRAGMENT_TAG==1)
				{
					PGResultFragment r = (PGResultFragment) getSupportFragmentManager().findFragmentByTag("PGResultFragment");
					HomePageFragment f = (HomePageFragment) getSupportFragmentManager().findFragmentByTag("homepagefragment");
					// On tag 1 a visible result page handles back itself; otherwise
					// HomePageFragment.openpingGu handles it.
					if (r != null && r.isVisible())
						r.back();
					else
						f.openpingGu();
				}
				else if(CarApplication.FRAGMENT_TAG==2)
				{
					HomePageFragment f = (HomePageFragment) getSupportFragmentManager().findFragmentByTag("homepagefragment");
					f.openYuping();
				}
				else if(CarApplication.FRAGMENT_TAG==3)
				{
					HomePageFragment f = (HomePageFragment) getSupportFragmentManager().findFragmentByTag("homepagefragment");
					f.openAbout1();
				}
				else if(CarApplication.FRAGMENT_TAG==4)
				{
					ModifyPwdFragment f=(ModifyPwdFragment) getSupportFragmentManager().findFragmentByTag("modifyPwdFragment");
					f.back();
				}
				else if(CarApplication.FRAGMENT_TAG==5)
				{
					AboutFragment f=(AboutFragment) getSupportFragmentManager().findFragmentByTag("aboutFragment");
					f.back();
				}
				else if(CarApplication.FRAGMENT_TAG==6)
				{
					RegisterFragment f=(RegisterFragment) getSupportFragmentManager().findFragmentByTag("registerFragment");
					// Tag 6 is shared by the register and forgot-password pages, so whichever one
					// is found by its tag receives back.
					if(f != null){
						f.back();
					}else {
						ForgetPwdFragment fr = (ForgetPwdFragment) getSupportFragmentManager().findFragmentByTag("forgetPwdFragment");
						if(fr!=null)
							fr.back();
					}
				}
				else if(CarApplication.FRAGMENT_TAG==7)
				{
					ClauseFragment f=(ClauseFragment) getSupportFragmentManager().findFragmentByTag("clauseFragment");
					f.back();
				}
				return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	
	private void exit(){
		// A press at 0 s shows the toast and schedules the reset for 2 s; a second press at 1.5 s
		// finishes and ends the process, while one at 2.5 s only shows the toast again.
		if(!isExit){
			isExit = true;
			 Toast.makeText(getApplicationContext(), "再按一次后退键退出程序",
				 Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}else{
			Log.e("exit", "exit application");
			finish();
			System.exit(0);
		}
	}
	
	private void setView(){
		homefragment = new HomePageFragment();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// The tag must stay "homepagefragment", because onKeyDown looks the fragment up by that
		// name.
		t.add(R.id.rl_menu, homefragment, "homepagefragment");
		t.commit();
	}
}
