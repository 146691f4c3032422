/*
 * Runs the used-car pre-evaluation form: it reads the car's details from its own inputs and drives
 * the header and footer views that belong to the home page fragment. onCreateView looks up all
 * views, fills the header, wires the click listeners and then builds the Handler; the submit
 * listener reads that handler only when clicked. Submitting starts a worker thread that either
 * posts the form through YuPingBiz or saves it and opens the login page. Replies come back as
 * Handler messages, and on success the result page replaces this one. Other screens call the
 * public set methods to restore the shared header.
 */
package com.dradatro.usedcar.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.application.CarApplication;
import com.dradatro.usedcar.biz.YuPingBiz;
import com.dradatro.usedcar.util.DateTimePickDialogUtil;
import com.dradatro.usedcar.util.DialogUtil;
import com.dradatro.usedcar.util.NoDoubleClickListener;
import com.dradatro.usedcar.util.PreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 二手车预评
 */
public class YuPingFragment extends Fragment {
	protected static final String TAG = "YuPingFragment";
	private MenuActivity context;
	private TextView home_page_title;
	private ImageView iv_location;
	private TextView tv_city;
	private Button btn;
	private EditText starttime;
	private FrameLayout frameLayout;
	private Dialog dialog;// 对话框
	private Handler handler;
	/**
	 * Form inputs; each must be non-empty before submitting, and gongli holds the mileage.
	 */
	private EditText paiqi, xinghao, kuanshi, gongli, color, money;
	private LinearLayout dibu;
	private RelativeLayout rl_top, rl_title;
	/**
	 * Brand label shown to the user; the matching id is kept in brand_id and both are set by
	 * setViewData.
	 */
	private TextView pinpai;
	/** 车辆品牌id */
	private int brand_id;

	/**
	 * Right-hand text of the home header; every method here that sets up the header hides it.
	 */
	private TextView tv;
	/**
	 * Starting value handed to the date picker for the registration date.
	 */
	private String initStartDateTime = "2014年8月23日 17:44";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records in CarApplication's static fields which page is showing; the sub-page listeners
		// below set FRAGMENT_TAG to 2 before opening.
		CarApplication.FRAGMENT_TAG = 0;
		View v = inflater.inflate(R.layout.fragment_yuping, container, false);
		context = (MenuActivity) getActivity();
		CarApplication.FRAGEMNT_FLAG = 1;
		// Must run first, because setData and setListener use the views it looks up.
		setView(v);
		setData();
		setListener();
		setHandler();
		return v;
	}

	private void setHandler() {
		// Made on the main thread in onCreateView, so handleMessage runs on that thread and may
		// touch views and fragments.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A reply that comes after this page has gone is dropped.
				if (!isAdded())
					return;
				// Code 1 carries the outcome in arg1 and a message in obj; 1001 and 1003 only show
				// a toast and leave the progress dialog open.
				switch (msg.what) {
				case 1:
					DialogUtil.dilogDismiss(dialog);
					String str = (String) msg.obj;
					// arg1 of 1 opens the result page, 0 shows the returned text; any other value
					// only closes the dialog.
					if (msg.arg1 == 1) {
						// 评估成功，显示结果页
						YPResultFragment fragment = new YPResultFragment();
						FragmentTransaction t = context
								.getSupportFragmentManager().beginTransaction();
						t.replace(R.id.fl_homepage_content, fragment,
								"yPresultFragment");
						// Removing this page in the same transaction keeps it out of the
						// container; allowing state loss lets a late reply commit after the
						// activity saved its state.
						t.remove(YuPingFragment.this);
						t.commitAllowingStateLoss();
					} else if (msg.arg1 == 0) {
						Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
					}
					break;
				case 1001:
					Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_LONG).show();
					break;
				case 1003:
					Toast.makeText(getActivity(), "获取解析错误", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}

	private void setListener() {
		// 选择城市
		tv_city.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				CarApplication.FRAGMENT_TAG=2;
				CarApplication.FRAGEMNT_FLAG = 1;
				// The city picker replaces this page in the content container.
				CitysFragment citysFragment = new CitysFragment();
				FragmentTransaction t = context.getSupportFragmentManager()
						.beginTransaction();
				t.replace(R.id.fl_homepage_content, citysFragment,
						"citysFragment");
				t.commit();
				Log.i(TAG, "选择城市");
			}
		});
		// 品牌选择
		pinpai.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View arg0) {
				CarApplication.FRAGMENT_TAG=2;
				CarBrandFragment fragment = new CarBrandFragment();
				if (!fragment.isAdded()) {
					FragmentTransaction t = context
							.getSupportFragmentManager().beginTransaction();
					// Added on top rather than replacing, so this page and its typed values remain
					// underneath.
					t.add(R.id.fl_homepage_content, fragment,
							"carBrandFragment");
					t.commit();
				}
			}
		});

		// 排气量
		paiqi.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View arg0) {
				CarApplication.FRAGMENT_TAG=2;
				FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
				t.add(R.id.fl_homepage_content, new PaiQiLFragment(), "paiQiLFragment");
				// Unlike the brand picker, this hides the form while the displacement picker is
				// shown.
				t.hide(YuPingFragment.this);
				t.commit();
			}
		});

		// 评估
		btn.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View arg0) {
				// All seven text fields must be filled; the brand label is not checked, so
				// brand_id stays 0 if no brand was picked.
				if (!TextUtils.isEmpty(xinghao.getText().toString())
						&& !TextUtils.isEmpty(kuanshi.getText().toString())
						&& !TextUtils.isEmpty(gongli.getText().toString())
						&& !TextUtils.isEmpty(starttime.getText().toString())
						&& !TextUtils.isEmpty(paiqi.getText().toString())
						&& !TextUtils.isEmpty(color.getText().toString())
						&& !TextUtils.isEmpty(money.getText().toString())) {
					// NaN is the fallback because every comparison with it is false: "12.5" passes
					// the check below, "45" is refused, and "." becomes NaN and is refused too.
					float millage = Float.NaN;
					try {
						millage = Float.parseFloat(gongli.getText()
								.toString());
					} catch (NumberFormatException e) {
						// A lone "." is no number, and NaN takes the refusal below.
					}
					if (millage <= 30) {

						dialog = DialogUtil
								.createDialog(getActivity(),
										R.layout.myprogressdialogpic,
										R.style.myProgressBarStyleLarge, null);
						// Date parsing, preference reads and the request start off the main
						// thread; the dialog created above stays up until a reply or the login
						// path closes it.
						new Thread() {
							private String timeStart;
							private Date d;

							@Override
							public void run() {
								String time_start = starttime.getText()
										.toString();
								// 2014年9月23日
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
										"yyyy年MM月dd日");
								try {
									d = simpleDateFormat.parse(time_start);
									long l = d.getTime();
									// 毫秒转为秒
									timeStart = String.valueOf(l / 1000);
								} catch (ParseException e) {

									e.printStackTrace();
								}
								PreferenceUtil preferenceUtil = new PreferenceUtil(
										context);
								// A stored admin_id decides between sending the request now and
								// going to login first.
								if (preferenceUtil.getString("admin_id") != null) {
									RequestParams params = new RequestParams();
									/** 品牌id **/
									params.addBodyParameter("new_brand", brand_id
											+ "");
									/** 型号 **/
									params.addBodyParameter("new_mode", xinghao
											.getText().toString().trim());
									/** 款式 **/
									params.addBodyParameter("new_style", kuanshi
											.getText().toString().trim());
									/** 上牌时间 */
									params.addBodyParameter("tegister_time",
											timeStart + "");
									/** 行驶公里数 **/
									params.addBodyParameter("new_kilometre",
											gongli.getText().toString().trim());
									/** 预估价 */
									params.addBodyParameter("user_money", money
											.getText().toString().trim());
									/** 评估人 */
									params.addBodyParameter("admin_id",
											new PreferenceUtil(context).getString("admin_id"));
									
									// When no name is stored, the literal text "null" is sent as
									// admin_name.
									if (new PreferenceUtil(context).getString("admin_name") != null) {
										params.addBodyParameter("admin_name",
												new PreferenceUtil(context).getString("admin_name"));
										
									} else {
										
										params.addBodyParameter("admin_name",
												"null");
									}
									
									// 城市
									params.addBodyParameter("new_city_id", tv_city
											.getText().toString().trim()
											+ "");
									YuPingBiz bizHomeFragment = new YuPingBiz();
									// YuPingBiz reports back through handler using the message
									// codes handled in setHandler.
									bizHomeFragment
											.getData(handler, params);
								} else {
									// 未登录：保存填写的信息后跳转登录
									new PreferenceUtil(context).save("brand_id", brand_id + "");
									new PreferenceUtil(context).save("new_mode", xinghao.getText().toString().trim());
									new PreferenceUtil(context).save("new_style", kuanshi.getText().toString().trim());
									new PreferenceUtil(context).save("tegister_time", timeStart + "");
									new PreferenceUtil(context).save("new_kilometre", gongli.getText().toString().trim());
									new PreferenceUtil(context).save("user_money", money.getText().toString().trim());
									DialogUtil.dilogDismiss(dialog);
									// The login page replaces this one, so the form is rebuilt
									// when this fragment is shown again.
									LoginFragment fragment = new LoginFragment();
									FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
									t.replace(R.id.fl_homepage_content, fragment, "loginFragment");
									t.commit();
								}
							}
						}.start();

					} else {
						Toast.makeText(context, "公里数请输入0-30的数字", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(getActivity(), "请把信息填写完整", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/** 初始化显示品牌 */
	public void setViewData(String name, int id) {

		// Called with a picked brand's name and id; the id is what gets sent as new_brand.
		tv.setVisibility(View.GONE);
		rl_top.setVisibility(View.VISIBLE);
		rl_title.setVisibility(View.GONE);
		dibu.setVisibility(View.VISIBLE);
		pinpai.setText(name);
		pinpai.setTextColor(0xff666666);
		brand_id = id;
	}

	/** 初始化标题栏和城市显示 */
	public void setData() {

		// Restores the header for this page; the city is read from the "choiceCity" preference and
		// the current text is kept when none is stored.
		rl_top.setVisibility(View.VISIBLE);
		rl_title.setVisibility(View.GONE);
		home_page_title.setText("二手车预评");
		iv_location.setVisibility(View.VISIBLE);
		tv_city.setVisibility(View.VISIBLE);
		dibu.setVisibility(View.VISIBLE);
		String citys = new PreferenceUtil(context).getStringValue("choiceCity");
		if (citys != null) {
			tv_city.setText(citys);
		}
		tv.setVisibility(View.GONE);
	}

	/** 恢复标题栏和底部显示 */
	public void setFragmentData() {

		// Restores only the header and footer, leaving all typed values in place.
		rl_top.setVisibility(View.VISIBLE);
		rl_title.setVisibility(View.GONE);
		dibu.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
	}

	/** 返回当前页面 清除各项数据 */
	public void setResultData() {

		// Clears the brand label and five inputs, but the registration date, price and brand_id
		// keep their values.
		rl_top.setVisibility(View.VISIBLE);
		rl_title.setVisibility(View.GONE);
		dibu.setVisibility(View.VISIBLE);
		paiqi.setText("");
		pinpai.setText("");
		xinghao.setText("");
		kuanshi.setText("");
		gongli.setText("");
		color.setText("");
		tv.setVisibility(View.GONE);
	}

	/***********************************
	 * <P>
	 * Description:初始化控件
	 * </P>
	 * 
	 * @param v
	 */
	private void setView(View v) {
		// The header views belong to the fragment tagged "homepagefragment", which must already be
		// in this fragment manager with its view created.
		HomePageFragment homepage = (HomePageFragment) getFragmentManager()
				.findFragmentByTag("homepagefragment");
		tv = (TextView) homepage.getView().findViewById(R.id.tv_right);
		dibu = (LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
		rl_top = (RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
		rl_title = (RelativeLayout) homepage.getView().findViewById(
				R.id.rl_title);
		home_page_title = (TextView) homepage.getView().findViewById(
				R.id.home_page_title);
		iv_location = (ImageView) homepage.getView().findViewById(
				R.id.iv_location);
		tv_city = (TextView) homepage.getView().findViewById(R.id.tv_city);
		frameLayout = (FrameLayout) homepage.getView().findViewById(
				R.id.fl_homepage_content);

		// The fields from here on come from this page's own layout.
		paiqi = (EditText) v.findViewById(R.id.yuping_fragment_paiqi_et);
		pinpai = (TextView) v
				.findViewById(R.id.yuping_fragment_pinpai_xuanze_tv);
		xinghao = (EditText) v.findViewById(R.id.yuping_fragment_style_xuanze_et);
		kuanshi = (EditText) v.findViewById(R.id.yuping_fragment_cheliang_et);
		gongli = (EditText) v.findViewById(R.id.yuping_fragment_xingshilicheng_et);
		color = (EditText) v.findViewById(R.id.yuping_fragment_car_colr_et);
		btn = (Button) v.findViewById(R.id.yuping_fragment_bt);
		money = (EditText) v.findViewById(R.id.yuping_fragment_fapiao_et);
		paiqi.setTextColor(0xff666666);
		xinghao.setTextColor(0xff666666);
		gongli.setTextColor(0xff666666);
		color.setTextColor(0xff666666);
		kuanshi.setTextColor(0xff666666);

		starttime = (EditText) v
				.findViewById(R.id.yuping_fragment_shangpai_time_et);
		// The picker writes the chosen date into starttime, and the submit thread later parses it
		// with the pattern above.
		starttime.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View arg0) {
				// 上牌时间
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						getActivity(), initStartDateTime);
				dateTimePicKDialog.dateTimePicKDialog(starttime);
				starttime.setTextColor(0xff666666);
			}
		});
	}
}
