/*
 * Shows car brands sorted by abbreviation, with a letter index that jumps to the first brand under
 * that letter. onCreateView finds header widgets inside the home page fragment and sets the title.
 * It then starts a background thread that asks LookBrandsBiz for the brands. The reply reaches
 * mHandler on the UI thread, which sorts listCar, builds listFirst and carsmap, and installs the
 * adapter. Tapping a brand does one of two things, depending on CarApplication.FRAGEMNT_FLAG: it
 * saves the brand and opens CarModelFragment, or it hands the brand to the existing
 * YuPingFragment.
 */
package com.dradatro.usedcar.fragment;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.application.CarApplication;
import com.dradatro.usedcar.biz.LookBrandsBiz;
import com.dradatro.usedcar.entity.CarInfo;
import com.dradatro.usedcar.util.DialogUtil;
import com.dradatro.usedcar.util.PreferenceUtil;
import com.dradatro.usedcar.view.BladeHeadView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CarBrandFragment extends Fragment {
	private RelativeLayout rl_top;
	private RelativeLayout rl_title;
	private ImageView iv_back;
	private TextView page_title;
	/**
	 * Holds the brands delivered in msg.obj. sort() reorders it in place, and the adapter reads
	 * rows from it by position.
	 */
	private List<CarInfo> listCar;
	private Dialog dialog;
	private Handler mHandler;
	/**
	 * Maps each abbreviation to the index of its first brand in the sorted listCar. It stays null
	 * until a successful load has run sort().
	 */
	private HashMap<String, Integer> carsmap;
	private CarInfo carInfo;
	private MenuActivity context;
	private BladeHeadView view_car_brand;
	private AbsListView listview_car_brand;
	private MyListAdapter adapter;
	private LinearLayout dibu;
	/**
	 * Holds one abbreviation per sorted brand, in the same order as listCar, so the adapter can
	 * compare a row with the row before it.
	 */
	private ArrayList<String> listFirst;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_car_brand, container,false);
		context = (MenuActivity) getActivity();
		// setView must run first, because setData and setListener use the views it finds.
		// setHandler is the step that starts the network fetch.
		setView(v);
		setData();
		setHandler();
		setListener();
		
		return v;
	}
	@SuppressLint("NewApi")
	private void setAdapter(){
		adapter = new MyListAdapter(listFirst);
		listview_car_brand.setAdapter(adapter);

	}
	private void setHandler() {
		// The Handler is created in onCreateView on the main thread, so handleMessage runs there
		// and may touch views. arg1 1 means success, while 1001 and 1003 only show a toast.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					Log.i("车辆品牌数据获取成功","车辆品牌数据获取成功");
					listCar =(List<CarInfo>) msg.obj;
					// sort() must run before setAdapter(), because it builds listFirst, which the
					// new adapter takes as its header list.
					sort();
					setAdapter();
					break;
				case 1001:
					Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
					break;
				case 1003:
					Toast.makeText(context, "数据解析错误", Toast.LENGTH_SHORT).show();
					break;
				}
				// The dialog is dismissed after every message, whatever its arg1, including codes
				// that no case matches.
				DialogUtil.dilogDismiss(dialog);
			}

		};
		// The fetch runs off the UI thread. mHandler is assigned before start(), so the worker
		// always posts to a live handler, and the null second argument sends no request
		// parameters.
		new Thread(){
			public void run() {
				LookBrandsBiz bizBrandBiz = new LookBrandsBiz();
				bizBrandBiz.getCarBrands(mHandler, null);
			};
		}.start();

	}
	
	private void setListener(){
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flag 0 replaces the content with a new PingGuFragment. Flag 1 shows the existing
				// YuPingFragment and only hides this fragment. Any other value does nothing.
				if (CarApplication.FRAGEMNT_FLAG == 0) {
					PingGuFragment pingGu = new PingGuFragment();
					FragmentTransaction t = context.getSupportFragmentManager()
							.beginTransaction();
					t.replace(R.id.fl_homepage_content, pingGu, "pingGufragment");
					t.commit();
				} else if (CarApplication.FRAGEMNT_FLAG ==1) {
					YuPingFragment fragmeng = (YuPingFragment)getFragmentManager().findFragmentByTag("yuPingFragment");
					FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
					fragmeng.setFragmentData();
					t.show(fragmeng);
					t.hide(CarBrandFragment.this);
					t.commit();
				}
			}
		});
		

		view_car_brand.setOnItemClickListener(new BladeHeadView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				// carsmap is null until the first successful load, so index taps made before then
				// are ignored.
				if (carsmap != null) {
				Log.i("s", s);
				// letters without any brand have no entry
				Integer selection = carsmap.get(s);
				if (selection != null) {
					listview_car_brand.setSelection(selection);
				}
				}
			}
		});
	}
	private void setData() {
		// rl_top, rl_title, page_title and dibu belong to the home page's view, so these changes
		// persist after this fragment goes away.
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		page_title.setText("品牌");
		dibu.setVisibility(View.GONE);
	}

	private void setView(View v) {
		// This requires a fragment tagged "homepagefragment" whose view already exists, because
		// every header lookup goes through homepage.getView().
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
		view_car_brand  = (BladeHeadView) v.findViewById(R.id.view_car_brand);
		listview_car_brand = (AbsListView) v.findViewById(R.id.listview_car_brand);
		dialog = DialogUtil.createDialog(getActivity(),
				R.layout.myprogressdialogpic,
				R.style.myProgressBarStyleLarge, null);
		dibu =  (LinearLayout) homepage.getView().findViewById(
				R.id.ll_dibu);
		

	}

	//静态内部类
		static class ViewHolder{
			/**
			 * Caches a row's two text views in the row's tag, so recycled rows skip findViewById.
			 */
			private TextView tv_car_brand;
			private TextView tv_tag;
		}
		

		public class MyListAdapter extends BaseAdapter {
			/**
			 * A single holder field is shared by all rows and is overwritten on each getView call.
			 */
			ViewHolder holder;
			private List<String> pyarr;

			/**
			 * A null list becomes empty. Row positions come from listCar, so pyarr must have at
			 * least as many entries as listCar.
			 */
			public MyListAdapter(List<String> pyarr) {
				if (pyarr != null) {
					this.pyarr = pyarr;

				} else {
					this.pyarr = new ArrayList<String>();
				}
			}
			

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v;
				if (convertView != null) {
					v = convertView;
					holder = (ViewHolder) v.getTag();
				} else {
					holder = new ViewHolder();
					v = View.inflate(context, R.layout.item_list_brand, null);
					holder.tv_car_brand = (TextView) v
							.findViewById(R.id.tv_car_brand);
					holder.tv_tag = (TextView) v
							.findViewById(R.id.tv_citys_letter_tag);
					v.setTag(holder);
				}

				holder.tv_car_brand.setText(listCar.get(position).getBrand_name());
				// A header appears on row 0 and wherever the abbreviation differs from the
				// previous row. With abbreviations A, A, B, rows 0 and 2 show a header and row 1
				// hides it.
				if (position == 0) {
					// 如果是是第0条，肯定显示
					showtag(position, holder);
				} else {
					String former = pyarr.get(position);
					String latter = pyarr.get(position - 1);
					if (!former.equals(latter)) {
						// 和前一个首字母不同，显示
						showtag(position, holder);
					} else {
						// 和前一个首字母相同，隐藏
						hidentag(holder);
					}
				}
				// A new listener is attached on each bind. It captures the position and the flag
				// as they are at that moment.
				holder.tv_car_brand.setOnClickListener(new MyOnClickListener(
						position, CarApplication.FRAGEMNT_FLAG));
				return v;
			}

			private void hidentag(ViewHolder vh) {
				vh.tv_tag.setVisibility(View.GONE);
			}

			@SuppressLint("DefaultLocale")
			private void showtag(int position, ViewHolder vh) {
				vh.tv_tag.setVisibility(View.VISIBLE);
				vh.tv_tag.setText(listCar.get(position).getBrand_abbreviation());
			}

			// 给每一个添加点击事件
			public class MyOnClickListener implements View.OnClickListener {
				private int position;
				private int flag;

				public MyOnClickListener(int position, int flag) {
					this.position = position;
					this.flag = flag;
				}

				@Override
				public void onClick(View v) {
					FragmentTransaction t = context.getSupportFragmentManager()
							.beginTransaction();
					switch (flag) {
					case 0:
						Log.i("flag=0","跳转到车型界面");
						PreferenceUtil util = new PreferenceUtil(context);
						// CarModelFragment later reads "brand_id" from the same preferences to
						// request that brand's models.
						util.save("brand_id",listCar.get(position).getBrand_id()+"");
						util.save("brand_name",listCar.get(position).getBrand_name()+"");
						Log.i("brand_id",listCar.get(position).getBrand_id()+"");
						CarModelFragment carModelFragment = new CarModelFragment();
						t.replace(R.id.fl_homepage_content, carModelFragment, "carModelFragment");
						t.commit();
						break;
					case 1:
						Log.i("flag=1","跳转到待评估界面");
						// Flag 1 passes the chosen name and id to YuPingFragment. It then shows
						// that fragment and hides this one in a single transaction.
						YuPingFragment fragmeng = (YuPingFragment)getFragmentManager().findFragmentByTag("yuPingFragment");
						fragmeng.setViewData(listCar.get(position).getBrand_name(),listCar.get(position).getBrand_id());
						t.show(fragmeng);
						t.hide(CarBrandFragment.this);
						t.commit();
						break;
					default:
						break;
					}
				}
			}

			@Override
			public String getItem(int position) {
				
				 return listCar.get(position).getBrand_name().toString();
			}
			@Override
			public int getCount() {
				// The row count comes from listCar, not from pyarr.
				return listCar.size();
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
		}

	

	/**
	 * 对List集合中的数据进行排序
	 */
	public void sort() {
		try {
			// listFirst is rebuilt from scratch on every call, so it always matches the current
			// listCar.
			listFirst = new ArrayList<String>();

			// Brands are sorted by String.compareTo on the abbreviation, which is case-sensitive
			// and compares by UTF-16 code unit. A null abbreviation throws and ends up in the
			// catch below.
			Collections.sort(listCar, new Comparator<CarInfo>() {

				@Override
				public int compare(CarInfo lhs, CarInfo rhs) {
					String ls = lhs.getBrand_abbreviation();
					String rs = rhs.getBrand_abbreviation();
					return ls.compareTo(rs);
				}
			});
			// One pass records only the first index for each key. Sorted abbreviations A, A, B, C
			// give A→0, B→2 and C→3.
			carsmap = new HashMap<String, Integer>();
			int i = 0;
			for (CarInfo u : listCar) {
				listFirst.add(u.getBrand_abbreviation());
				Log.e("listFirst", "" + listFirst);
				String k = u.getBrand_abbreviation();
				Integer v = carsmap.get(k);
				if (v == null) {
					carsmap.put(k, i);
				}
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
