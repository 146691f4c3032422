/*
 * Drives the 我的 tab's inner pages against the temporary server: feedback, about, cache clearing,
 * the version check with its readable, unreadable and absent replies, and the install broadcast.
 * Each test starts from the tab button and reads results from views, toasts, dialogs and the
 * server's store file.
 */
package com.dradatro.usedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MyPageTest extends AppTestBase {
	@Test
	public void sendsFeedback() throws Exception {
		click(view(R.id.btn_about));
		click(view(R.id.rl_feedback));
		assertEquals("意见反馈", text(R.id.page_title));
		click(view(R.id.tv_right));
		// Submitting with an empty text must stop at the prompt dialog, before any request.
		assertEquals("请输入反馈信息", dialogMessage());

		EditText feedback = (EditText) view(R.id.et_feedback);
		// Types 101 characters one at a time at the cursor, as a keyboard would: the first six
		// spell 车况描述准确, the rest are 好. The field is expected to refuse the 101st, so length and
		// counter both stop at 100.
		for (int i = 0; i < 101; i++) {
			feedback.getText().insert(feedback.getSelectionEnd(), i < 6 ? "车况描述准确".substring(i, i + 1) : "好");
		}
		assertEquals(100, feedback.length());
		assertEquals("100/100", text(R.id.tv_count));
		type(R.id.et_phone, "13800000009");
		click(view(R.id.tv_right));
		// After the success toast, the field and counter must be reset and the store must hold
		// exactly this one entry with the given phone.
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", feedback.getText().toString());
		assertEquals("0/100", text(R.id.tv_count));
		List<Map<String, String>> kept = stored("feedback");
		assertEquals(1, kept.size());
		assertEquals("13800000009", kept.get(0).get("phone"));
		assertTrue(kept.get(0).get("feedback").startsWith("车况描述准确好"));
	}

	@Test
	public void showsTheVersionInAboutUs() {
		click(view(R.id.btn_about));
		click(view(R.id.rl_about));
		assertEquals("关于我们", text(R.id.page_title));
		assertEquals("当前版本：V1.1.0", text(R.id.about_tv));
	}

	@Test
	public void clearsTheCacheAfterConfirming() {
		click(view(R.id.btn_about));
		click(view(R.id.rl_clean));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认清除缓存吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saysWhenTheAppIsUpToDate() throws Exception {
		// Raises the installed version code to 2 before asking, so the check is expected to say
		// the app is current instead of offering an update.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		click(view(R.id.btn_about));
		click(view(R.id.rl_about_banben));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("已是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anUnreadableOrMissingVersionReplyKeepsThePage() throws Exception {
		click(view(R.id.btn_about));
		// First asks a server that answers HTML instead of JSON, then the real server after it is
		// stopped, so the same URL points at a closed port. Neither reply may raise a dialog or
		// leave the 我的 page.
		garbleReplies();
		click(view(R.id.rl_about_banben));
		letRepliesArrive();
		String url = server.getBaseUrl();
		server.stop();
		System.setProperty("crm.url", url);
		click(view(R.id.rl_about_banben));
		letRepliesArrive();
		assertTrue(shown("aboutFragment"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void refusesADownloadedForeignArchive() throws Exception {
		click(view(R.id.btn_about));
		click(view(R.id.rl_about_banben));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本V2，是否更新？", shadowOf(offer).getMessage().toString());
		// Accepting the offer starts the download; the test expects the failure toast, no file at
		// the download path and no notification left behind.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		File apk = new File(Environment.getExternalStorageDirectory() + "/exampleapp/exampleapp示例应用.apk");
		assertFalse(apk.exists());
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void installsThroughTheBroadcastReceiver() {
		// The receiver is expected to turn the fileUrl extra into a VIEW intent with the
		// package-archive MIME type for that same file.
		Intent broadcast = new Intent("com.dradatro.usedcar.receiver.installapkreceiver");
		broadcast.putExtra("fileUrl", new File("/sdcard/exampleapp/new.apk").toURI());
		activity.sendBroadcast(broadcast);
		idle();
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.parse("file:/sdcard/exampleapp/new.apk"), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}
}
