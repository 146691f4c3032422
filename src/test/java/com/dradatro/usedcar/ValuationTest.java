package com.dradatro.usedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.usedcar.util.PreferenceUtil;
import com.dradatro.usedcar.view.BladeHeadView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

public class ValuationTest extends AppTestBase {
	private ListView list(int id) throws Exception {
		final ListView lv = (ListView) view(id);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	private void chooseCity() throws Exception {
		click(view(R.id.tv_city));
		assertTrue(shown("citysFragment"));
		click(view(R.id.hot_city_2));
	}

	private void chooseCar() throws Exception {
		click(view(R.id.rl_car_info));
		pick(list(R.id.listview_car_brand), "奥迪");
		pick(list(R.id.list_car_model), "奥迪A4L");
		pick(list(R.id.list_car_style), "2019款 40 TFSI 时尚型");
	}

	/** Which condition dots (一般, 良好, 优秀) show the lit image, as 1s and 0s. */
	private String litDots() {
		String lit = "";
		for (int id : new int[] { R.id.iv_bad, R.id.iv_just, R.id.iv_good }) {
			Drawable shown = ((ImageView) view(id)).getDrawable().getCurrent();
			lit += shadowOf(shown).getCreatedFromResId() == R.drawable.ico_yuan_sure ? "1" : "0";
		}
		return lit;
	}

	private void fill(int year, String mileage, String price) {
		pickDate(R.id.et_first_time, year, 5, 1);
		type(R.id.et_brand, mileage);
		type(R.id.pg_money_et, price);
	}

	@Test
	public void choosesTheCity() throws Exception {
		chooseCity();
		assertTrue(shown("pingGufragment"));
		assertEquals("上海", text(R.id.tv_city));
		assertEquals("316", new PreferenceUtil(activity).getString("city_id"));

		click(view(R.id.tv_city));
		pick(list(R.id.list_city_one), "广东");
		assertTrue(shown("citysTwoFragment"));
		pick(list(R.id.list_city_two), "广州");
		assertEquals("广州", text(R.id.tv_city));
		assertEquals("广州", new PreferenceUtil(activity).getString("choiceCity"));
		assertEquals("59", new PreferenceUtil(activity).getString("city_id"));
	}

	@Test
	public void municipalityReturnsAtOnce() throws Exception {
		click(view(R.id.tv_city));
		pick(list(R.id.list_city_one), "北京");
		assertTrue(shown("pingGufragment"));
		assertEquals("北京", text(R.id.tv_city));
		assertEquals("20", new PreferenceUtil(activity).getString("city_id"));
	}

	@Test
	public void choosesTheCar() throws Exception {
		click(view(R.id.rl_car_info));
		ListView brands = list(R.id.listview_car_brand);
		String last = "";
		for (int i = 0; i < brands.getCount(); i++) {
			View row = brands.getAdapter().getView(i, null, brands);
			TextView tag = (TextView) row.findViewById(R.id.tv_citys_letter_tag);
			String letter = tag.getVisibility() == View.VISIBLE ? tag.getText().toString() : last;
			assertTrue(letter.compareTo(last) >= 0);
			assertEquals(!letter.equals(last), tag.getVisibility() == View.VISIBLE);
			last = letter;
		}
		BladeHeadView index = (BladeHeadView) view(R.id.view_car_brand);
		float y = index.getHeight() * ('D' - 'A' + 0.5f) / 26;
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		idle();
		assertEquals("大众", ((TextView) brands.getChildAt(0).findViewById(R.id.tv_car_brand)).getText());

		pick(brands, "奥迪");
		pick(list(R.id.list_car_model), "奥迪A4L");
		pick(list(R.id.list_car_style), "2019款 40 TFSI 时尚型");
		assertTrue(shown("pingGuFragment"));
		assertEquals("奥迪  奥迪A4L  2019款 40 TFSI 时尚型", text(R.id.tv_brand));
	}

	@Test
	public void valuesTheCar() throws Exception {
		chooseCity();
		chooseCar();
		fill(2018, "5", "30");
		click(view(R.id.bt_pinggu));
		waitFor(() -> shown("PGResultFragment"));
		BigDecimal money = new BigDecimal(text(R.id.tv_price_just).replace("万", ""));
		assertTrue(money.compareTo(new BigDecimal("30")) < 0);
		BigDecimal bad = money.multiply(new BigDecimal("0.95")).setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal good = money.multiply(new BigDecimal("1.05")).setScale(2, BigDecimal.ROUND_HALF_UP);
		assertEquals(money + "万", text(R.id.tv_price_yugu));
		assertEquals(bad + "~" + good + "万", text(R.id.tv_price_qujian));
		assertEquals("奥迪  奥迪A4L  2019款 40 TFSI 时尚型", text(R.id.tv_car_info));
		assertTrue(text(R.id.tv_time).startsWith("2018年06月01日"));
		assertEquals("5万公里", text(R.id.tv_distance));
		assertEquals("上海", ((TextView) fragment("PGResultFragment").getView().findViewById(R.id.tv_city)).getText());
		assertEquals("010", litDots());
		click(view(R.id.tv_bad));
		assertEquals(bad + "万", text(R.id.tv_price_yugu));
		assertEquals("100", litDots());
		click(view(R.id.tv_good));
		assertEquals(good + "万", text(R.id.tv_price_yugu));
	}

	@Test
	public void refusesWhatTheRulesForbid() throws Exception {
		click(view(R.id.bt_pinggu));
		assertEquals("请把信息填写完整", ShadowToast.getTextOfLatestToast());

		chooseCity();
		chooseCar();
		fill(2018, "31", "30");
		click(view(R.id.bt_pinggu));
		assertEquals("抱歉，此车辆不符合借款要求", dialogMessage());
		assertTrue(shown("pingGuFragment"));
		type(R.id.et_brand, ".");
		ShadowToast.reset();
		click(view(R.id.bt_pinggu));
		assertEquals("请把信息填写完整", ShadowToast.getTextOfLatestToast());

		fill(2099, "5", "30");
		click(view(R.id.bt_pinggu));
		waitFor(() -> dialogMessage().equals("上牌时间有误"));
		assertTrue(shown("pingGuFragment"));

		fill(2018, "5", "60");
		click(view(R.id.bt_pinggu));
		waitFor(() -> shown("PGResultFragment"));
		assertEquals("推荐到\"预评\"页面提交，获得更为精确评估信息", dialogMessage());
	}
}
