/*
 * Checks the evaluation records list: order, empty page, swipe-to-delete, opening a record by its
 * state, and clearing all. The seed gives user 1 three records, user 2 none and user 3 one, so
 * every delete and clear must leave user 3's record in the store.
 */
package com.dradatro.usedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradatro.usedcar.view.slidelistview.SlideListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.Map;

public class RecordsTest extends AppTestBase {
	@Override
	protected String seed() {
		return "{\"users\":[{\"admin_id\":\"1\",\"admin_name\":\"13800000001\",\"admin_pwd\":\"123456\"},"
				+ "{\"admin_id\":\"2\",\"admin_name\":\"13800000002\",\"admin_pwd\":\"123456\"}],\"records\":["
				+ record(1, 1, "1", "大众", "朗逸", "") + "," + record(2, 1, "2", "奥迪", "奥迪A4L", "") + ","
				+ record(3, 1, "3", "丰田", "卡罗拉", "车辆信息不完整") + "," + record(4, 3, "1", "本田", "思域", "") + "]}";
	}

	/** 2023-11-14 16:58 on this machine's clock, in seconds: record 3's time. */
	private static final long AT_16_58 = new GregorianCalendar(2023, 10, 14, 16, 58).getTimeInMillis() / 1000;

	private static String record(int id, int user, String state, String brand, String model, String reject) {
		// Each addtime is 100 s apart around record 3: record 1 is AT_16_58-200, record 2 -100,
		// record 3 +0 and record 4 +100, so user 1's newest first are 3, 2, 1.
		return "{\"new_information_id\":\"" + id + "\",\"admin_id\":\"" + user + "\",\"addtime\":\"" + (AT_16_58 + (id - 3) * 100)
				+ "\",\"brand_id\":\"1\",\"brand_name\":\"" + brand + "\",\"new_mode\":\"" + model
				+ "\",\"new_style\":\"2019款\",\"new_kilometre\":\"3\",\"tegister_time\":\"1552608000\",\"new_city_id\":\"北京\""
				+ ",\"user_money\":\"20\",\"money\":\"12.5\",\"url\":\"\",\"state\":\"" + state + "\",\"reject\":\"" + reject + "\"}";
	}

	private SlideListView openRecords(String phone) throws Exception {
		login(phone, "123456");
		click(view(R.id.rl_pg_apply));
		final SlideListView list = (SlideListView) view(R.id.lv_apply);
		// getChildAt is used on rows later, so this waits until every row is laid out as a child,
		// or the empty page shows.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getCount()
				|| view(R.id.rl_empty).getVisibility() == View.VISIBLE);
		return list;
	}

	private String carOf(View row) {
		return ((TextView) row.findViewById(R.id.tv_car_info)).getText().toString();
	}

	private void touch(SlideListView list, int action, float x, float y, long down, long at) {
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger swiping the row from right to left. */
	private void swipe(SlideListView list, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		float w = list.getWidth();
		long down = SystemClock.uptimeMillis();
		// The finger goes down at 80% of the width and moves left by 10% every 20 ms for six
		// steps, lifting at 20% after 140 ms.
		touch(list, MotionEvent.ACTION_DOWN, w * 0.8f, y, down, down);
		for (int i = 1; i <= 6; i++) {
			touch(list, MotionEvent.ACTION_MOVE, w * (0.8f - 0.1f * i), y, down, down + 20 * i);
		}
		touch(list, MotionEvent.ACTION_UP, w * 0.2f, y, down, down + 140);
		// Half a second of looper time lets the slide animation finish before the row is
		// inspected.
		settle();
	}

	/** A finger tapping the row. */
	private void tap(SlideListView list, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, y, down, down);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() / 2f, y, down, down + 50);
		settle();
	}

	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void listsTheRecords() throws Exception {
		SlideListView list = openRecords("13800000001");
		assertEquals(3, list.getCount());
		assertEquals("丰田 卡罗拉 2019款", carOf(list.getChildAt(0)));
		assertEquals("奥迪 奥迪A4L 2019款", carOf(list.getChildAt(1)));
		assertEquals("大众 朗逸 2019款", carOf(list.getChildAt(2)));
		assertEquals("2023-11-14 16:58", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
		assertEquals(View.GONE, view(R.id.rl_empty).getVisibility());
	}

	@Test
	public void showsTheEmptyPageThatLeadsToPreEvaluation() throws Exception {
		openRecords("13800000002");
		assertEquals(View.VISIBLE, view(R.id.rl_empty).getVisibility());
		click(view(R.id.bt_go));
		assertTrue(shown("yuPingFragment"));
		assertTrue(view(R.id.btn_yuping).isSelected());
	}

	@Test
	public void deletesARowBySwipingIt() throws Exception {
		final SlideListView list = openRecords("13800000001");
		// Always swipes the first row; after each delete the list must shrink by one, ending at
		// zero.
		for (int left = 2; left >= 0; left--) {
			View row = list.getChildAt(0);
			swipe(list, row);
			View delete = row.findViewById(R.id.delete);
			assertTrue(delete.isShown());
			assertTrue(row.findViewById(R.id.slide_id_front_view).getTranslationX() < 0);
			delete.performClick();
			final int count = left;
			waitFor(() -> list.getCount() == count);
		}
		assertEquals(View.VISIBLE, view(R.id.rl_empty).getVisibility());
		for (Map<String, String> r : stored("records")) {
			assertEquals("3", r.get("admin_id"));
		}
	}

	@Test
	public void opensARecordByItsState() throws Exception {
		SlideListView list = openRecords("13800000001");
		// Row 2 is record 1 in state 1, which is expected to show the review notice; row 0 is
		// record 3 in state 3, showing its reject reason; row 1 is record 2 in state 2, opening
		// the result.
		tap(list, list.getChildAt(2));
		assertEquals("您的申请正在审核中，提交后1-2天内可查看评估值结果。", dialogMessage());
		tap(list, list.getChildAt(0));
		assertEquals("车辆信息不完整", dialogMessage());
		tap(list, list.getChildAt(1));
		waitFor(() -> shown("PGResultFragment"));
		// money 12.5 is shown as 12.50万, and the range is 12.5 ±5% to two places: 11.875 gives
		// 11.88 and 13.125 gives 13.13.
		assertEquals("12.50万", text(R.id.tv_price_yugu));
		assertEquals("11.88~13.13万", text(R.id.tv_price_qujian));
		assertEquals("奥迪 奥迪A4L 2019款", text(R.id.tv_car_info));
		back();
		assertTrue(shown("myApplyFragment"));
		assertEquals("我的评估记录", text(R.id.page_title));
	}

	@Test
	public void clearsAllRecords() throws Exception {
		openRecords("13800000001");
		click(view(R.id.tv_right));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> view(R.id.rl_empty).getVisibility() == View.VISIBLE);
		// Clearing removes only user 1's records, leaving user 3's one; a second clear on the
		// empty list only raises the toast.
		assertEquals(1, stored("records").size());
		click(view(R.id.tv_right));
		assertEquals("您当前没有评估记录", ShadowToast.getTextOfLatestToast());
	}
}
