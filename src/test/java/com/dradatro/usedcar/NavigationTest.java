/*
 * Checks the bottom tabs and the back key: which fragment each tab shows and selects, how back
 * climbs out of inner pages to their tab, and the two-press exit. The exit test stops System.exit
 * with a security manager so the JVM keeps running.
 */
package com.dradatro.usedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradatro.usedcar.activity.MenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

public class NavigationTest extends AppTestBase {
	@Override
	protected String seed() {
		return ONE_USER;
	}

	@Override
	protected void beforeStart() throws Exception {
		// isExit is static, so it is reset by reflection before each start; otherwise a first back
		// press in one test could count as the second in the next.
		Field isExit = MenuActivity.class.getDeclaredField("isExit");
		isExit.setAccessible(true);
		isExit.set(null, false);
	}

	/**
	 * Requires the tagged fragment to be shown and exactly the chosen tab button and its label to
	 * be selected, the other two not.
	 */
	private void assertTab(int selected, String tag) {
		assertTrue(shown(tag));
		int[] tabs = { R.id.btn_pinggu, R.id.btn_yuping, R.id.btn_about };
		int[] labels = { R.id.tv_pinggu, R.id.tv_yuping, R.id.tv_about };
		for (int i = 0; i < 3; i++) {
			assertEquals(i == selected, view(tabs[i]).isSelected());
			assertEquals(i == selected, view(labels[i]).isSelected());
		}
	}

	@Test
	public void tabsSwitchTheContent() {
		click(view(R.id.btn_yuping));
		assertTab(1, "yuPingFragment");
		assertEquals("二手车预评", text(R.id.home_page_title));
		click(view(R.id.btn_about));
		assertTab(2, "aboutFragment");
		assertEquals("我的", text(R.id.home_page_title));
		click(view(R.id.btn_pinggu));
		assertTab(0, "pingGufragment");
		assertEquals("二手车估值", text(R.id.home_page_title));
	}

	@Test
	public void backTwiceOnATabClosesTheApp() throws Exception {
		back();
		assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting 2.1 s lets the exit window lapse, so the next press is again a first press;
		// clearing toasts makes the second assertion see a new toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ShadowToast.reset();
		back();
		assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allows every other permission, including putting the previous manager back in the
			// finally block.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back();
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backReturnsFromInnerPages() throws Exception {
		click(view(R.id.tv_city));
		back();
		assertTab(0, "pingGufragment");

		click(view(R.id.btn_yuping));
		click(view(R.id.yuping_fragment_pinpai_xuanze_tv));
		back();
		assertTab(1, "yuPingFragment");

		click(view(R.id.btn_about));
		click(view(R.id.about_login));
		click(view(R.id.login_tv_tell));
		click(view(R.id.tv_clause));
		back();
		assertTrue(shown("registerFragment"));
		back();
		assertTrue(shown("loginFragment"));
		click(view(R.id.login_tv_forgetpassword));
		back();
		assertTrue(shown("loginFragment"));
		back();
		assertTab(2, "aboutFragment");
	}

	@Test
	public void backLeavesTheAccountPages() throws Exception {
		login("13800000001", "123456");
		click(view(R.id.about_login));
		click(view(R.id.rl_modifypwd));
		// Back from the password page lands on the account page inside aboutFragment, then on the
		// plain 我的 page, and only then on the exit prompt.
		back();
		assertTrue(shown("aboutFragment"));
		assertEquals("我的账户", text(R.id.page_title));
		back();
		assertTrue(view(R.id.rl_pg_apply).isShown());
		assertEquals("我的", text(R.id.home_page_title));
		back();
		assertTrue(shown("aboutFragment"));
		assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
	}
}
