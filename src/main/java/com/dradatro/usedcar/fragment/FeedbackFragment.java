/*
 * Shows a feedback form in the home page's content area, reusing the title bar, back icon, send
 * text and bottom bar that live in the fragment tagged "homepagefragment" and reconfiguring them
 * for this page. onCreateView runs setView first because setData, setHandler and setListener all
 * use the views it looks up. Tapping send reads and trims both fields; empty feedback shows a
 * dialog, otherwise a worker thread posts admin id, phone and feedback through FeedBackBiz, which
 * is given mHandler. The back icon swaps in AboutFragment and restores the shared bars.
 */
package com.dradatro.usedcar.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.application.CarApplication;
import com.dradatro.usedcar.biz.FeedBackBiz;
import com.dradatro.usedcar.util.KeyBoardUtil;
import com.dradatro.usedcar.util.PreferenceUtil;

public class FeedbackFragment extends Fragment {
	private RelativeLayout rl_top;
	private ImageView iv_back;
	private TextView page_title;
	private LinearLayout ll_dibu;
	private RelativeLayout rl_title;
	private TextView tv_count, tv_right;
	private EditText et_feedback, et_phone;
	private MenuActivity context;
	private String feedback, phone;
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_feedback, container, false);
		context = (MenuActivity) getActivity();
		// Records this page in the shared static FRAGMENT_TAG; ForgetPwdFragment writes 6 there.
		CarApplication.FRAGMENT_TAG = 3;
		setView(v);
		setData();
		setHandler();
		setListener();
		return v;
	}

	private void setHandler() {
		// Built during onCreateView on the main thread, so handleMessage runs there and can touch
		// views even though the request is started from a worker thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// arg1 1 shows the text carried in msg.obj and clears the feedback box; 0, 1001
				// and 1003 share one fixed failure toast; any other value is ignored.
				switch (msg.arg1) {
				case 1:
					Toast.makeText(context,
							msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					et_feedback.setText("");
					break;
				case 0:
				case 1001:
				case 1003:
					Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onPause() {
		hideSoftKey();
		super.onPause();
	}

	private void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutFragment about = new AboutFragment();
				FragmentTransaction t = context.getSupportFragmentManager()
						.beginTransaction();
				t.replace(R.id.fl_homepage_content, about, "aboutFragment");
				t.commit();
				// The shared bars outlive this fragment, so the bottom bar hidden by setData is
				// shown again and the send text hidden before leaving.
				ll_dibu.setVisibility(View.VISIBLE);
				tv_right.setVisibility(View.GONE);
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkIsEmpty also stores the trimmed feedback and phone into the fields that the
				// thread below reads.
				if (checkIsEmpty()) {
					showDialog("请输入反馈信息");
				} else {
					new Thread() {
						public void run() {
							PreferenceUtil util = new PreferenceUtil(context);
							// If getString returns null, String.valueOf yields "null", which the
							// check below turns into an empty string.
							String admin_id = String.valueOf(util.getString("admin_id"));
							if (admin_id.equals(null)
									|| admin_id.equals("null")) {
								admin_id = "";
							}
							RequestParams params = new RequestParams();
							params.addBodyParameter("admin_id", admin_id);
							params.addBodyParameter("phone", phone);
							params.addBodyParameter("feedback", feedback);
							FeedBackBiz biz = new FeedBackBiz();
							biz.commitFeedback(mHandler, params);
						}
					}.start();
				}
			}
		});

		et_feedback.addTextChangedListener(new TextWatcher() {

			// Holds the sequence handed to beforeTextChanged; afterTextChanged tests its length
			// against the 100 limit.
			private CharSequence temp; // 监听前的文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				temp = s;
			}

			// 限制最多输入100个字符
			@Override
			public void afterTextChanged(Editable s) {
				// Counter shows the current length, e.g. "37/100".
				tv_count.setText(s.length() + "/100");
				selectionStart = et_feedback.getSelectionStart();
				selectionEnd = et_feedback.getSelectionEnd();
				if (temp.length() > 100) {
					// Removes from one character before the selection start up to the selection
					// end; with a bare cursor at 101 after typing, delete(100, 101) drops the
					// character just typed.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					et_feedback.setText(s);
					et_feedback.setSelection(tempSelection);
				}
			}
		});

	}

	/**
	 * Message dialog sized to three quarters of the screen width, e.g. 1080 px wide gives 810 px;
	 * it closes only through the OK text, not by touching outside.
	 */
	private void showDialog(String text) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		View view = context.getLayoutInflater().inflate(R.layout.dialog_view,
				null);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.getPaint().setFakeBoldText(true);
		tv_message.setText(text);
		final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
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
	 * Returns true only when the trimmed feedback is empty; an empty phone is allowed.
	 */
	private boolean checkIsEmpty() {
		feedback = et_feedback.getText().toString().trim();
		phone = et_phone.getText().toString().trim();
		if (feedback.equals("") || feedback.equals(null)) {
			return true;
		}
		return false;
	}

	private void hideSoftKey() {
		KeyBoardUtil kUtil = new KeyBoardUtil(context);
		// peekDecorView can return null, so hiding the keyboard is skipped in that case.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			kUtil.hideKeyBoard(view);
		}
	}

	private void setData() {
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		ll_dibu.setVisibility(View.GONE);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("发送");
		page_title.setText("意见反馈");
	}

	private void setView(View v) {
		// The home page fragment must be found and have a view, or these lookups throw.
		HomePageFragment homepage = (HomePageFragment) getFragmentManager()
				.findFragmentByTag("homepagefragment");
		rl_top = (RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
		rl_title = (RelativeLayout) homepage.getView().findViewById(
				R.id.rl_title);
		iv_back = (ImageView) homepage.getView().findViewById(R.id.iv_back);
		page_title = (TextView) homepage.getView().findViewById(R.id.page_title);
		ll_dibu = (LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
		tv_right = (TextView) homepage.getView().findViewById(R.id.tv_right);
		et_feedback = (EditText) v.findViewById(R.id.et_feedback);
		et_phone = (EditText) v.findViewById(R.id.et_phone);
		tv_count = (TextView) v.findViewById(R.id.tv_count);
	}
}
