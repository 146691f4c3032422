/*
 * Runs the change-password page, which shows inside the home page fragment and reuses that page's
 * shared header views. onCreateView wires the page up in a fixed order: it gathers views, sets up
 * the header, creates the reply handler, then attaches listeners. Submitting starts a background
 * thread that posts the three fields and the stored admin_id through ModifyBiz, and the reply
 * comes back to mHandler on the UI thread. A successful reply, the back arrow and back() all
 * return to the fragment tagged "aboutFragment" and set CarApplication.FRAGMENT_TAG from 4 to 5.
 */
package com.dradatro.usedcar.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.application.CarApplication;
import com.dradatro.usedcar.biz.ModifyBiz;
import com.dradatro.usedcar.util.KeyBoardUtil;
import com.dradatro.usedcar.util.PreferenceUtil;

/** “修改密码”的fragment
 * @ClassName: ModifyPwdFragment
 */
public class ModifyPwdFragment extends Fragment {

	private Handler mHandler;
	private EditText yuan_pwd,pwd1,pwd2;
	private Button modify_bt;
	private MenuActivity context;
	private RelativeLayout rl_top;
	private RelativeLayout rl_title;
	private ImageView iv_back;
	private TextView page_title;
	private TextView tv_right;
	private LinearLayout dibu;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_modify_password,
				container, false);
		// Records this page as current in the application-wide static while it is shown. Every
		// return path resets it to 5.
		CarApplication.FRAGMENT_TAG=4;
		context=(MenuActivity)getActivity();
		// setView must run first, because setData and setListener use the fields it fills. It also
		// needs the fragment tagged "homepagefragment" to already have a view.
		setView(v);
		setData();
		setHandler();
		setListener();
		return v;
	}
	
	private void setHandler() {
		this.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A reply that comes after this page has gone is dropped.
				if (!isAdded())
					return;
				// arg1 tells what kind of reply arrived. Under 1, a what of 0 only shows the
				// server text, a what of 1 also leaves the page, and any other what does nothing.
				switch (msg.arg1) {
				case 1:
					if(msg.what==0){
						Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
					}else if(msg.what==1){
						Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
						CarApplication.FRAGMENT_TAG=5;
						AboutFragment about=(AboutFragment)getFragmentManager().findFragmentByTag("aboutFragment");
						FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
						about.setContent();
						t.hide(ModifyPwdFragment.this);
						t.show(about);
						t.remove(ModifyPwdFragment.this);
						// The reply can arrive after the activity saved its state. Unlike plain
						// commit, commitAllowingStateLoss does not throw in that case.
						t.commitAllowingStateLoss();
					}
					
					break;
				// These three codes all give the same short failure toast. Any other arg1 value is
				// ignored.
				case 0: case 1001: case 1003:
					Toast.makeText(context,
							"提交失败", Toast.LENGTH_SHORT).show();
					break;
		
					}
				}
		};
	}
	/**
	 * Same return path, FRAGMENT_TAG included, as the success case and the back button.
	 */
	public void back(){
		// Needs a fragment registered under "aboutFragment". If there is none, about is null and
		// setContent throws.
		CarApplication.FRAGMENT_TAG=5;
		AboutFragment about=(AboutFragment)getFragmentManager().findFragmentByTag("aboutFragment");
		FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
		about.setContent();
		t.hide(ModifyPwdFragment.this);
		t.show(about);
		t.remove(ModifyPwdFragment.this);
		t.commit();
	}
	/**
	 * Both listeners use fields from setView and the handler from setHandler, so this must run
	 * last.
	 */
	private void setListener() {
		modify_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Emptiness is checked on the raw text, but the sent values are trimmed, so input
				// of only spaces passes here and goes out as an empty string.
				if(!TextUtils.isEmpty(yuan_pwd.getText().toString()) && !TextUtils.isEmpty(pwd1.getText().toString())
						&& !TextUtils.isEmpty(pwd2.getText().toString())){
					// The request runs off the UI thread, and its result comes back only through
					// mHandler.
					new Thread(){
						public void run(){
							RequestParams params=new RequestParams();
							PreferenceUtil prefer=new PreferenceUtil(context);
							String id=prefer.getString("admin_id");
							params.addBodyParameter("admin_id", id);
							// Both new-password fields are sent. Nothing here checks that they
							// match.
							params.addBodyParameter("oladpwd", yuan_pwd.getText().toString().trim());
							params.addBodyParameter("newpwd", pwd1.getText().toString().trim());
							params.addBodyParameter("repwd", pwd2.getText().toString().trim());
							ModifyBiz modify=new ModifyBiz();
							modify.modifyPwd(mHandler, params);
						}
					}.start();
				}else{
					Toast.makeText(context, "您输入的信息不完整，请填写完整后再试", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		// iv_back belongs to the home page header, so setting the listener here replaces whatever
		// an earlier page attached.
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CarApplication.FRAGMENT_TAG=5;
				AboutFragment about=(AboutFragment)getFragmentManager().findFragmentByTag("aboutFragment");
				FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
				about.setContent();
				t.hide(ModifyPwdFragment.this);
				t.show(about);
				t.remove(ModifyPwdFragment.this);
				t.commit();
			}
		});
		
	}

	/**
	 * Puts the shared header into titled mode. tv_right is made INVISIBLE rather than GONE, so it
	 * keeps its space.
	 */
	private void setData() {
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.INVISIBLE);
		page_title.setText("修改密码");
		dibu.setVisibility(View.GONE);
	}

	/**
	 * Header views come from the home page's view, while the form fields and button come from this
	 * fragment's own layout v.
	 */
	private void setView(View v) {
		HomePageFragment homepage=(HomePageFragment)getFragmentManager().findFragmentByTag("homepagefragment");
		rl_top=(RelativeLayout)homepage.getView().findViewById(R.id.rl_top);
		rl_title=(RelativeLayout)homepage.getView().findViewById(R.id.rl_title);
		iv_back=(ImageView)homepage.getView().findViewById(R.id.iv_back);
		page_title=(TextView)homepage.getView().findViewById(R.id.page_title);
		tv_right=(TextView)homepage.getView().findViewById(R.id.tv_right);
		yuan_pwd=(EditText)v.findViewById(R.id.modify_yuan);
		pwd1=(EditText)v.findViewById(R.id.modify_pwd1);
		pwd2=(EditText)v.findViewById(R.id.modify_pwd2);
		modify_bt=(Button)v.findViewById(R.id.modify_ok);
		dibu=(LinearLayout)homepage.getView().findViewById(R.id.ll_dibu);
	}
	@Override
	public void onPause() {
		// Hides the keyboard before the page pauses, so it does not stay open over the next page.
		hideSoftKey();
		super.onPause();
	}
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKey(){
		KeyBoardUtil kUtil=new KeyBoardUtil(context);
		// peekDecorView returns null if the window's decor view does not exist yet. In that case
		// there is nothing to hide from.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null)
			kUtil.hideKeyBoard(view);
	}
}
