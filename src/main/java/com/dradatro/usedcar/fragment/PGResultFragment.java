/*
 * Shows a used-car valuation result from the fragment's arguments: a base price in 万, plus a lower
 * and an upper figure at 95% and 105% of it, each rounded to two decimals. onCreateView runs
 * setView, setData, setHandler and setListener in that order. setView borrows the title bar, back
 * button and bottom bar from the fragment tagged "homepagefragment". setData fills the fields that
 * the image loader and the three price-tab listeners later read. The back button replaces the main
 * content area with a fragment chosen by the "fragment_id" argument.
 */
package com.dradatro.usedcar.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.application.CarApplication;
import com.dradatro.usedcar.util.PreferenceUtil;

import java.math.BigDecimal;

/**
 * 评估结果页面
 */
public class PGResultFragment extends Fragment {
	private MenuActivity context;
	private ImageView iv_bad, iv_good, iv_just, iv_back;
	private TextView tv_bad, tv_good, tv_just, page_title;
	private View cursor_view1, cursor_view2, cursor_view3;
	private TextView tv_price_yugu, tv_price_qujian;
	private TextView tv_price_bad, tv_price_just, tv_price_good;
	private String url, money;
	private ImageView iv_car;
	private TextView tv_car_info, tv_time, tv_distance, tv_city;
	/**
	 * Two-decimal prices computed once in setData and reused by the tab click listeners; they stay
	 * null until setData has run.
	 */
	private BigDecimal bd_price, bd_badprice, bd_goodprice;
	private RelativeLayout rl_title, rl_top;
	private LinearLayout dibu;
	private TextView tv;
	private PreferenceUtil util;
	/**
	 * Argument that picks the screen to return to: "1" goes to PingGuFragment, "2" to
	 * MyApplyFragment, and any other value makes the back navigation do nothing.
	 */
	private String fragment_id;
	private Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CarApplication.FRAGMENT_TAG = 1;
		View v = inflater.inflate(R.layout.fragment_pinggu_result, container,
				false);
		context = (MenuActivity) getActivity();
		// Order matters: setData needs the views found by setView, and setHandler and setListener
		// read url, fragment_id and the price fields that setData assigns.
		setView(v);
		setData();
		setHandler();
		setListener();
		return v;
	}

	private void setHandler() {
		// The image is loaded only for a non-null, non-empty url; otherwise iv_car keeps whatever
		// its layout defines.
		if (null != url && !"".equals(url)) {
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(iv_car, url);
		}
	}

	/**
	 * Same navigation as the iv_back listener, callable from outside the fragment; each branch
	 * commits its replacement in a new transaction.
	 */
	public void back() {
		if (fragment_id.equals("2")) {
			MyApplyFragment applyFragment = new MyApplyFragment();
			FragmentTransaction t = context.getSupportFragmentManager()
					.beginTransaction();
			t.replace(R.id.fl_homepage_content, applyFragment, "myApplyFragment");
			t.commit();
		} else if (fragment_id.equals("1")) {
			PingGuFragment pingGu = new PingGuFragment();
			FragmentTransaction t = context.getSupportFragmentManager()
					.beginTransaction();
			t.replace(R.id.fl_homepage_content, pingGu, "pingGufragment");
			t.commit();
		}
	}

	private void setListener() {
		// iv_back belongs to the home page fragment's shared title bar, so setting it here
		// replaces any listener an earlier screen put on the same button.
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fragment_id.equals("2")) {
					MyApplyFragment applyFragment = new MyApplyFragment();
					FragmentTransaction t = context.getSupportFragmentManager()
							.beginTransaction();
					t.replace(R.id.fl_homepage_content, applyFragment,
							"myApplyFragment");
					t.commit();
				} else if (fragment_id.equals("1")) {
					PingGuFragment pingGu = new PingGuFragment();
					FragmentTransaction t = context.getSupportFragmentManager()
							.beginTransaction();
					t.replace(R.id.fl_homepage_content, pingGu,
							"pingGufragment");
					t.commit();
				}
			}
		});
		tv_bad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab highlights its column and copies its price into the large estimate
				// field: index 0 is the low price, 1 the base price and 2 the high price.
				changeColor(0);
				tv_price_yugu.setText(bd_badprice + "万");
			}
		});
		tv_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeColor(2);
				tv_price_yugu.setText(bd_goodprice + "万");
			}
		});
		tv_just.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeColor(1);
				tv_price_yugu.setText(bd_price + "万");
			}
		});
	}

	/**
	 * Resets the text colour, price background and cursor line of all three columns, then marks
	 * column i (0 low, 1 base, 2 high) with the home page colour and the yellow marker; any other
	 * i leaves every column in the reset style.
	 */
	private void changeColor(int i) {
		iv_bad.setSelected(false);
		tv_bad.setTextColor(getResources().getColor(R.color.text_color));
		tv_price_bad.setBackgroundResource(0);
		cursor_view1.setBackgroundColor(getResources().getColor(
				R.color.listview_line_color));
		iv_just.setSelected(true);
		tv_just.setTextColor(getResources().getColor(R.color.text_color));
		tv_price_just.setBackgroundResource(0);
		cursor_view2.setBackgroundColor(getResources().getColor(
				R.color.listview_line_color));
		iv_good.setSelected(false);
		tv_good.setTextColor(getResources().getColor(R.color.text_color));
		tv_price_good.setBackgroundResource(0);
		cursor_view3.setBackgroundColor(getResources().getColor(
				R.color.listview_line_color));
		switch (i) {
		case 0:
			iv_bad.setSelected(true);
			tv_bad.setTextColor(getResources().getColor(
					R.color.home_page_backgourd));
			tv_price_bad.setBackgroundResource(R.drawable.ico_yellow);
			cursor_view1.setBackgroundColor(getResources().getColor(
					R.color.home_page_backgourd));
			break;
		case 1:
			iv_just.setSelected(false);
			tv_just.setTextColor(getResources().getColor(
					R.color.home_page_backgourd));
			tv_price_just.setBackgroundResource(R.drawable.ico_yellow);
			cursor_view2.setBackgroundColor(getResources().getColor(
					R.color.home_page_backgourd));
			break;
		case 2:
			iv_good.setSelected(true);
			tv_good.setTextColor(getResources().getColor(
					R.color.home_page_backgourd));
			tv_price_good.setBackgroundResource(R.drawable.ico_yellow);
			cursor_view3.setBackgroundColor(getResources().getColor(
					R.color.home_page_backgourd));
			break;

		default:
			break;
		}
	}

	/**
	 * Hides the home page's right-hand title text, bottom bar and top bar and shows its plain
	 * title row, then fills the car details and prices from the arguments.
	 */
	private void setData() {
		tv.setVisibility(View.GONE);
		dibu.setVisibility(View.GONE);
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		page_title.setText("评估结果");
		bundle = getArguments();
		// money must parse as a double: a missing value or non-numeric text makes
		// Double.parseDouble throw, and onCreateView never returns the view.
		money = bundle.getString("money");
		url = bundle.getString("url");
		String brand = bundle.getString("brand");
		String time = bundle.getString("time");
		String licheng = bundle.getString("licheng");
		String city = bundle.getString("city");
		tv_car_info.setText(brand);
		tv_time.setText(time + "上牌");
		tv_distance.setText(licheng + "万公里");
		tv_city.setText(city + "");
		Double price = Double.parseDouble(money);
		// 保证价格是两位小数
		bd_price = new BigDecimal(Double.toString(price));
		bd_price = bd_price.setScale(2, BigDecimal.ROUND_HALF_UP);

		// The low and high figures are ±5% of the unrounded price, each rounded on its own: money
		// "10" gives 9.50, 10.00 and 10.50, and the range reads "9.50~10.50万".
		Double badprice = price * 0.95;// 四舍五入
		bd_badprice = new BigDecimal(Double.toString(badprice));
		bd_badprice = bd_badprice.setScale(2, BigDecimal.ROUND_HALF_UP);

		Double goodprice = price * 1.05;
		bd_goodprice = new BigDecimal(Double.toString(goodprice));
		bd_goodprice = bd_goodprice.setScale(2, BigDecimal.ROUND_HALF_UP);

		// The estimate field starts at the base price until one of the tabs is tapped.
		tv_price_yugu.setText(bd_price + "万");
		tv_price_qujian.setText(bd_badprice + "~" + bd_goodprice + "万");

		tv_price_just.setText(bd_price + "万");
		tv_price_bad.setText(bd_badprice + "万");
		tv_price_good.setText(bd_goodprice + "万");

		util = new PreferenceUtil(context);
		// The prompt dialog appears only when the stored "price" preference equals "-1" and the
		// screen was opened with fragment_id "1".
		String fp_price = util.getStringValue("price");

		fragment_id = bundle.getString("fragment_id");

		if ("-1".equals(fp_price) && fragment_id.equals("1")) {
			String text = "推荐到\"预评\"页面提交，获得更为精确评估信息";
			showDialog(text);
		}

	}

	/**
	 * Builds a prompt three quarters of the screen wide, e.g. 810 px on a 1080 px display, with
	 * the message in tv_message; touching outside does not close it, and tapping tv_ok dismisses
	 * it.
	 */
	private void showDialog(String text) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		final View view = context.getLayoutInflater().inflate(
				R.layout.dialog_view, null);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_message.setText(text);

		final Dialog dialog = new Dialog(context,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(width * 3 / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT));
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

	/**
	 * Requires the fragment tagged "homepagefragment" to exist in this fragment manager with its
	 * view created, or the first lookup fails. The title bar, back button, bottom bar and
	 * right-hand text come from that shared view; all other views come from this fragment's
	 * layout.
	 */
	private void setView(View v) {
		HomePageFragment homepage = (HomePageFragment) getFragmentManager()
				.findFragmentByTag("homepagefragment");
		rl_top = (RelativeLayout) homepage.getView()
				.findViewById(R.id.rl_top);
		rl_title = (RelativeLayout) homepage.getView().findViewById(
				R.id.rl_title);
		iv_back = (ImageView) homepage.getView()
				.findViewById(R.id.iv_back);
		page_title = (TextView) homepage.getView().findViewById(
				R.id.page_title);

		tv_bad = (TextView) v.findViewById(R.id.tv_bad);
		tv_good = (TextView) v.findViewById(R.id.tv_good);
		tv_just = (TextView) v.findViewById(R.id.tv_just);

		cursor_view1 = v.findViewById(R.id.cursor_view1);
		cursor_view2 = v.findViewById(R.id.cursor_view2);
		cursor_view3 = v.findViewById(R.id.cursor_view3);

		tv_price_bad = (TextView) v.findViewById(R.id.tv_price_bad);
		tv_price_just = (TextView) v.findViewById(R.id.tv_price_just);
		tv_price_good = (TextView) v.findViewById(R.id.tv_price_good);

		tv_price_yugu = (TextView) v.findViewById(R.id.tv_price_yugu);
		tv_price_qujian = (TextView) v.findViewById(R.id.tv_price_qujian);

		iv_car = (ImageView) v.findViewById(R.id.iv_car);
		tv_car_info = (TextView) v.findViewById(R.id.tv_car_info);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		tv_distance = (TextView) v.findViewById(R.id.tv_distance);
		tv_city = (TextView) v.findViewById(R.id.tv_city);

		iv_bad = (ImageView) v.findViewById(R.id.iv_bad);
		iv_just = (ImageView) v.findViewById(R.id.iv_just);
		iv_good = (ImageView) v.findViewById(R.id.iv_good);

		dibu = (LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
		tv = (TextView) homepage.getView().findViewById(R.id.tv_right);
	}

}
