/*
 * Shows the service terms inside the home page container. It takes over the host
 * HomePageFragment's title bar, hides the top and bottom bars, and fills an AlignTextView with the
 * text of the clause raw resource. The back icon replaces it with a new RegisterFragment.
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
import com.dradatro.usedcar.view.AlignTextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 服务条款
 * 
 */
public class ClauseFragment extends Fragment {
	
	/** 上下文 */
	private MenuActivity context;
	/** 返回上一级页面图标 */
	private ImageView back;
	/** 标题旁边的文字 */
	private TextView page_title;
	/** 服务条款的数据 */
	private AlignTextView atv_clause;
	
	private RelativeLayout rl_top;
	private RelativeLayout rl_title;
	private LinearLayout dibu;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_clause, container, false);
		context = (MenuActivity) getActivity();
		// Records a fixed screen tag in the shared application field before the views are set up.
		CarApplication.FRAGMENT_TAG = 7;
		setView(v);
		setData();
		setListener();
		return v;
	}
	
	/**
     * 返回上一页使用
     */
    public void back(){
		    // Does the same replacement as the back icon listener, showing a new RegisterFragment
		    // under the tag registerFragment.
		    RegisterFragment fragment=new RegisterFragment();
	        FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
	        t.replace(R.id.fl_homepage_content, fragment, "registerFragment");
	        t.commit();
    }
	
    public void setListener(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RegisterFragment fragment=new RegisterFragment();
		        FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
		        t.replace(R.id.fl_homepage_content, fragment, "registerFragment");
		        t.commit();
			}
		});
    }
	private void setData() {
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		dibu.setVisibility(View.GONE);
		page_title.setText("\u670d\u52a1\u6761\u6b3e");
		//解析raw下面的文件
		InputStream is=context.getResources().openRawResource(R.raw.clause);
		ByteArrayOutputStream bo;
		try {
			  bo = new ByteArrayOutputStream();
			int i=is.read();  
	        while(i!=-1)  
	        {  
	            bo.write(i);  
	            i=is.read();  
	        }
			// toString decodes the collected bytes with the platform default charset.
			atv_clause.setText(bo.toString());
		} catch (IOException e) {
			// A read error leaves the terms blank instead of stopping the screen.
			atv_clause.setText("");
		} finally {
			try {
				// Closing in finally releases the resource stream on both paths; a failure to
				// close is ignored.
				is.close();
			} catch (IOException e) {
			}
		}
		
	}

	private void setView(View v) {
		// The title bar views belong to the fragment tagged homepagefragment, which must already
		// have a view.
		HomePageFragment homepage=(HomePageFragment) getFragmentManager().findFragmentByTag("homepagefragment");
		rl_top=(RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
		rl_title=(RelativeLayout) homepage.getView().findViewById(R.id.rl_title);
		dibu=(LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
		page_title = (TextView) homepage.getView().findViewById(R.id.page_title);
		back = (ImageView) homepage.getView().findViewById(R.id.iv_back);
		atv_clause = (AlignTextView) v.findViewById(R.id.atv_clause);
	}
}
