package com.dradatro.usedcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.application.CarApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import crm.server.CrmServer;

/**
 * Starts the server replacement on a free port with a temporary store, points the app at it
 * (crm.url) and starts MenuActivity as the manifest declares it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected CrmServer server;
	protected File store;
	protected ActivityController<MenuActivity> controller;
	protected MenuActivity activity;
	private HttpServer garbled;

	/** A store holding one registered user, 13800000001 with password 123456. */
	protected static final String ONE_USER = "{\"users\":[{\"admin_id\":\"1\",\"admin_name\":\"13800000001\",\"admin_pwd\":\"123456\"}]}";

	/** The store the server starts with; null for an empty one. */
	protected String seed() {
		return null;
	}

	/** Runs before the activity starts. */
	protected void beforeStart() throws Exception {
	}

	@Before
	public void startApp() throws Exception {
		store = new File(tmp.getRoot(), "store.json");
		if (seed() != null) {
			FileOutputStream out = new FileOutputStream(store);
			out.write(seed().getBytes("UTF-8"));
			out.close();
		}
		server = CrmServer.start(0, store);
		System.setProperty("crm.url", server.getBaseUrl());
		CarApplication.FRAGMENT_TAG = 0;
		CarApplication.FRAGEMNT_FLAG = 0;
		MenuActivity.city_type = true;
		beforeStart();
		controller = Robolectric.buildActivity(MenuActivity.class).setup();
		activity = controller.get();
		idle();
	}

	@After
	public void stopServer() {
		server.stop();
		if (garbled != null) {
			garbled.stop(0);
		}
	}

	/** Points the app at a server that answers every request with a page that is no JSON. */
	protected void garbleReplies() throws Exception {
		garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		garbled.createContext("/", ex -> {
			byte[] page = "<html>502</html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		garbled.start();
		System.setProperty("crm.url", "http://127.0.0.1:" + garbled.getAddress().getPort() + "/crm_app/");
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (with its clock) until the condition holds, for at most 10 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 10000000000L;
		while (!condition.call()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		idle();
	}

	/** Runs the main looper for half a second of real time, for replies that show nothing. */
	protected void letRepliesArrive() throws Exception {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** Lets NoDoubleClickListener take the next tap. */
	protected void click(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		v.performClick();
		idle();
	}

	/** Presses the back key. */
	protected void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Logs in from the 我的 tab as a user does, and waits for the 我的 page to show the name. */
	protected void login(String phone, String password) throws Exception {
		click(view(R.id.btn_about));
		if (!"登录/注册".equals(text(R.id.about_login))) {
			return;
		}
		click(view(R.id.about_login));
		type(R.id.login_et_username, phone);
		type(R.id.login_et_password, password);
		click(view(R.id.bt_login));
		waitFor(() -> shown("aboutFragment") && phone.equals(text(R.id.about_login)));
	}

	/** What the server's store holds under the given key (users, records or feedback). */
	protected List<Map<String, String>> stored(String key) throws Exception {
		Map<String, List<Map<String, String>>> all = new Gson().fromJson(
				new String(Files.readAllBytes(store.toPath()), "UTF-8"),
				new TypeToken<Map<String, Object>>() {
				}.getType());
		return all.get(key);
	}

	/** Taps the row showing that name: a brand row's name, or any other list's row. */
	protected void pick(ListView lv, String name) {
		boolean brands = lv.getId() == R.id.listview_car_brand;
		int label = lv.getId() == R.id.list_city_one || lv.getId() == R.id.list_city_two ? R.id.tv_city_name
				: R.id.tv_car_brand;
		for (int i = 0; i < lv.getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			TextView tv = (TextView) row.findViewById(label);
			if (tv.getText().toString().equals(name)) {
				if (brands) {
					tv.performClick();
				} else {
					lv.performItemClick(row, i, i);
				}
				idle();
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Opens the date picker from the field, picks the day and confirms. */
	protected void pickDate(int field, int year, int month, int day) {
		click(view(field));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(year, month, day);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The message of the latest dialog_view dialog, or "" when the latest dialog is another. */
	protected String dialogMessage() {
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
		return message == null ? "" : message.getText().toString();
	}

	protected View view(int id) {
		return activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void type(int id, String value) {
		((TextView) view(id)).setText(value);
	}

	protected Fragment fragment(String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	protected boolean shown(String tag) {
		Fragment f = fragment(tag);
		return f != null && f.isAdded() && !f.isHidden() && f.getView() != null;
	}
}
