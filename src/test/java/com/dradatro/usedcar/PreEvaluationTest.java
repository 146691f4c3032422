/*
 * Fills and submits the 预评 application through its real pickers and fields, then checks the record
 * the server stored. Covers a logged-in submit, a reply arriving while the activity is stopped,
 * form validation, and a form kept through the login page and sent once login succeeds.
 */
package com.dradatro.usedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class PreEvaluationTest extends AppTestBase {
	@Override
	protected String seed() {
		return ONE_USER;
	}

	/** Fills the 预评 form through its pickers and fields. */
	private void fillForm(String mileage) throws Exception {
		click(view(R.id.btn_yuping));
		click(view(R.id.yuping_fragment_pinpai_xuanze_tv));
		final ListView brands = (ListView) view(R.id.listview_car_brand);
		// The brand list fills asynchronously, so rows can only be picked once its adapter is set.
		waitFor(() -> brands.getAdapter() != null);
		pick(brands, "大众");
		assertTrue(shown("yuPingFragment"));
		assertEquals("大众", text(R.id.yuping_fragment_pinpai_xuanze_tv));

		// DatePicker months count from 0, so month 2 shows as 03月 in the field.
		pickDate(R.id.yuping_fragment_shangpai_time_et, 2019, 2, 15);
		assertTrue(text(R.id.yuping_fragment_shangpai_time_et).startsWith("2019年03月15日"));

		click(view(R.id.yuping_fragment_paiqi_et));
		assertTrue(shown("paiQiLFragment"));
		ListView sizes = (ListView) view(R.id.paiqil_lv);
		// Position 6 of the displacement list is expected to give 1.6L and return to the form.
		sizes.performItemClick(null, 6, 6);
		idle();
		assertTrue(shown("yuPingFragment"));
		assertEquals("1.6L", text(R.id.yuping_fragment_paiqi_et));

		type(R.id.yuping_fragment_style_xuanze_et, "朗逸");
		type(R.id.yuping_fragment_cheliang_et, "2019款 1.5L 自动舒适版");
		type(R.id.yuping_fragment_car_colr_et, "白色");
		type(R.id.yuping_fragment_xingshilicheng_et, mileage);
		type(R.id.yuping_fragment_fapiao_et, "12");
	}

	private void assertSent(List<Map<String, String>> records) {
		assertEquals(1, records.size());
		Map<String, String> r = records.get(0);
		// The one record must belong to the seeded user with admin_id 1, carry state 1 and the
		// mileage typed as 3.
		assertEquals("1", r.get("state"));
		assertEquals("1", r.get("admin_id"));
		assertEquals("大众", r.get("brand_name"));
		assertEquals("朗逸", r.get("new_mode"));
		assertEquals("3", r.get("new_kilometre"));
	}

	@Test
	public void fillsAndSendsTheApplicationWhenLoggedIn() throws Exception {
		login("13800000001", "123456");
		fillForm("3");
		click(view(R.id.yuping_fragment_bt));
		waitFor(() -> shown("yPresultFragment"));
		assertEquals("申请成功", text(R.id.page_title));
		assertSent(stored("records"));
	}

	@Test
	public void aReplyThatComesWhileInTheBackgroundShowsOnReturn() throws Exception {
		login("13800000001", "123456");
		fillForm("3");
		click(view(R.id.yuping_fragment_bt));
		// Stops the activity right after submitting, so the reply lands while it is in the
		// background; the result page must still show after start and resume.
		controller.pause().saveInstanceState(new Bundle()).stop();
		waitFor(() -> !stored("records").isEmpty());
		letRepliesArrive();
		controller.start().resume();
		idle();
		assertTrue(shown("yPresultFragment"));
	}

	@Test
	public void refusesAnIncompleteFormOrTooLongAMileage() throws Exception {
		click(view(R.id.btn_yuping));
		click(view(R.id.yuping_fragment_bt));
		assertEquals("请把信息填写完整", ShadowToast.getTextOfLatestToast());
		fillForm("31");
		click(view(R.id.yuping_fragment_bt));
		// 31 is above the 0-30 range; "." is then typed as a non-number, and clearing toasts first
		// proves the same text comes from a fresh toast.
		assertEquals("公里数请输入0-30的数字", ShadowToast.getTextOfLatestToast());
		type(R.id.yuping_fragment_xingshilicheng_et, ".");
		ShadowToast.reset();
		click(view(R.id.yuping_fragment_bt));
		assertEquals("公里数请输入0-30的数字", ShadowToast.getTextOfLatestToast());
		assertTrue(shown("yuPingFragment"));
	}

	@Test
	public void sendsTheSavedFormAfterLogin() throws Exception {
		fillForm("3");
		click(view(R.id.yuping_fragment_bt));
		waitFor(() -> shown("loginFragment"));
		// Without login the submit opens the login page and sends nothing; after logging in, the
		// saved form must be sent without pressing submit again.
		assertTrue(stored("records").isEmpty());
		type(R.id.login_et_username, "13800000001");
		type(R.id.login_et_password, "123456");
		click(view(R.id.bt_login));
		waitFor(() -> !stored("records").isEmpty());
		assertSent(stored("records"));
	}
}
