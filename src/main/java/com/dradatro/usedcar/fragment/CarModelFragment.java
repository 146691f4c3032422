/*
 * Shows the models of the brand chosen in CarBrandFragment. A background thread reads the saved
 * "brand_id" preference and sends it as the brand_id query parameter to LookBrandsBiz.getCarModel.
 * The result comes back to mHandler on the UI thread, which swaps in the list and installs a new
 * adapter. Tapping a model saves its id and name and replaces the content with CarStyleFragment.
 * The back button replaces the content with a fresh CarBrandFragment.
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
import com.dradatro.usedcar.entity.CarModelInfo;
import com.dradatro.usedcar.util.DialogUtil;
import com.dradatro.usedcar.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class CarModelFragment extends Fragment {
	private ListView list_car_model;
	private MenuActivity context;
	/**
	 * Starts as an empty list so it is never null before data arrives. The handler replaces it on
	 * success.
	 */
	private List<CarModelInfo> listCarMode = new ArrayList<CarModelInfo>();
	private Handler mHandler;
	private Dialog dialog;
	private RelativeLayout rl_top;
	private RelativeLayout rl_title;
	private ImageView iv_back;
	private TextView page_title;
	private LinearLayout dibu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_car_model, container,false);
		context= (MenuActivity) getActivity();
		// setView must come first, because setData and setListener use the header views it finds
		// in the home page.
		setView(v);
		setData();
		setHandler();
		setListener();
		
		return v;
	}
	private void setHandler() {
		mHandler = new Handler() {
			// Uses the same arg1 codes as the brand screen: 1 loads the list, while 1001 and 1003
			// show a toast. The dialog is dismissed in every case.
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					Log.i("车型数据获取成功","车型数据获取成功");
					listCarMode =(List<CarModelInfo>) msg.obj;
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
				// The preference is read on the worker thread. It holds whatever CarBrandFragment
				// last saved under "brand_id".
				PreferenceUtil util = new PreferenceUtil(context);
				String brand_id = util.getStringValue("brand_id");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("brand_id",brand_id);
				LookBrandsBiz bizBrandBiz = new LookBrandsBiz();
				bizBrandBiz.getCarModel(mHandler, params);
			};
		}.start();

	}
	
	
	private void setAdapter() {
		// A new adapter is built on each successful load, and it reads listCarMode through the
		// outer instance.
		CarModelAdapter adapter = new CarModelAdapter();
		list_car_model.setAdapter(adapter);
	}


	private void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back builds a new CarBrandFragment, which fetches the brand list again.
				CarBrandFragment brandFragment = new CarBrandFragment();
				FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
				t.replace(R.id.fl_homepage_content, brandFragment ,"carBrandFragment");
				t.commit();
			}
		});
		
		list_car_model.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes listCarMode directly. CarStyleFragment reads "model_id"
				// back to request that model's styles.
				PreferenceUtil util = new PreferenceUtil(context);
				util.save("model_id", listCarMode.get(position).getModel_id());
				util.save("model_name", listCarMode.get(position).getModel_name());
				CarStyleFragment fragment = new CarStyleFragment();
				FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
				t.replace(R.id.fl_homepage_content, fragment,"carStyleFragment");
				t.commit();
			}
		});
	}

	private void setData() {
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		page_title.setText("车系");
		dibu.setVisibility(View.GONE);
		
	}

	private void setView(View v) {
		// This needs the "homepagefragment" to be present with its view created, because all
		// header widgets are looked up inside it.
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
		
		list_car_model = (ListView) v.findViewById(R.id.list_car_model);
		dialog = DialogUtil.createDialog(getActivity(),
				R.layout.myprogressdialogpic,
				R.style.myProgressBarStyleLarge, null);
		dibu = (LinearLayout) homepage.getView().findViewById(
				R.id.ll_dibu);
		

	}
	public class CarModelAdapter extends BaseAdapter{
		ViewHolder holder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// The row reuses the brand row layout. Its letter header is hidden only when the row
			// is first inflated, and recycled rows keep that state.
			if (convertView == null) {
				holder = new ViewHolder();
				 v = View.inflate(context, R.layout.item_list_brand, null);
				holder.tv_car_brand = (TextView) v.findViewById(R.id.tv_car_brand);
				holder.rl_citys_letter_tag = (RelativeLayout) v.findViewById(R.id.rl_citys_letter_tag);
				holder.rl_citys_letter_tag.setVisibility(View.GONE);
				
				v.setTag(holder);
			}else{
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			CarModelInfo carInfo = listCarMode.get(position);
			holder.tv_car_brand.setText(carInfo.getModel_name());
			
			return v;
		}
		@Override
		public int getCount() {
			// The row count tracks whatever list the handler last stored.
			return listCarMode.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
	}
	//静态内部类
	static class ViewHolder{
		private TextView tv_car_brand;
		private RelativeLayout rl_citys_letter_tag;
		
	}
	
}
