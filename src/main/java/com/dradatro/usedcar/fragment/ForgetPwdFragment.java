/*
 * Password-reset page inside the home page's content area, borrowing the title bar, back icon and
 * bottom bar from the "homepagefragment" fragment. A phone field that matches the mobile pattern
 * turns the code button active while no countdown runs; tapping it sends the name to
 * MessageBiz.messageForget, and a "Success" reply keeps the returned MessageEntity and starts a 60
 * second countdown. Commit sends phone, new password, code and the kept entity's validations and
 * last_opreation through MessageBiz.forget. Replies reach one handler keyed by arg1; case 4 with
 * what 1 moves to LoginFragment. The fields entity, flag and time are shared between these paths.
 */
package com.dradatro.usedcar.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dradatro.usedcar.biz.MessageBiz;
import com.dradatro.usedcar.entity.MessageEntity;
import com.dradatro.usedcar.util.KeyBoardUtil;

/**
 * @explain:忘记密码页面
 *
 */
public class ForgetPwdFragment extends Fragment {
	private RelativeLayout rl_top;
	/**
	 * Created in setView with 60000 ms total and 1000 ms ticks; started on a successful code reply
	 * and cancelled in onDestroyView.
	 */
	private TimeCount time;
	private TextView page_title;
	private RelativeLayout rl_title;
	private ImageView iv_back;
	private LinearLayout ll_dibu;
	private MenuActivity context;
	private EditText forget_et_phone, et_code, forget_et_password,name;
	private Button bt_code, forget_bt_commit;
	private Handler handler;
	/**
	 * Null until a case 1 reply arrives; the commit thread reads its validations and
	 * last_opreation.
	 */
	private MessageEntity entity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_forget_pwd, container, false);
		context = (MenuActivity) getActivity();
		// Records this page in the shared static FRAGMENT_TAG; FeedbackFragment writes 3 there.
		CarApplication.FRAGMENT_TAG = 6;
		setView(v);
		setHandler();
		setData();
		setListener();
		return v;
	}
	
	public void back(){
		// Swaps in LoginFragment like the back icon does, but leaves the bottom bar hidden.
		LoginFragment fragment = new LoginFragment();
		FragmentTransaction t = context.getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.fl_homepage_content, fragment, "loginFragment");
		t.commit();
	}

	private void setHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// A reply that comes after this page has gone is dropped.
				if (!isAdded())
					return;
				// arg1 1 is the code reply, 1001 a fixed failure toast, 1003 and 5 show msg.obj,
				// and 4 is the reset reply, split further by msg.what.
				switch (msg.arg1) {
				case 1:
					// Kept for any case 1 reply, whatever its return status; only "Success" starts
					// the countdown, and other statuses than the two tested do nothing visible.
					entity = (MessageEntity) msg.obj;
					if (entity.getArr().getReturnstatus().equals("Success")) {
						Toast.makeText(getActivity(), "获取验证码成功",
								Toast.LENGTH_LONG).show();
						time.start();
					} else if (entity.getArr().getReturnstatus()
							.equals("Faild")) {
						Toast.makeText(getActivity(), "获取验证码失败",
								Toast.LENGTH_LONG).show();
					}
					break;
				case 1001:
					Toast.makeText(getActivity(), "获取数据失败",
							Toast.LENGTH_LONG).show();
					break;
				case 1003:
					Toast.makeText(getActivity(),
							msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;
				case 4:
					if (msg.what == 0) {
						Toast.makeText(getActivity(),
								msg.obj.toString(),
								Toast.LENGTH_LONG).show();
					} else if(msg.what == 1){
						Toast.makeText(getActivity(),
								msg.obj.toString(),
								Toast.LENGTH_LONG).show();
						LoginFragment fragment = new LoginFragment();
						FragmentTransaction t = context.getSupportFragmentManager()
								.beginTransaction();
						t.replace(R.id.fl_homepage_content, fragment, "loginFragment");
						// The reply can arrive after the activity saved its state, where commit
						// would throw; commitAllowingStateLoss avoids that.
						t.commitAllowingStateLoss();
					}
					break;
				case 5:
					Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			};
		};
	}

	@Override
	public void onPause() {
		hideSoftKey();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Stops the timer so onTick and onFinish no longer change the code button once the view is
		// gone.
		time.cancel();
		super.onDestroyView();
	}

	private void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginFragment fragment = new LoginFragment();
				FragmentTransaction t = context.getSupportFragmentManager()
						.beginTransaction();
				t.replace(R.id.fl_homepage_content, fragment, "loginFragment");
				t.commit();
				ll_dibu.setVisibility(View.VISIBLE);
			}
		});

		forget_et_phone.addTextChangedListener(new TextWatcher() {

			// EditText的字符串实时监听
			@Override
			public void afterTextChanged(Editable s) {
				//判断验证码是否倒计时结束
				if (flag != 0) {
					// Eleven digits starting with 1 and then 3, 5, 7 or 8; "13812345678" matches,
					// "12812345678" does not.
					String telRegex = "[1][3578]\\d{9}";
					if (s.toString().matches(telRegex)) {
						bt_code.setBackgroundColor(context.getResources()
								.getColor(R.color.home_page_backgourd));
						bt_code.setClickable(true);
					} else {
						bt_code.setBackgroundColor(context.getResources()
								.getColor(R.color.text_gray_color));
						bt_code.setClickable(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});

		bt_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only checks that the trimmed phone is non-empty before sending it as admin_name.
				if (!TextUtils.isEmpty(forget_et_phone.getText().toString()
						.trim())) {
					new Thread() {
						public void run() {
							RequestParams params = new RequestParams();
							params.addBodyParameter("admin_name", forget_et_phone
									.getText().toString().trim());
							MessageBiz mb = new MessageBiz();
							mb.messageForget(handler, params);
						}
					}.start();
				} else {
					Toast.makeText(getActivity(), "用户名不能为空",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		forget_bt_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptiness is tested on the untrimmed text; the phone is then trimmed and checked
				// against the same pattern as the watcher.
				if (!TextUtils.isEmpty(forget_et_phone.getText().toString()) && !TextUtils.isEmpty(forget_et_password.getText().toString()) && !TextUtils.isEmpty(et_code.getText().toString())) {
					final String phone = forget_et_phone.getText().toString().trim();
					String telRegex = "[1][3578]\\d{9}";
					if (phone.matches(telRegex)) {
						new Thread() {
							public void run() {
								String validations = "";
								String last_opreation = "";
								// Without a prior code reply both values go out as empty strings;
								// the + "" turns whatever the getters return into text.
								if (entity != null) {
									validations = entity.getValidations() + "";
									last_opreation = entity.getLast_opreation() + "";
								}
								RequestParams params = new RequestParams();
								params.addBodyParameter("admin_name", phone);
								params.addBodyParameter("admin_pwd", forget_et_password.getText().toString().trim());
								params.addBodyParameter("validation", et_code.getText().toString().trim());
								params.addBodyParameter("validations",validations);
								params.addBodyParameter("last_opreation",last_opreation);
								MessageBiz mb = new MessageBiz();
								mb.forget(handler, params);
							}
						}.start();
					} else {
						Toast.makeText(context, "请输入正确的手机号码",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(context, "您输入的信息不完整，请填写完整后再试",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
	
	/**
	 * -1 before any countdown, 0 during ticks, 1 after the countdown ends.
	 */
	private int flag=-1;
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Marks the countdown as finished so the phone watcher controls the code button again.
			flag=1;
			bt_code.setText(" 重新验证 ");
			bt_code.setClickable(true);
			bt_code.setBackgroundColor(context.getResources().getColor(
					R.color.home_page_backgourd));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			flag =0;
			bt_code.setBackgroundColor(context.getResources().getColor(
					R.color.text_gray_color));
			bt_code.setClickable(false);
			// Whole seconds by integer division, e.g. 59500 ms left shows "59 秒".
			bt_code.setText(millisUntilFinished / 1000 + " 秒");
		}
	}

	private void hideSoftKey() {
		KeyBoardUtil kUtil = new KeyBoardUtil(context);
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			kUtil.hideKeyBoard(view);
		}
	}

	private void setData() {
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		ll_dibu.setVisibility(View.GONE);
		page_title.setText("忘记密码");
		bt_code.setClickable(false);
	}

	private void setView(View v) {
		HomePageFragment homepage = (HomePageFragment) getFragmentManager()
				.findFragmentByTag("homepagefragment");
		rl_top = (RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
		rl_title = (RelativeLayout) homepage.getView().findViewById(
				R.id.rl_title);
		iv_back = (ImageView) homepage.getView().findViewById(R.id.iv_back);
		page_title = (TextView) homepage.getView().findViewById(R.id.page_title);
		ll_dibu = (LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
		bt_code = (Button) v.findViewById(R.id.forget_bt_code);
		forget_et_phone = (EditText) v.findViewById(R.id.forget_et_phone);
		et_code = (EditText) v.findViewById(R.id.forget_et_code);
		forget_et_password = (EditText) v.findViewById(R.id.forget_et_password);
		forget_bt_commit = (Button) v.findViewById(R.id.forget_bt_commit);
		time = new TimeCount(60000,1000);// 构造CountDownTimer对象
	}

}
