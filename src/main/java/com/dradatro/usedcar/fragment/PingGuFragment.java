/*
 * Runs a used-car valuation form: onCreateView wires a message handler, binds views (several
 * borrowed from the HomePageFragment title bar), fills the fields from arguments and preferences,
 * starts Baidu location and attaches click listeners. Tapping the valuation button validates the
 * input in DataIsNull, builds request parameters from preferences and fields, and passes them with
 * the handler to PingGuBiz while a progress dialog shows. The handler turns a what=2 message into
 * a PGResultFragment that replaces the shared content frame, and it dismisses the progress dialog
 * after every message. The location listener reports the city back through the same handler as
 * what=1.
 */
package com.dradatro.usedcar.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.lidroid.xutils.http.RequestParams;
import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.application.CarApplication;
import com.dradatro.usedcar.biz.PingGuBiz;
import com.dradatro.usedcar.entity.PGResultInfo;
import com.dradatro.usedcar.util.DateTimePickDialogUtil;
import com.dradatro.usedcar.util.DialogUtil;
import com.dradatro.usedcar.util.NetWorkUtil;
import com.dradatro.usedcar.util.NoDoubleClickListener;
import com.dradatro.usedcar.util.PreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PingGuFragment extends Fragment {
	/**
	 * Each fix stops the client, so the 5000 ms scan set in setLocation ends after the first
	 * non-null fix. The city then goes to the handler as a message, so the title bar is changed
	 * inside handleMessage.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// May be null when no address was resolved; handler case 1 ignores null or empty
			// names.
			city = location.getCity();
			mLocClient.stop(); // 找到城市后，停止

			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = city;
			handler.sendMessage(msg);
		}
	}
	private String licheng;
	private String city;
	private String time;
	private String brand;

	private Dialog dialog;
	private String price;

	private TextView tv;

	private TextView home_page_title;
	private ImageView iv_location;
	private TextView tv_city;
	private MenuActivity context;
	private FrameLayout frameLayout;
	private EditText et_brand;
	private EditText et_first_time;
	private LinearLayout dibu;
	private RelativeLayout rl_title;
	private RelativeLayout rl_top;
	/**
	 * Overwritten in onCreateView with the current time in the same pattern, so the date picker
	 * opens at the present moment.
	 */
	private String initStartDateTime = "2014年8月23日 17:44";
	private RelativeLayout rl_car_info;
	private TextView tv_brand;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	private Button bt_pinggu;
	private Handler handler;
	private PGResultInfo result;
	private PreferenceUtil util;
	private EditText pg_money_et;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CarApplication.FRAGMENT_TAG = 0;
		View mainView = inflater.inflate(R.layout.fragment_pinggu, container, false);
		context = (MenuActivity) getActivity();

		long currentTime = System.currentTimeMillis();
		
		Date date = new Date(currentTime);
		SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");  
		initStartDateTime=format.format(date);
		
		// Order matters: setData needs the views bound by setView, and location starts after
		// setData so that util is set before a what=1 message can call util.save.
		setHandler();
		setView(mainView);
		setData();
		NetWorkUtil.checkNetworkState(getActivity());
		setLocation();

		setListener();

		return mainView;
	}

	private void setHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The city is written only while MenuActivity.city_type is true; clearing it
					// after one write stops later fixes from replacing a city the user picked.
					if (MenuActivity.city_type == true) {
						String city_name = (String) msg.obj;
						if (city_name != null && !city_name.isEmpty()) {
							tv_city.setText(city_name);
							MenuActivity.city_type = false;
							util.save("choiceCity", city_name);
						}
					}
					break;
				case 1001:
					Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
					break;
				case 1003:
					showDialog(msg.obj.toString());
					break;
				// The result screen gets the inputs captured by the last DataIsNull call plus the
				// shown city text, not the located city field.
				case 2:
					result = (PGResultInfo) msg.obj;
					Bundle b = new Bundle();
					b.putString("fragment_id", "1");
					b.putString("money",result.getMoney().toString()+"");
					b.putString("url",result.getUrl().toString()+"");
					b.putString("brand",brand);
					b.putString("time",time);
					b.putString("licheng",licheng);
					
					b.putString("city", tv_city.getText().toString().trim()+"");
					PGResultFragment resultFragment = new PGResultFragment();
					FragmentTransaction t = context
							.getSupportFragmentManager().beginTransaction();
					resultFragment.setArguments(b);
					t.replace(R.id.fl_homepage_content, resultFragment,
							"PGResultFragment");
					// This message can arrive after the activity saved its state; unlike commit,
					// commitAllowingStateLoss does not throw in that case.
					t.commitAllowingStateLoss();
					break;
				}
				// Runs for every message code, including ones the switch does not handle, so any
				// reply ends the progress dialog.
				DialogUtil.dilogDismiss(dialog);
			}

		};
	}
	
	/**
	 * Shows a one-button message dialog three quarters of the screen wide, e.g. 810 px on a 1080
	 * px display; OK only dismisses it.
	 */
	private void showDialog(String text){
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		View view = context.getLayoutInflater().inflate(R.layout.dialog_view, null);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_message.setText(text);
		// This local dialog shadows the progress-dialog field, so dismissing it leaves that field
		// alone.
		final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		
		dialog.setContentView(view, new ViewGroup.LayoutParams(width * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
	}
	private void setListener() {
		// Both pickers set the CarApplication flags and replace the shared content frame; tv_city
		// belongs to the home page title bar, not this layout.
		tv_city.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				CarApplication.FRAGMENT_TAG = 1;
				CarApplication.FRAGEMNT_FLAG = 0;
				CitysFragment citysFragment = new CitysFragment();
				FragmentTransaction t = context.getSupportFragmentManager()
						.beginTransaction();
				t.replace(R.id.fl_homepage_content, citysFragment,
						"citysFragment");
				t.commit();
			}
		});
		rl_car_info.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				CarApplication.FRAGMENT_TAG = 1;
				CarApplication.FRAGEMNT_FLAG = 0;
				CarBrandFragment brandFragment = new CarBrandFragment();
				FragmentTransaction t = context.getSupportFragmentManager()
						.beginTransaction();
				t.replace(R.id.fl_homepage_content, brandFragment,
						"carBrandFragment");
				t.commit();
			}
		});

		et_first_time.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						getActivity(), initStartDateTime);
				// The picker writes its choice into et_first_time, which DataIsNull later reads as
				// time.
				dateTimePicKDialog.dateTimePicKDialog(et_first_time);
			}
		});

		bt_pinggu.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// DataIsNull also refreshes brand, time, licheng, price and util, which the lines
				// below and handler case 2 rely on.
				if (!DataIsNull()) {
					String brand_id = util.getStringValue("brand_id");
					String style_id = util.getStringValue("style_id");
					String model_id = util.getStringValue("model_id");
					String new_kilometre = et_brand.getText().toString().trim();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy年MM月dd日");
					Date d = new Date();
					try {
						// DateFormat.parse reads from the start and ignores trailing text, so
						// "2014年8月23日 17:44" gives midnight of that day; on failure d keeps the
						// current time.
						d= formatter.parse(time);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Milliseconds to whole seconds, e.g. 1408723200000 becomes "1408723200".
					String tegister_time = String.valueOf(d.getTime()/1000);

					RequestParams params = new RequestParams();
					// A missing value is sent as the literal text "null".
					if(new PreferenceUtil(context).getString("admin_id")!=null){
						params.addBodyParameter("admin_id", new PreferenceUtil(context).getString("admin_id"));
					}else{
						params.addBodyParameter("admin_id", "null");
					}
					if(new PreferenceUtil(context).getString("admin_name")!=null){
						params.addBodyParameter("admin_name", new PreferenceUtil(context).getString("admin_name"));
					}else{
						params.addBodyParameter("admin_name", "null");
					}
					params.addBodyParameter("brand_id", brand_id);
					params.addBodyParameter("style_id", style_id);
					params.addBodyParameter("kilometre", new_kilometre);
					params.addBodyParameter("price", price);
					params.addBodyParameter("model_id", model_id);
					params.addBodyParameter("tegister_time", tegister_time);
					// PingGuBiz receives the handler, whose switch above handles result, failure
					// and message codes.
					new PingGuBiz().PingGuNow(handler, params);
					dialog = DialogUtil.createDialog(getActivity(),
							R.layout.myprogressdialogpic,
							R.style.myProgressBarStyleLarge, null);

				}

			}
		});
	}

	// 返回 true 表示信息不完整或车辆不符合要求，不发起估值
	private boolean DataIsNull() {
		boolean flag = false;
		brand = tv_brand.getText().toString().trim()+"";
		time = et_first_time.getText().toString().trim()+"";
		licheng = et_brand.getText().toString().trim()+"";
		String chengshi = tv_city.getText().toString().trim()+"";
		price = pg_money_et.getText().toString().trim()+"";
		
		// "城市" is the placeholder setData shows when no city was saved, so it counts as not filled
		// in.
		if (!brand.isEmpty() && !time.isEmpty() && !licheng.isEmpty()
				&& !chengshi.equals("城市") && !price.isEmpty()) {
			// Mileage must lie in (0, 30]. Anything else shows the refusal dialog and blocks the
			// request. A mileage or price that is no number, such as a lone ".", counts as not
			// filled in.
			try {
				if (Double.parseDouble(licheng) <= 30 && Double.parseDouble(licheng)> 0) {
					// Replaces the util created in setData.
					util = new PreferenceUtil(context);
					// A price above 50 or below 0 stores "-1" but leaves flag false, so the request
					// is still sent, and the raw entered price is posted as its "price" parameter.
					if (Double.parseDouble(price)<= 50 && Double.parseDouble(price)>= 0 ) {
						util.save("price", price);
					} else {
						util.save("price", "-1");
						flag = false;
					}
				} else {
					showDialog("抱歉，此车辆不符合借款要求");
					flag = true;
				}
			} catch (NumberFormatException e) {
				Toast.makeText(context, "请把信息填写完整", Toast.LENGTH_SHORT).show();
				flag = true;
			}
		} else {
			Toast.makeText(context, "请把信息填写完整", Toast.LENGTH_SHORT).show();
			flag = true;
		}
		return flag;

	}

	private void setLocation() {
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void setData() {
		tv.setVisibility(View.GONE);
		dibu.setVisibility(View.VISIBLE);
		rl_top.setVisibility(View.VISIBLE);
		rl_title.setVisibility(View.GONE);
		home_page_title.setText("二手车估值");
		iv_location.setVisibility(View.VISIBLE);
		tv_city.setVisibility(View.VISIBLE);
		et_brand.setSelection(et_brand.getText().toString().length());

		Bundle b = getArguments();
		if (b != null) {
			// With CarInfoFlag set, the brand, model and style names saved in preferences are
			// joined with two spaces, e.g. "A  B  C".
			if (b.getBoolean("CarInfoFlag")) {
				PreferenceUtil util = new PreferenceUtil(context);

				String car = util.getStringValue("brand_name") + "  "
						+ util.getStringValue("model_name") + "  "
						+ util.getStringValue("style_name");

				tv_brand.setText(car);
				tv_brand.setGravity(Gravity.CENTER);
				tv_brand.setTextColor(getResources()
						.getColor(R.color.back_color));
			}
		}
		this.util = new PreferenceUtil(context);
		String citys = this.util.getStringValue("choiceCity");
		// A null, empty or "-1" saved city falls back to the placeholder; the progress dialog is
		// dismissed either way.
		if (citys != null && !citys.equals("-1") && !citys.isEmpty()) {
			tv_city.setText(citys);
			DialogUtil.dilogDismiss(dialog);
		} else {
			tv_city.setText("城市");
			DialogUtil.dilogDismiss(dialog);
		}

	}

	private void setView(View v) {
		// 获取HomePageFragment
		HomePageFragment homepage = (HomePageFragment) getFragmentManager()
				.findFragmentByTag("homepagefragment");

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
		rl_car_info = (RelativeLayout) v.findViewById(R.id.rl_car_info);
		et_brand = (EditText) v.findViewById(R.id.et_brand);
		bt_pinggu = (Button) v.findViewById(R.id.bt_pinggu);
		et_first_time = (EditText) v.findViewById(R.id.et_first_time);
		// This first progress dialog is dismissed in setData; each valuation request creates a new
		// one.
		dialog = DialogUtil.createDialog(getActivity(),
				R.layout.myprogressdialogpic, R.style.myProgressBarStyleLarge,
				null);
		tv_brand = (TextView) v.findViewById(R.id.tv_brand);
		pg_money_et = (EditText) v.findViewById(R.id.pg_money_et);
		dibu = (LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
		tv = (TextView) homepage.getView().findViewById(R.id.tv_right);
	}

}
