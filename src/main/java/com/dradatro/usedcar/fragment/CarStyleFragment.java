/*
 * Shows the styles for the model saved under "model_id", the last step after brand and model
 * selection. A background thread sends that id as the model_id query parameter to
 * LookBrandsBiz.getCarStyle. The result reaches mHandler on the UI thread, which stores it and
 * installs a new adapter. Tapping a style saves "style_id" and "style_name" and opens
 * PingGuFragment with a CarInfoFlag argument set to true. The back button replaces the content
 * with a fresh CarModelFragment.
 */
package com.dradatro.usedcar.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.biz.LookBrandsBiz;
import com.dradatro.usedcar.entity.CarStyleInfo;
import com.dradatro.usedcar.util.DialogUtil;
import com.dradatro.usedcar.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class CarStyleFragment extends Fragment {
	private ListView list_car_style;
	private MenuActivity context;
	private Handler mHandler;
	/**
	 * Starts as an empty list so getCount works before data arrives. It is replaced on a
	 * successful load.
	 */
	private List<CarStyleInfo> listStyleCar = new ArrayList<CarStyleInfo>();
	private Dialog dialog;
	private RelativeLayout rl_top;
	private RelativeLayout rl_title;
	private ImageView iv_back;
	private TextView page_title;
	private LinearLayout dibu;
	public static int backData =-1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.fragment_car_style, container,false);
		
		context= (MenuActivity) getActivity();
		// setView has to run before setData and setListener, because both use the header views it
		// finds in the home page.
		setView(v);
		setData();
		setHandler();
		setListener();
		return v;
	}
	
	private void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back builds a new CarModelFragment, which reads "brand_id" again and fetches its
				// models.
				CarModelFragment carModelFragment = new CarModelFragment();
				FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
				t.replace(R.id.fl_homepage_content, carModelFragment,"carModelFragment");
				t.commit();
			}
		});
		
		list_car_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {		
				PreferenceUtil util = new PreferenceUtil(context);
				// The position indexes listStyleCar. The id and name are stored in the same
				// preferences as the brand and model choices.
				util.save("style_id", listStyleCar.get(position).getStyle_id());
				util.save("style_name", listStyleCar.get(position).getStyle_name());	
				// The arguments are attached before the transaction commits. Android only allows
				// setArguments before a fragment is added, and the flag tells PingGuFragment it is
				// opened after a car choice.
				Bundle b = new Bundle();
				b.putBoolean("CarInfoFlag", true);
				PingGuFragment	fragment = new PingGuFragment();
				fragment.setArguments(b);
				FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
				t.replace(R.id.fl_homepage_content, fragment,"pingGuFragment");
				t.commit();
			}
		});
	}
	private void setHandler() {
		mHandler = new Handler() {
			// arg1 1 swaps in the styles and rebuilds the adapter, while 1001 and 1003 show a
			// toast. The dialog is dismissed after every message.
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					Log.i("车辆款式数据获取成功","车辆款式数据获取成功");
					listStyleCar =(List<CarStyleInfo>) msg.obj;
					setAdapter();
					break;
				case 1001:
					Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
					break;
				case 1003:
					Toast.makeText(context, "数据解析错误", Toast.LENGTH_SHORT).show();
					break;
				}
				DialogUtil.dilogDismiss(dialog);
			}

		};
		new Thread(){
			public void run() {
				// Runs on the worker thread and sends the "model_id" that CarModelFragment saved
				// when a model was tapped.
				PreferenceUtil util = new PreferenceUtil(context);
				String model_id = util.getStringValue("model_id");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("model_id",model_id);
				LookBrandsBiz bizBrandBiz = new LookBrandsBiz();
				bizBrandBiz.getCarStyle(mHandler, params);
			};
		}.start();

	}
	private void setAdapter() {
		CarStyleAdapter adapter = new CarStyleAdapter();
		list_car_style.setAdapter(adapter);
	}

	private void setData() {
		// These widgets belong to the home page, so hiding rl_top and dibu affects the shared
		// header and footer.
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		page_title.setText("车型");
		dibu.setVisibility(View.GONE);
		
	}

	private void setView(View v) {
		// This requires the "homepagefragment" with its view created, because every header widget
		// is looked up through it.
		HomePageFragment homepage = (HomePageFragment) getFragmentManager()
				.findFragmentByTag("homepagefragment");
		rl_top = (RelativeLayout) homepage.getView().findViewById(
				R.id.rl_top);
		rl_title = (RelativeLayout) homepage.getView().findViewById(
				R.id.rl_title);
		iv_back = (ImageView) homepage.getView().findViewById(
				R.id.iv_back);
		page_title = (TextView) homepage.getView().findViewById(
				R.id.page_title);
		list_car_style = (ListView) v.findViewById(R.id.list_car_style);
		dialog = DialogUtil.createDialog(getActivity(),
				R.layout.myprogressdialogpic,
				R.style.myProgressBarStyleLarge, null);
		dibu = (LinearLayout) homepage.getView().findViewById(
				R.id.ll_dibu);
		
	}
	public class CarStyleAdapter extends BaseAdapter{
		ViewHolder holder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// The brand row layout is reused here. Its letter tag is hidden only when the row is
			// first inflated, and recycled rows keep it hidden.
			if (convertView == null) {
				holder = new ViewHolder();
				 v = View.inflate(context, R.layout.item_list_brand, null);
				holder.tv_car_brand = (TextView) v.findViewById(R.id.tv_car_brand);
				holder.tv_tag = (TextView) v.findViewById(R.id.tv_citys_letter_tag);
				holder.tv_tag.setVisibility(View.GONE);
				v.setTag(holder);
			}else{
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			CarStyleInfo styleInfo = listStyleCar.get(position);
			holder.tv_car_brand.setText(styleInfo.getStyle_name());
			return v;
		}
		@Override
		public int getCount() {
			return listStyleCar.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
	}
	//静态内部类
		static class ViewHolder{
			private TextView tv_car_brand;
			private TextView tv_tag;
			
		}
}
