/*
 * Shows the user's evaluation records in a SlideListView inside the home page fragment and reuses
 * that page's shared header. Creating the view starts a background fetch through ApplyRecordsBiz,
 * and every server reply lands in mHandler, keyed by arg1. Code 1 fills the list, 2 opens
 * PGResultFragment with the record details, 4 confirms a clear, and 3, 5, 1001 and 1003 cover
 * failure and empty cases. The field flag records whether records are shown, and the header's
 * clear button checks it. Tapping a row acts on the record's state: it shows a pending notice,
 * fetches details, or shows the rejection reason.
 */
package com.dradatro.usedcar.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.adapter.SlideAdapter;
import com.dradatro.usedcar.application.CarApplication;
import com.dradatro.usedcar.biz.ApplyRecordsBiz;
import com.dradatro.usedcar.entity.RecordDetailsInfo;
import com.dradatro.usedcar.entity.RecordListsInfo;
import com.dradatro.usedcar.util.PreferenceUtil;
import com.dradatro.usedcar.view.CustomAlertDialog;
import com.dradatro.usedcar.view.slidelistview.SlideListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyApplyFragment extends Fragment {
	private SlideListView lv_apply;
	private ArrayList<RecordListsInfo> mData;
	private MenuActivity context;
	private SlideAdapter adapter;
	private RelativeLayout rl_top;
	private RelativeLayout rl_title;
	private ImageView iv_back;
	private TextView page_title;
	private LinearLayout ll_dibu;
	private TextView tv_right;
	private HomePageFragment homepage;
	private RecordDetailsInfo detailsInfo;
	private Handler mHandler;
	private Button bt_go;
	/**
	 * 0 means the empty placeholder is showing and 1 means the list has an adapter with records.
	 * Only the handler writes it, and the clear button reads it.
	 */
	private int flag=0;// 标识有没有数据
	public RelativeLayout rl_empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_apply, container, false);
		context = (MenuActivity) getActivity();
		// Marks this page as current in the application-wide static.
		CarApplication.FRAGMENT_TAG = 3;
		setView(v);
		setData();
		// setHandler also starts the first fetch, so it needs context and the views from setView,
		// and it creates mHandler before the thread that posts to it.
		setHandler();
		setListener();
		return v;
	}

	private void setHandler() {
		this.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					mData=new ArrayList<RecordListsInfo>();
					mData = (ArrayList<RecordListsInfo>) msg.obj;
					// An empty list only shows the placeholder and leaves any earlier adapter on
					// the list view.
					if (mData.size() == 0) {
						rl_empty.setVisibility(View.VISIBLE);
						flag=0;
					} else {
						flag=1;
						rl_empty.setVisibility(View.GONE);
						// The adapter gets mHandler as well, so it can post into this same
						// dispatch.
						adapter = new SlideAdapter(context, mData, mHandler);
						lv_apply.setAdapter(adapter);
					}
					break;
				case 2:
					detailsInfo=new RecordDetailsInfo();
					// 评估详情
					detailsInfo = (RecordDetailsInfo) msg.obj;
					// 品牌
					String brand = detailsInfo.getBrand_name() + " "
							+ detailsInfo.getNew_mode() + " "
							+ detailsInfo.getNew_style();
					// 上牌时间
					Date d = null;
					SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
					// The server time is in seconds, and adding three zeros turns it into
					// milliseconds. For example, "1400000000" becomes 1400000000000 ms, which is
					// then formatted as year, month and day.
					long l = Long.parseLong(detailsInfo.getTegister_time() + "000");
					d = new Date(l);
					String time = format.format(d);
					// 估价
					String money=detailsInfo.getMoney()+"";
					// Concatenating a null money gives the text "null", and that case is turned
					// into "0" along with the empty string.
					if(money.equals("null") || money.equals("") || money==null){
						money="0";
					}
					Bundle b=new Bundle();
					b.putString("fragment_id", 2+"");
					b.putString("money",money);
					b.putString("url", detailsInfo.getUrl() + "");
					b.putString("brand",	brand);
					b.putString("time",time);
					b.putString("licheng",detailsInfo.getNew_kilometre() + "");
					b.putString("city",detailsInfo.getNew_city_id() + "");
					
					PGResultFragment resultFragment = new PGResultFragment();
					FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
					resultFragment.setArguments(b);
					// replace takes this fragment out of the home page content container. No
					// back-stack entry is added.
					t.replace(R.id.fl_homepage_content,resultFragment, "PGResultFragment");
					t.commit();
					// Hides the clear action that setData showed for this page.
					tv_right.setVisibility(View.GONE);
					break;
				case 3:
					Toast.makeText(context, "清空失败！", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					// adapter is set here because the clear dialog only opens when flag is 1. Only
					// case 1 sets flag to 1, and it creates the adapter at the same time.
					adapter.delAllData();
					rl_empty.setVisibility(View.VISIBLE);
					flag=0;
					break;
				case 5:
					rl_empty.setVisibility(View.VISIBLE);
					flag=0;
					break;
				// 1003 just shows the empty placeholder, while 1001 also shows a failure toast.
				case 1003:
					rl_empty.setVisibility(View.VISIBLE);
					flag=0;
					break;
				case 1001:
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
					rl_empty.setVisibility(View.VISIBLE);
					flag=0;
					break;

				}
			}
		};
		new Thread(){
			public void run(){
				PreferenceUtil util=new PreferenceUtil(context);
				String admin_id = util.getString("admin_id")+"";
				ApplyRecordsBiz biz=new ApplyRecordsBiz();
				RequestParams params = new RequestParams();
				params.addBodyParameter("admin_id", admin_id);
				biz.getApplyRecords(mHandler,params);
			}
		}.start();
		
	}

	private void setListener() {
		// 返回
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a new AboutFragment under the "aboutFragment" tag instead of reusing one,
				// then brings back the bottom bar that setData hid.
				AboutFragment about = new AboutFragment();
				FragmentTransaction t = context.getSupportFragmentManager()
						.beginTransaction();
				t.replace(R.id.fl_homepage_content, about, "aboutFragment");
				t.commit();
				ll_dibu.setVisibility(View.VISIBLE);
				tv_right.setVisibility(View.GONE);
			}
		});
		//去评估
		bt_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands off to the home page, then sets its currentflag to 1.
				homepage.openYuPing(v);
				homepage.currentflag=1;
			}
		});
		
		// 清空记录
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no records shown, clearing is refused with a toast and no request is sent.
				if(flag==0){
					Toast.makeText(context,"您当前没有评估记录", Toast.LENGTH_SHORT).show();
				}else{
					showDialogWithCancle();
				}
				
				
				
			}
		});
		lv_apply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the state text of the tapped row from the adapter's list. Text that is not
				// a number throws, and numbers other than 1 to 3 do nothing.
				int state=Integer.parseInt(adapter.mData.get(position).getState());
				switch (state) {
				case 1:
					//审核中
					showDialog("温馨提示", "您的申请正在审核中，提交后1-2天内可查看评估值结果。");
					break;
				case 2: 
					//评估成功
					final String new_information_id=adapter.mData.get(position).getNew_information_id();
					new Thread(){
						public void run(){
							RequestParams params = new RequestParams();
							params.addBodyParameter("new_information_id", new_information_id);
							ApplyRecordsBiz biz=new ApplyRecordsBiz();
							biz.getRecordDetails(mHandler,params);
						}
					}.start();
					break;
				case 3:
					//评估失败
					showDialog("评估结果", adapter.mData.get(position).getReject()+"");
					break;

				default:
					break;
				}
				
				
				
			}
	
	  });
}
	
	/**
	 * 清空
	 */
	private void showDialogWithCancle() {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
		String title = "是否清空我的评估记录？";
		builder.setMessage(title);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Unlike the other ApplyRecordsBiz calls, this one starts from the dialog callback
				// on the UI thread. The stored admin_id is sent under the key "user_id", and the
				// result returns as arg1 3 or 4.
				PreferenceUtil util=new PreferenceUtil(context);
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", util.getString("admin_id"));
				ApplyRecordsBiz biz =new ApplyRecordsBiz();
				biz.delAllInfo(mHandler,params);
			}
		});
		builder.setNegativeButton("取消", null);
		// The cancel listener is empty, so cancelling only closes the dialog.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		}).setCancelable(true);
		builder.show();

	}

	private void showDialog(String title, String text) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		View view = context.getLayoutInflater().inflate(R.layout.dialog_view, null);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_title.getPaint().setFakeBoldText(true);
		tv_message.setText(text);
		tv_title.setText(title);
		final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		// The dialog is three quarters of the screen width, so a 1080-pixel-wide screen gives 810
		// pixels. Its height wraps the content.
		dialog.setContentView(view, new ViewGroup.LayoutParams(width * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Only the OK text closes this dialog, because touches outside it are ignored.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void setData() {
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		// The header's right text becomes the clear action for this page.
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("清空");
		ll_dibu.setVisibility(View.GONE);
		page_title.setText("我的评估记录");
	}

	private void setView(View v) {
		// Kept as a field because the evaluate button later calls into the home page.
		homepage = (HomePageFragment) getFragmentManager().findFragmentByTag("homepagefragment");
		rl_top = (RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
		rl_title = (RelativeLayout) homepage.getView().findViewById(R.id.rl_title);
		iv_back = (ImageView) homepage.getView().findViewById(R.id.iv_back);
		page_title = (TextView) homepage.getView().findViewById(R.id.page_title);
		ll_dibu = (LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
		tv_right = (TextView) homepage.getView().findViewById(R.id.tv_right);
		lv_apply = (SlideListView) v.findViewById(R.id.lv_apply);
		rl_empty = (RelativeLayout) v.findViewById(R.id.rl_empty);
		bt_go=(Button)v.findViewById(R.id.bt_go);
	}

}
