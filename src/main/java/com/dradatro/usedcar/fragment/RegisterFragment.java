/*
 * Runs phone-number registration inside the home page's content area, borrowing the header views
 * of the fragment tagged "homepagefragment". The user asks for an SMS code and then submits phone,
 * code and password. Both network requests run on background threads and report back through one
 * Handler, which dispatches on msg.arg1. A successful code reply is kept in entity, and its
 * validations and last_opreation values go with the register request. A successful register swaps
 * in LoginFragment and posts stored pre-evaluation data, while a 60-second TimeCount and the
 * shared flag field lock the code button.
 */
package com.dradatro.usedcar.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.dradatro.usedcar.biz.MessageBiz;
import com.dradatro.usedcar.entity.MessageEntity;
import com.dradatro.usedcar.util.KeyBoardUtil;
import com.dradatro.usedcar.util.PreferenceUtil;

/****
 * 注册页面，输入手机号和手机验证码后点击注册  成功则回到登录页面，失败则停留在当前页面
 */
public class RegisterFragment extends Fragment{

	private int TYPE_PWD = 0;
	private Handler handler;
	private EditText name,et_code,pwd;
	private Button bt_code,bt_commit;
	private TextView tv_clause,page_title;
	private RelativeLayout rl_top,rl_title;
	private MenuActivity context;
	private LinearLayout dibu;
	private TimeCount time;
	private ImageView back;
	/**
	 * 保存获取验证码接口返回的数据，注册时一并提交
	 */
	private MessageEntity entity;
	/**
	 * -1 before any countdown, 0 while TimeCount is ticking, 1 once it has finished; the phone
	 * watcher only toggles bt_code when this is not 0.
	 */
	private int flag = -1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Publishes 6 as the current page in the application-wide FRAGMENT_TAG field.
		CarApplication.FRAGMENT_TAG = 6;
		View v = inflater.inflate(R.layout.fragment_register, container, false);
		context = (MenuActivity) getActivity();
		// setView must run first, because setData and setListener dereference the views and the
		// timer it assigns.
		setView(v);
		setHandler();
		setData();
		setListener();
		return v;
	}
	@Override
	public void onPause() {
		hideSoftKey();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Stops the countdown so its ticks do not touch bt_code after the view is gone; time is
		// assigned in setView during onCreateView.
		time.cancel();
		super.onDestroyView();
	}
	/**
	 * Returns to the login page by replacing the shared content container, the same swap the
	 * header back icon performs.
	 */
	public void back(){
		LoginFragment fragment = new LoginFragment();
		FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.fl_homepage_content, fragment,"loginFragment");
		t.commit();
	}
	private void setHandler() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// A reply that comes after this page has gone is dropped.
				if (!isAdded())
					return;
				// Replies are told apart by arg1; for the register reply (4) the outcome is
				// carried in what, 0 for failure and 1 for success.
				switch (msg.arg1) {
				case 1:
					entity = new MessageEntity();
					// Keeps the code reply so a later register request can send its validations
					// and last_opreation values. Only the exact status "Success" starts the
					// 60-second lock, and a status other than "Success" or "Faild" shows nothing.
					entity = ((MessageEntity)msg.obj);
					if(entity.getArr().getReturnstatus().equals("Success")){
						Toast.makeText(getActivity(), "获取验证码成功", Toast.LENGTH_LONG).show();
						time.start();
					}else if(entity.getArr().getReturnstatus().equals("Faild")){
						Toast.makeText(getActivity(), "获取验证码失败", Toast.LENGTH_LONG).show();
					}
						 
					break;
				case 1001:
					Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_LONG).show();
					break;
				case 8:
					Log.e("注册成功", "----------");
					break;
				case 1003:
					// Shows the server's text from msg.obj, trimmed.
					Toast.makeText(getActivity(), msg.obj.toString().trim()+"", Toast.LENGTH_LONG).show();
					break;
				//监听注册是成功还是失败，如果失败则停留在当前页面，
				case 4:
					if(msg.what == 0){
						Toast.makeText(getActivity(), msg.obj.toString()+"", Toast.LENGTH_LONG).show();
					}else if(msg.what == 1){
						Toast.makeText(getActivity(), msg.obj.toString()+"", Toast.LENGTH_LONG).show();
						LoginFragment fragment = new LoginFragment();
						FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
						t.replace(R.id.fl_homepage_content, fragment,"loginFragment");
						// commitAllowingStateLoss lets the swap go through even if the activity
						// has already saved its state, since the reply can arrive at any time.
						t.commitAllowingStateLoss();
						//发送预评价信息
						sendYuping();
					}
					
					break;
				case 5:
					Toast.makeText(getActivity(), msg.obj.toString()+"", Toast.LENGTH_LONG).show();
					break;
				}
			}

			
		};
		
		
	}
	
	/**
	 * 发送预评价的数据
	 */
	protected void sendYuping() {
		// Posts only when both brand_id and new_mode were stored; the other fields are sent as
		// read, a missing admin_name becomes the literal string "null", and the reply goes to this
		// page's handler.
		if(new PreferenceUtil(context).getString("brand_id") != null
				&& new PreferenceUtil(context).getString("new_mode") != null){
			RequestParams params = new RequestParams();
			params.addBodyParameter("new_brand", new PreferenceUtil(context).getString("brand_id"));
			params.addBodyParameter("new_mode", new PreferenceUtil(context).getString("new_mode"));
			params.addBodyParameter("new_style", new PreferenceUtil(context).getString("new_style"));
			params.addBodyParameter("tegister_time", new PreferenceUtil(context).getString("tegister_time"));
			params.addBodyParameter("new_kilometre", new PreferenceUtil(context).getString("new_kilometre"));
			params.addBodyParameter("user_money", new PreferenceUtil(context).getString("user_money"));
			params.addBodyParameter("admin_id", new PreferenceUtil(context).getString("admin_id"));
			if(new PreferenceUtil(context).getString("admin_name") != null){
				params.addBodyParameter("admin_name", new PreferenceUtil(context).getString("admin_name"));
			}else {
				params.addBodyParameter("admin_name", "null");
			}
			new LoginBiz().getYuping(handler, params);
		}
		
	}

	//点击事件
	private void setListener() {
		

		name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@SuppressLint("NewApi") @Override
			public void afterTextChanged(Editable s) {
				// While the countdown runs flag is 0, so edits cannot re-enable the code button.
				// The pattern needs 11 digits, a 1 and then 3, 5, 7 or 8: "13812345678" enables
				// it, while "12812345678" or a 10-digit number disables it.
				if(flag != 0 )
				if(s.toString().matches("[1][3578]\\d{9}")){
					bt_code.setBackgroundColor(context.getResources().getColor(R.color.home_page_backgourd));
					bt_code.setClickable(true);
				} else {
					bt_code.setBackgroundColor(context.getResources().getColor(R.color.text_gray_color));
					bt_code.setClickable(false);
				}
			}
		});
		
		
		bt_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//验证手机号码正确性
				if(TextUtils.isEmpty(name.getText().toString())||
						TextUtils.isEmpty(et_code.getText().toString())||
						TextUtils.isEmpty(pwd.getText().toString())){
					Toast.makeText(context, "您输入的信息不完整，请填写完整后再试", Toast.LENGTH_SHORT).show();
				}else{
					
					// The phone is trimmed before the pattern check, so surrounding spaces do not
					// make a valid number fail.
					String phone = name.getText().toString().trim();
					if(!phone.matches("[1][3578]\\d{9}")){
						Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					}else {

						// The request runs off the UI thread, and MessageBiz.register reports its
						// result to this fragment through handler.
						new Thread(){
							@Override
							public void run() {
								String validations = "";
								String last_opreation = "";
								// With no earlier code request, entity is null and both fields are
								// sent empty.
								if(entity !=null){
								validations = entity.getValidations()+"";
								last_opreation = entity.getLast_opreation()+"";
								}
								RequestParams params = new RequestParams();
								params.addBodyParameter("admin_name", phone);
								params.addBodyParameter("admin_pwd", pwd.getText().toString().trim());
								params.addBodyParameter("validation", et_code.getText().toString().trim());
								params.addBodyParameter("validations", validations);
								params.addBodyParameter("last_opreation", last_opreation);
								new MessageBiz().register(handler, params);
							}
						}.start();
					}
						
				}
			}
		});
		
		// The back icon belongs to HomePageFragment's header; setting a listener here replaces
		// whatever listener it held before.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LoginFragment fragment = new LoginFragment();
				FragmentTransaction t = context.getSupportFragmentManager().
						beginTransaction();
				t.replace(R.id.fl_homepage_content, fragment,"loginFragment");
				t.commit();
			}
		});
		tv_clause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClauseFragment fragment = new ClauseFragment();
				FragmentTransaction t = context.getSupportFragmentManager().
						beginTransaction();
				t.replace(R.id.fl_homepage_content, fragment,"clauseFragment");
				t.commit();
			}
		});
		
		// Requests a code for the trimmed phone on a background thread; case 1 of the handler then
		// stores the reply and starts the countdown.
		bt_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(name.getText().toString().trim())){
					Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_LONG).show();
					
				}else {
					new Thread(){
						@Override
						public void run() {
							RequestParams params = new RequestParams();
							params.addBodyParameter("admin_name", name.getText().toString().trim());
							new MessageBiz().message(handler, params);
						}
					}.start();
				}
			}
		});
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftKey() {
		KeyBoardUtil kUtil = new KeyBoardUtil(context);
		// peekDecorView returns null when the window has no decor view yet, and then there is no
		// keyboard to hide.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			kUtil.hideKeyBoard(view);
		}
	}
	/**数据设置*/
	private void setData() {
		// Reconfigures the shared header for this page: the home page's top bar and bottom bar are
		// hidden and the titled bar is shown.
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		dibu.setVisibility(View.GONE);
		page_title.setText("手机快速注册");
		bt_code.setClickable(false);
	}
	

	private void setView(View v) {

		// All header views come from HomePageFragment's view, so that fragment must be present
		// under this tag with its view created, otherwise this throws.
		HomePageFragment  homepage = (HomePageFragment) getFragmentManager().findFragmentByTag("homepagefragment");
		rl_top = (RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
		rl_title = (RelativeLayout) homepage.getView().findViewById(R.id.rl_title);
		dibu = (LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
		page_title = (TextView) homepage.getView().findViewById(R.id.page_title);
		back = (ImageView) homepage.getView().findViewById(R.id.iv_back);
		tv_clause = (TextView) v.findViewById(R.id.tv_clause);
		bt_code = (Button) v.findViewById(R.id.bt_code);
		name = (EditText) v.findViewById(R.id.register_et_phone);
		bt_commit = (Button) v.findViewById(R.id.register_bt);
		et_code = (EditText) v.findViewById(R.id.et_code);
		pwd = (EditText) v.findViewById(R.id.et_password);
		// 60 000 ms in total with 1 000 ms ticks gives about 60 onTick calls before onFinish.
		time = new TimeCount(60000,1000);
	}
	

	/**
	 * Drives the code button's lock: onTick sets flag to 0 and shows the remaining seconds, and
	 * onFinish sets flag to 1 and makes the button usable again.
	 */
	class TimeCount extends CountDownTimer{

		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			flag = 1;
			bt_code.setText(" 重新验证 ");
			bt_code.setClickable(true);
			bt_code.setBackgroundColor(context.getResources().getColor(R.color.home_page_backgourd));
			// Installs a new listener that repeats the code request, replacing the one set in
			// setListener.
			bt_code.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(name.getText().toString().trim())){
						Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_LONG).show();
						
					}else {
						new Thread(){
							@Override
							public void run() {
								RequestParams params = new RequestParams();
								params.addBodyParameter("admin_name", name.getText().toString().trim());
								new MessageBiz().message(handler, params);
							}
						}.start();
					}
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {
			flag = 0;
			bt_code.setClickable(false);
			// Uses integer division of the remaining milliseconds, so 45 300 ms shows "45 秒".
			bt_code.setText(millisUntilFinished/1000+" 秒");
			bt_code.setBackgroundColor(context.getResources().getColor(R.color.text_gray_color));
		}
		
	}
}
