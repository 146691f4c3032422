/*
 * Hosts a three-tab bottom bar and swaps the page shown in fl_homepage_content to match the tab
 * that was tapped. Tab positions 0, 1 and 2 index three parallel arrays: the button images, their
 * labels and the page fragments. Every open method and changeButtonState share currfragmentindex
 * and lastfragmentindex. Each open method sets the current index, has changeButtonState move the
 * selected state, hides the old page, shows the new one, and then copies the current index into
 * the last one. onCreateView must run first, because it builds the arrays and adds the first page.
 */
package com.dradatro.usedcar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;

public class HomePageFragment extends Fragment implements View.OnClickListener {
	private MenuActivity context;
    /**
     * Records which tab was opened last (0, 1 or 2). onClick sets it after each open call, and the
     * login page's back button sets it to 2.
     */
    public int currentflag=0;
	private YuPingFragment yuping_fragment;
	private PingGuFragment pinggu_fragment;
	private AboutFragment about_fragment;
	private ImageView[] btns; // 按钮数组
	private TextView[] tvs; // 标记数组
	/**
	 * Holds the current and previous tab positions. Both must stay within 0..2, because
	 * changeButtonState uses them to index the button and label arrays.
	 */
	private int currfragmentindex;
	private int lastfragmentindex;
	private Fragment[] listpage;
	private TextView tv_pinggu;
	private TextView tv_yuping;
	private TextView tv_about;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_page, container, false);
		context = (MenuActivity) getActivity();
		// Has five slots, but this class only fills positions 0 to 2. A slot stays null until its
		// tab is first opened.
		listpage = new Fragment[5];
		initView(v);
		return v;
	}

	private void initView(View v) {
		btns = new ImageView[5];
		tvs = new TextView[5];

		ImageView btn_pinggu = (ImageView) v.findViewById(R.id.btn_pinggu);
		btns[0] = btn_pinggu;
		ImageView btn_yuping = (ImageView) v.findViewById(R.id.btn_yuping);
		btns[1] = btn_yuping;
		ImageView btn_about = (ImageView) v.findViewById(R.id.btn_about);
		btns[2] = btn_about;

		tv_pinggu = (TextView) v.findViewById(R.id.tv_pinggu);
		tvs[0] = tv_pinggu;
		tv_yuping = (TextView) v.findViewById(R.id.tv_yuping);
		tvs[1] = tv_yuping;
		tv_about = (TextView) v.findViewById(R.id.tv_about);
		tvs[2] = tv_about;
		btn_yuping.setOnClickListener(this);
		btn_pinggu.setOnClickListener(this);
		btn_about.setOnClickListener(this);
		
		// Tab 0 starts selected to match the page added below, and both indices start at 0, so the
		// first switch deselects tab 0.
		btn_pinggu.setSelected(true);
		tv_pinggu.setSelected(true);
		pinggu_fragment = new PingGuFragment();
		currentflag=0;
		listpage[0] = pinggu_fragment;
		// Adds the first page under the tag pingGufragment and commits only after both indices are
		// set.
		FragmentTransaction t = context.getSupportFragmentManager()
				.beginTransaction();
		// 显示页面
		t.add(R.id.fl_homepage_content, pinggu_fragment, "pingGufragment");
		currfragmentindex = 0;
		lastfragmentindex = 0;
		t.commit();
	}

	
	@Override
	public void onClick(View v) {
		// Each branch opens its page first and only then records currentflag.
		switch (v.getId()) {
		case R.id.btn_pinggu:
			openPinggu(v);
			currentflag=0;
			break;
		case R.id.btn_yuping:
			openYuPing(v);
			currentflag=1;
			break;

		case R.id.btn_about:
			openAbout(v);
			currentflag=2;
			break;
		}

		
	}
	
	/**
	 * Takes no view but otherwise runs the same steps as openAbout.
	 */
	public void openAbout1() {

		about_fragment = new AboutFragment();
		listpage[2] = about_fragment;

		FragmentTransaction t = context.getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.fl_homepage_content, about_fragment,
				"aboutFragment");
		currfragmentindex = 2;

		changeButtonState();
		t.hide(listpage[lastfragmentindex]);

		if (about_fragment != null){
			t.show(listpage[currfragmentindex]);
		}

		lastfragmentindex = currfragmentindex;
		t.commit();

	}

	/**
	 * Always builds a fresh AboutFragment. For example, from tab 0 the current index becomes 2,
	 * changeButtonState deselects button and label 0 and selects 2, the page in slot 0 is hidden,
	 * slot 2 is shown, and the last index becomes 2.
	 */
	public void openAbout(View v) {

		about_fragment = new AboutFragment();
		listpage[2] = about_fragment;

		FragmentTransaction t = context.getSupportFragmentManager()
				.beginTransaction();
		// replace removes the fragments already added to the container and adds the new one, all
		// within this single transaction.
		t.replace(R.id.fl_homepage_content, about_fragment,
				"aboutFragment");
		currfragmentindex = 2;

		changeButtonState();
		// hide and show go into the same transaction as replace. When the same tab is tapped
		// twice, last equals current, so the new page is hidden and then shown again.
		t.hide(listpage[lastfragmentindex]);

		// about_fragment was assigned just above, so this check passes each time.
		if (about_fragment != null){
			t.show(listpage[currfragmentindex]);
		}

		// The last index is updated only after changeButtonState has read its old value.
		lastfragmentindex = currfragmentindex;
		t.commit();

	}
	
	/**
	 * Takes no view but otherwise runs the same steps as openYuPing.
	 */
	public void openYuping() {

		yuping_fragment = new YuPingFragment();
		listpage[1] = yuping_fragment;
		FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.fl_homepage_content, yuping_fragment, "yuPingFragment");

		currfragmentindex = 1;
		changeButtonState();// 按钮状态变化
		t.hide(listpage[lastfragmentindex]);
		if (yuping_fragment != null){
			t.show(listpage[currfragmentindex]);
		}
		lastfragmentindex = currfragmentindex;
		t.commit();

	}

	public void openYuPing(View v) {

		yuping_fragment = new YuPingFragment();
		listpage[1] = yuping_fragment;
		FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.fl_homepage_content, yuping_fragment, "yuPingFragment");

		currfragmentindex = 1;
		changeButtonState();// 按钮状态变化
		t.hide(listpage[lastfragmentindex]);
		if (yuping_fragment != null){
			t.show(listpage[currfragmentindex]);
		}
		lastfragmentindex = currfragmentindex;
		t.commit();

	}
	/**
	 * Runs the same steps as the private openPinggu, but other classes can call it without passing
	 * a view.
	 */
	public void openpingGu() {

		FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
		pinggu_fragment = new PingGuFragment();
		listpage[0] = pinggu_fragment;

		currfragmentindex = 0;
		changeButtonState();// 按钮状态变化
		t.replace(R.id.fl_homepage_content, pinggu_fragment, "pingGufragment");
		t.hide(listpage[lastfragmentindex]);
		if (pinggu_fragment != null){
			t.show(listpage[currfragmentindex]);
		}
		lastfragmentindex = currfragmentindex;
		t.commit();

	}
	
	private void openPinggu(View v) {

		FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
		pinggu_fragment = new PingGuFragment();
		listpage[0] = pinggu_fragment;

		currfragmentindex = 0;
		changeButtonState();// 按钮状态变化
		t.replace(R.id.fl_homepage_content, pinggu_fragment, "pingGufragment");
		t.hide(listpage[lastfragmentindex]);
		if (pinggu_fragment != null){
			t.show(listpage[currfragmentindex]);
		}
		lastfragmentindex = currfragmentindex;
		t.commit();

	}
	
	/**
	 * Selects tab 2 and clears tabs 0 and 1 directly. It leaves currfragmentindex and
	 * lastfragmentindex unchanged.
	 */
	public void setDiBuButton() {
		btns[1].setSelected(false);
		btns[0].setSelected(false);
		btns[2].setSelected(true);
		tvs[1].setSelected(false);
		tvs[0].setSelected(false);
		tvs[2].setSelected(true);
	}
	
	/**
	 * Expects currfragmentindex to already hold the new tab and lastfragmentindex to still hold
	 * the old one. When the two are equal, that tab ends up selected.
	 */
	private void changeButtonState() {
		btns[lastfragmentindex].setSelected(false);
		btns[currfragmentindex].setSelected(true);

		tvs[lastfragmentindex].setSelected(false);
		tvs[currfragmentindex].setSelected(true);

	}
	

}
