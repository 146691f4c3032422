/*
 * Drives the app's account screens end to end: login, SMS-code registration, the terms page,
 * forgotten-password reset, password change and logout. Each test starts from the ONE_USER seed,
 * which, as logsIn shows, holds phone 13800000001 with password 123456 and admin id 1. Replies
 * arrive asynchronously, so checks that depend on a reply wait with waitFor, while checks made
 * before any request assert at once. Results are confirmed on screen, through toasts and shown
 * fragments, and in stored data, through password and the admin_id preference.
 */
package com.dradatro.usedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.dradatro.usedcar.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
	private static final String NEW_PHONE = "13912345678";

	@Override
	protected String seed() {
		return ONE_USER;
	}

	/**
	 * Reaches the login page through the about tab's login entry.
	 */
	private void openLogin() {
		click(view(R.id.btn_about));
		click(view(R.id.about_login));
	}

	private void loginWith(String phone, String password) {
		type(R.id.login_et_username, phone);
		type(R.id.login_et_password, password);
		click(view(R.id.bt_login));
	}

	/**
	 * Finds the stored password of the user row whose admin_name equals the phone, or null when no
	 * such row exists.
	 */
	private String password(String phone) throws Exception {
		for (java.util.Map<String, String> u : stored("users")) {
			if (phone.equals(u.get("admin_name"))) {
				return u.get("admin_pwd");
			}
		}
		return null;
	}

	@Test
	public void logsIn() throws Exception {
		openLogin();
		loginWith("13800000001", "123456");
		waitFor(() -> shown("aboutFragment"));
		assertEquals("13800000001", text(R.id.about_login));
		assertEquals(R.drawable.ico_head_ok,
				shadowOf(((ImageView) view(R.id.iv_photo)).getDrawable()).getCreatedFromResId());
		assertEquals("1", new PreferenceUtil(activity).getString("admin_id"));
	}

	@Test
	public void refusesBadLogins() throws Exception {
		openLogin();
		// These two are refused locally: an empty password and a number beginning 12 each get a
		// toast before any request is sent, so no wait is needed.
		loginWith("13800000001", "");
		assertEquals("您输入的信息不完整，请填写完整后再试", ShadowToast.getTextOfLatestToast());
		loginWith("12800000001", "123456");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// A wrong password is refused only by the reply, which leaves the login page shown and no
		// admin_id stored.
		loginWith("13800000001", "654321");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown("loginFragment"));
		assertNull(new PreferenceUtil(activity).getString("admin_id"));
	}

	@Test
	public void registersWithAnSmsCode() throws Exception {
		openLogin();
		click(view(R.id.login_tv_tell));
		assertEquals("手机快速注册", text(R.id.page_title));
		// The code button stays unclickable until the phone field holds a full number, and it is
		// disabled again while its countdown ending in 秒 runs.
		type(R.id.register_et_phone, "1391234");
		assertFalse(view(R.id.bt_code).isClickable());
		type(R.id.register_et_phone, NEW_PHONE);
		assertTrue(view(R.id.bt_code).isClickable());
		click(view(R.id.bt_code));
		waitFor(() -> server.lastCode(NEW_PHONE) != null && text(R.id.bt_code).endsWith(" 秒"));
		assertFalse(view(R.id.bt_code).isClickable());

		// Types a code sure to differ from the one sent: 111111 if the sent code is 000000,
		// otherwise 000000.
		type(R.id.et_code, "000000".equals(server.lastCode(NEW_PHONE)) ? "111111" : "000000");
		type(R.id.et_password, "abc123");
		click(view(R.id.register_bt));
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(password(NEW_PHONE));

		type(R.id.et_code, server.lastCode(NEW_PHONE));
		click(view(R.id.register_bt));
		waitFor(() -> shown("loginFragment"));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abc123", password(NEW_PHONE));
	}

	@Test
	public void unreadableRepliesShowAnError() throws Exception {
		openLogin();
		// From here on, every reply is unreadable. Login reports 获取解析错误, while the register and
		// forgotten-password buttons report 数据解析错误, and each page stays in place.
		garbleReplies();
		loginWith("13800000001", "123456");
		waitFor(() -> "获取解析错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown("loginFragment"));

		click(view(R.id.login_tv_tell));
		type(R.id.register_et_phone, NEW_PHONE);
		for (int button : new int[] { R.id.bt_code, R.id.register_bt }) {
			// Clearing the toast first keeps a toast left by the previous button from satisfying
			// the wait.
			ShadowToast.reset();
			type(R.id.et_code, "123456");
			type(R.id.et_password, "abc123");
			click(view(button));
			waitFor(() -> "数据解析错误".equals(ShadowToast.getTextOfLatestToast()));
		}
		back();
		click(view(R.id.login_tv_forgetpassword));
		type(R.id.forget_et_phone, "13800000001");
		for (int button : new int[] { R.id.forget_bt_code, R.id.forget_bt_commit }) {
			ShadowToast.reset();
			type(R.id.forget_et_code, "123456");
			type(R.id.forget_et_password, "newpass");
			click(view(button));
			waitFor(() -> "数据解析错误".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(shown("forgetPwdFragment"));
	}

	@Test
	public void showsTheTerms() {
		openLogin();
		click(view(R.id.login_tv_tell));
		click(view(R.id.tv_clause));
		assertTrue(shown("clauseFragment"));
		assertEquals("服务条款", text(R.id.page_title));
		assertTrue(text(R.id.atv_clause).startsWith("服务条款"));
	}

	@Test
	public void resetsAForgottenPassword() throws Exception {
		openLogin();
		click(view(R.id.login_tv_forgetpassword));
		type(R.id.forget_et_phone, NEW_PHONE);
		click(view(R.id.forget_bt_code));
		// Waits for any toast, then checks that the unregistered number got no code and the
		// matching message.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNull(server.lastCode(NEW_PHONE));
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		type(R.id.forget_et_phone, "13800000001");
		click(view(R.id.forget_bt_code));
		waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.forget_et_code, server.lastCode("13800000001"));
		type(R.id.forget_et_password, "newpass");
		click(view(R.id.forget_bt_commit));
		waitFor(() -> shown("loginFragment"));
		loginWith("13800000001", "newpass");
		waitFor(() -> shown("aboutFragment") && "13800000001".equals(text(R.id.about_login)));
	}

	@Test
	public void leavingTheForgottenPasswordPageDropsItsPendingReply() throws Exception {
		openLogin();
		click(view(R.id.login_tv_forgetpassword));
		type(R.id.forget_et_phone, "13800000001");
		// Leaves the page right after requesting a code. Once the server has issued the code and
		// replies are let through, no toast may appear, so the reply is dropped along with the
		// page.
		view(R.id.forget_bt_code).performClick();
		back();
		waitFor(() -> server.lastCode("13800000001") != null);
		letRepliesArrive();
		assertTrue(shown("loginFragment"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changesThePasswordAndLogsOut() throws Exception {
		login("13800000001", "123456");
		click(view(R.id.about_login));
		assertEquals("我的账户", text(R.id.page_title));
		click(view(R.id.rl_modifypwd));
		assertTrue(shown("modifyPwdFragment"));
		// A wrong original password is refused; the correct one returns to the about page and
		// updates the stored password.
		type(R.id.modify_yuan, "wrong1");
		type(R.id.modify_pwd1, "secret9");
		type(R.id.modify_pwd2, "secret9");
		click(view(R.id.modify_ok));
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.modify_yuan, "123456");
		click(view(R.id.modify_ok));
		waitFor(() -> shown("aboutFragment") && !shown("modifyPwdFragment"));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("secret9", password("13800000001"));
		// Back lands on the home page's 我的 tab.
		back();
		assertEquals("我的", text(R.id.home_page_title));
		assertTrue(view(R.id.rl_pg_apply).isShown());
		click(view(R.id.about_login));

		// Quitting from the account page resets the login label and clears admin_id.
		click(view(R.id.bt_quit));
		assertEquals("登录/注册", text(R.id.about_login));
		assertNull(new PreferenceUtil(activity).getString("admin_id"));
	}
}
