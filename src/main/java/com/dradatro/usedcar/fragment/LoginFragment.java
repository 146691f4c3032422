/*
 * Logs a user in and, on success, moves to the about page and submits a stored pre-evaluation. The
 * view reuses the home page's title bar, back button and bottom bar, and hides the parts it does
 * not need. A text watcher keeps flag in step with whether the user name is a phone number. The
 * login button checks both fields and flag, then passes handler to LoginBiz.login on a new thread.
 * handleMessage reads results by arg1, and a success triggers sendYuPing.
 */
package com.dradatro.usedcar.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.dradatro.usedcar.biz.LoginBiz;
import com.dradatro.usedcar.util.KeyBoardUtil;
import com.dradatro.usedcar.util.PreferenceUtil;

/**
 * 登录
 * 
 */
public class LoginFragment extends Fragment {

	private MenuActivity context;
	private EditText username, password;
	private TextView forget, register;
	private Button login;
	private ImageView back;
	private HomePageFragment homepage;
	private TextView page_title;
	private Handler handler;
	/**
	 * Starts true and is reset by the user name watcher on every edit. The empty-field check in
	 * the login button covers the case where nothing has been typed.
	 */
	private boolean flag = true;
	private RelativeLayout rl_top;
	private RelativeLayout rl_title;
	private LinearLayout dibu;
	private TextView tv;
	private TextView home_page_title;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_login, container, false);
		new PreferenceUtil(getActivity());
		// Sets the same value that the introduction page sets.
		CarApplication.FRAGMENT_TAG=3;
		context = (MenuActivity) getActivity();
		// setView must run first, because setData and setListener use the controls it finds.
		setView(v);
		setHandler();
		setData();
		setListener();
		return v;
	}
	/**
	 * 设置handler
	 */
	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A reply that comes after this page has gone is dropped.
				if (!isAdded())
					return;
				// arg1 picks the kind of result. For 1, a what of 0 is a failure whose text is
				// shown, and any other what is treated as success.
				switch (msg.arg1) {
				case 1:
					if (msg.what == 0) {
						// msg.obj must be non-null here, since toString is called on it.
						Toast.makeText(getActivity(), msg.obj.toString(),
								Toast.LENGTH_LONG).show();
						
					} else if (msg.arg1 == 1) {
						// On success, hides the keyboard, shows the reply text, marks tab 2 as
						// selected, puts a new AboutFragment in the content area, then sends the
						// pre-evaluation.
						hideSoftKey();
						Toast.makeText(getActivity(), msg.obj.toString(),
								Toast.LENGTH_LONG).show();
						//更换底部按钮样式
						homepage.setDiBuButton();
						AboutFragment fragment = new AboutFragment();
						FragmentTransaction t = context
								.getSupportFragmentManager().beginTransaction();
						t.replace(R.id.fl_homepage_content, fragment,
								"aboutFragment");
						// commitAllowingStateLoss does not throw if the activity has already saved
						// its state, which can happen when a result arrives late.
						t.commitAllowingStateLoss();
						sendYuPing();
					}
					break;
				case 8:
					Log.e("--------", "成功");
					break;
				// 1001 and 1003 show fixed messages for a failed fetch and a parse error. Any arg1
				// value not listed is ignored.
				case 1001:
					Toast.makeText(getActivity(), "获取数据失败",
							Toast.LENGTH_LONG).show();
					break;
				case 1003:
					Toast.makeText(getActivity(), "获取解析错误", Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
		};
	}
	/**
	 * 发送预评
	 */
	protected void sendYuPing() {
		// Posts only when both brand_id and new_mode are stored; the other values are sent as
		// read, even if they are null. A fresh PreferenceUtil is created for each read.
		if ( new PreferenceUtil(context).getString("brand_id")!=null&&new PreferenceUtil(context).getString("new_mode")!=null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("new_brand",
					new PreferenceUtil(context).getString("brand_id"));
			params.addBodyParameter("new_mode",
					new PreferenceUtil(context).getString("new_mode"));
			params.addBodyParameter("new_style",
					new PreferenceUtil(context).getString("new_style"));
			params.addBodyParameter("tegister_time",
					new PreferenceUtil(context).getString("tegister_time"));
			params.addBodyParameter("new_kilometre",
					new PreferenceUtil(context).getString("new_kilometre"));
			params.addBodyParameter("user_money",
					new PreferenceUtil(context).getString("user_money"));
			params.addBodyParameter("admin_id",
					new PreferenceUtil(context).getString("admin_id"));
			// A missing admin_name is sent as the literal text null rather than left out.
			if (new PreferenceUtil(context).getString("admin_name")!=null) {
				params.addBodyParameter("admin_name",
						new PreferenceUtil(context).getString("admin_name"));
			}else{
				params.addBodyParameter("admin_name",
						"null");
			}
			
			LoginBiz biz = new LoginBiz();
			// Passes the same handler that login uses.
			biz.getYuping(handler, params);
		}

	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Requires 11 digits: a 1, then 3, 5, 7 or 8, then nine more digits. matches needs
				// the whole text to fit, so 13812345678 passes while 12812345678 and 1381234567
				// fail. The text is checked untrimmed, so a trailing space sets flag to false even
				// though the request trims it.
				String telRegex = "[1][3578]\\d{9}";
				if (s.toString().matches(telRegex)){
					flag = true;
				}
				else{
					flag = false;
				}
			}
		});

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty name or password stops here, before the phone check runs.
				if (TextUtils.isEmpty(username.getText().toString())
						|| TextUtils.isEmpty(password.getText().toString())) {
					Toast.makeText(context, "您输入的信息不完整，请填写完整后再试",
							Toast.LENGTH_SHORT).show();
				} else {
					if (flag){
						new Thread() {
							public void run() {
								// Reads and trims both fields inside the new thread, then hands
								// them with handler to LoginBiz.login.
								RequestParams params = new RequestParams();
								params.addBodyParameter(
										"admin_name",
										username.getText().toString().trim());
								params.addBodyParameter(
										"admin_pwd",
										password.getText().toString().trim());
								LoginBiz biz = new LoginBiz();
								biz.login(handler, params, context);
							}
						}.start();
					}else{
						Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
					}
					
				}

			}
		});

		forget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Replaces the content area with a new forgot-password page under the tag
				// forgetPwdFragment.
				ForgetPwdFragment fragment=new ForgetPwdFragment();
				FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
				t.replace(R.id.fl_homepage_content, fragment, "forgetPwdFragment");
				t.commit();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes back the same way a tap on the about tab does: openAbout, then currentflag
				// set to 2.
				hideSoftKey();
				homepage.openAbout(v);
				homepage.currentflag=2;
			}
		});
		
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Replaces the content area with a new register page under the tag
				// registerFragment.
				RegisterFragment fragment=new RegisterFragment();
				FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
				t.replace(R.id.fl_homepage_content, fragment, "registerFragment");
				t.commit();
			}
		});
	}
	/**
	 * 设置数据
	 */
	private void setData() {
		// Hides the home page's top bar, bottom bar and right-hand text, and shows the plain title
		// bar with the login title.
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		dibu.setVisibility(View.GONE);
		page_title.setText("登录");
		tv.setVisibility(View.GONE);
	}
	/**
	 * 初始化控件
	 * @param v
	 */
	private void setView(View v) {
		// Needs the home page to be added under the tag homepagefragment with its view created.
		// The title bar, back button and bottom bar come from that view, and the form fields come
		// from this page's own layout.
		homepage = (HomePageFragment) getFragmentManager().findFragmentByTag(
				"homepagefragment");
		rl_top=(RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
		rl_title=(RelativeLayout) homepage.getView().findViewById(R.id.rl_title);
		dibu=(LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
		page_title=(TextView) homepage.getView().findViewById(R.id.page_title);
		back=(ImageView) homepage.getView().findViewById(R.id.iv_back);
		register = (TextView) v.findViewById(R.id.login_tv_tell);
		forget = (TextView) v.findViewById(R.id.login_tv_forgetpassword);
		username = (EditText) v.findViewById(R.id.login_et_username);
		password = (EditText) v.findViewById(R.id.login_et_password);
		login = (Button) v.findViewById(R.id.bt_login);
		tv=(TextView) homepage.getView().findViewById(R.id.tv_right);
		
	}

	/**
	 * 隐藏软键盘方法
	 */
	private void hideSoftKey() {
		KeyBoardUtil kUtil = new KeyBoardUtil(context);
		// peekDecorView returns null if the window's decor view has not been created yet, so the
		// keyboard is hidden only when a view exists.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			kUtil.hideKeyBoard(view);
		}
	}

}
