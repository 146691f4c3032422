/*
 * Shows the first level of a city picker inside the home page container. It borrows the title bar
 * from the fragment tagged homepagefragment, loads the city list on a background thread, and shows
 * the list once the result comes back through a Handler on the UI thread. Picking a hot city, or a
 * list entry whose name matches one of the fixed names, saves city_id and choiceCity in
 * preferences and returns to the screen chosen by CarApplication.FRAGEMNT_FLAG. A list entry that
 * leaves cityFlag at -1 opens CitysTwoFragment with its parent_id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.application.CarApplication;
import com.dradatro.usedcar.biz.CitysBiz;
import com.dradatro.usedcar.entity.CitysInfo;
import com.dradatro.usedcar.util.DialogUtil;
import com.dradatro.usedcar.util.NoDoubleClickListener;
import com.dradatro.usedcar.util.PreferenceUtil;
import com.dradatro.usedcar.view.MyListView;

import java.util.List;

/**
 * 选择城市父界面
 */
public class CitysFragment extends Fragment implements View.OnClickListener{
	
	private RelativeLayout rl_top;
	private RelativeLayout rl_title;
	private ImageView iv_back;
	private TextView page_title;
	private MenuActivity context;
	/**
	 * Layout ids of the eight hot-city labels. setView looks them up in this order, so position i
	 * here fills hotCitys[i] and matches the index used in onClick.
	 */
	private int[] hotCityId={R.id.hot_city_1,R.id.hot_city_2,R.id.hot_city_3,R.id.hot_city_4,R.id.hot_city_5,R.id.hot_city_6,R.id.hot_city_7,R.id.hot_city_8};
	private TextView[] hotCitys=new TextView[8];
	private Handler mHandler;
	private MyListView list_city_one;
	private List<CitysInfo> listCitys;
	private PreferenceUtil util;
	private Dialog dialog;
	/**
	 * Holds the city id set by a hot-city click or by a fixed-name list entry. A value of -1 means
	 * no id was set, and the list click uses this to choose between saving and opening the second
	 * level.
	 */
	private int cityFlag=-1;//用于判断热点城市点击的id
	private LinearLayout dibu;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_citys, container,false);
		// The cast assumes MenuActivity hosts this fragment; the listeners use it for the support
		// fragment manager and for preferences.
		context=(MenuActivity) getActivity();
		
		// setView must run first because setData, setListener and the Handler all use the views it
		// finds.
		setView(v);
		setData();
		// Starts the network load; the list has no adapter until the Handler receives the result.
		setHandler();
		
		setListener();
		return v;
	}

	private void setListener() {
		//返回键点击执行
				iv_back.setOnClickListener(new NoDoubleClickListener() {
					
					@Override
					public void onNoDoubleClick(View v) {
						// Returns to the screen selected by CarApplication.FRAGEMNT_FLAG: 0 shows
						// PingGuFragment, 1 shows YuPingFragment, and any other value leaves the
						// transaction uncommitted, so nothing changes.
						FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
						switch(CarApplication.FRAGEMNT_FLAG){
						case 0:PingGuFragment pingGu=new PingGuFragment();
							t.replace(R.id.fl_homepage_content,pingGu, "pingGufragment");
							t.commit();
							break;
						case 1:
							YuPingFragment yuPingFragment=new YuPingFragment();
							t.replace(R.id.fl_homepage_content,yuPingFragment, "yuPingFragment");
							t.commit();
							break;
						}
					}
				});
				
				
				//选择地件点击
				list_city_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String city;
						// listCitys is only set once the first-level data arrives, and clicks can
						// only come from rows of the adapter built from it.
						city=listCitys.get(position).getName();
						// Seven fixed names map straight to a stored id instead of opening a
						// second-level list; for example, a name matching the first constant sets
						// cityFlag to 20.
						if(city.equals("\u5317\u4eac")){
							cityFlag=20;
						}else if(city.equals("\u5929\u6d25")){
							cityFlag=339;
						}else if(city.equals("\u4e0a\u6d77")){
							cityFlag=316;
						}else if(city.equals("\u91cd\u5e86")){
							cityFlag=21;
						}else if(city.equals("\u9999\u6e2f")){
							cityFlag=349;
						}else if(city.equals("\u6fb3\u95e8")){
							cityFlag=19;
						}else if(city.equals("\u53f0\u6e7e")){
							cityFlag=340;
						}
						// With an id set, the id and the entry's name are saved under city_id and
						// choiceCity, the same keys CitysTwoFragment writes, and control returns
						// to the calling screen.
						if(cityFlag!=-1){
							util=new PreferenceUtil(context);
							util.save("city_id", cityFlag+"");
							util.save("choiceCity", listCitys.get(position).getName()+"");
							FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
							switch(CarApplication.FRAGEMNT_FLAG){
							case 0:PingGuFragment pingGu=new PingGuFragment();
								t.replace(R.id.fl_homepage_content,pingGu, "pingGufragment");
								t.commit();
								break;
							case 1:
								YuPingFragment yuPingFragment=new YuPingFragment();
								t.replace(R.id.fl_homepage_content,yuPingFragment, "yuPingFragment");
								t.commit();
								break;
							}
						}else{
							// Without an id, the entry's parent_id is passed as a string argument,
							// which CitysTwoFragment reads in setData to request its list.
							Bundle b=new Bundle();
							b.putString("parent_id", listCitys.get(position).getParent_id()+"");
							CitysTwoFragment fragment=new CitysTwoFragment();
							FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
							fragment.setArguments(b);//数据回传到二级列表界面
							t.replace(R.id.fl_homepage_content, fragment,"citysTwoFragment");
							t.commit();
						}
					}
				});
				//热点城市监听
					for(int i=0;i<8;i++){
						hotCitys[i].setOnClickListener(this);
					}
	}
    
	@Override
	public void onClick(View v) {
		// index picks the label whose trimmed text is saved as choiceCity; for example, hot_city_3
		// sets cityFlag to 59 and index to 2, so hotCitys[2]'s text is saved with city_id 59.
		int index=-1;
		switch(v.getId()){
		case R.id.hot_city_1:cityFlag=20;index=0;break;
		case R.id.hot_city_2:cityFlag=316;index=1;break;
		case R.id.hot_city_3:cityFlag=59;index=2;break;
		case R.id.hot_city_4:cityFlag=48;index=3;break;
		case R.id.hot_city_5:cityFlag=339;index=4;break;
		case R.id.hot_city_6:cityFlag=21;index=5;break;
		case R.id.hot_city_7:cityFlag=305;index=6;break;
		case R.id.hot_city_8:cityFlag=385;index=7;break;
		}
		util=new PreferenceUtil(context);
		util.save("city_id", cityFlag+"");
		util.save("choiceCity", hotCitys[index].getText().toString().trim()+"");
		// Uses the same return rule as the back icon: the FRAGEMNT_FLAG value decides which screen
		// replaces this one.
		FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
		switch(CarApplication.FRAGEMNT_FLAG){
		case 0:PingGuFragment pingGu=new PingGuFragment();
			t.replace(R.id.fl_homepage_content,pingGu, "pingGufragment");
			t.commit();
			break;
		case 1:
			YuPingFragment yuPingFragment=new YuPingFragment();
			t.replace(R.id.fl_homepage_content,yuPingFragment, "yuPingFragment");
			t.commit();
			break;
		}
	}
	
	
	private void setHandler() {
		// Created with no Looper argument on the thread running onCreateView, so handleMessage
		// runs on the UI thread and may update views.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// arg1 carries the outcome: 1 brings the list in obj, 1001 and 1003 each show an
				// error toast, and any other value is ignored.
				switch(msg.arg1){
				case 1:
					//解析数据
					listCitys=(List<CitysInfo>) msg.obj;
					setAdapter();
					break;
				case 1001:
					Toast.makeText(context, "\u6570\u636e\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
					break;
				case 1003:
					Toast.makeText(context, "\u6570\u636e\u89e3\u6790\u9519\u8bef", Toast.LENGTH_SHORT).show();
					break;
				}
				// Runs for every message whatever arg1 holds, so the progress dialog closes on
				// success and on both errors.
				DialogUtil.dilogDismiss(dialog);
			}
		};
		// The request runs off the UI thread, and CitysBiz reports back only through mHandler, so
		// mHandler must be assigned before the thread starts.
		new Thread(){
			public void run() {
				CitysBiz citysBiz=new CitysBiz();
				citysBiz.getOneCitys(mHandler,null);
			};
		}.start();
	}


	/**
	 * 填充数据
	 */
	private void setAdapter() {
		// A new adapter is set each time data arrives, and it reads listCitys directly.
		CitysOneAdapter adapter=new CitysOneAdapter();
		list_city_one.setAdapter(adapter);
	}


	private void setData() {
		// Hides the home page's top bar and bottom bar and shows its title bar; these views belong
		// to the host HomePageFragment.
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		page_title.setText("\u9009\u62e9\u57ce\u5e02");
		dibu.setVisibility(View.GONE);
	}


	private void setView(View v) {
		//初始化homepagefragment里的rltitle
		HomePageFragment homepage=(HomePageFragment) getFragmentManager().findFragmentByTag("homepagefragment");
		rl_top=(RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
		rl_title=(RelativeLayout) homepage.getView().findViewById(R.id.rl_title);
		iv_back=(ImageView) homepage.getView().findViewById(R.id.iv_back);
		page_title=(TextView) homepage.getView().findViewById(R.id.page_title);
		
		list_city_one=(MyListView) v.findViewById(R.id.list_city_one);
		for(int i=0;i<8;i++){
			hotCitys[i]=(TextView) v.findViewById(hotCityId[i]);
		}
		Log.i("CitysFragment", "\u663e\u793a\u5bf9\u8bdd\u6846");
		// The dialog is built here and closed later by the Handler once the load finishes.
		dialog=DialogUtil.createDialog(getActivity()	, R.layout.myprogressdialogpic, R.style.myProgressBarStyleLarge,null);
		dibu=(LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
	}
	
	/**
	 * 填充一级列表数据
	 */
	public class CitysOneAdapter extends BaseAdapter{

		/**
		 * Holder for the row being bound; getView reuses the holder tagged on a recycled view, so
		 * findViewById runs only when a row is first inflated.
		 */
		ViewHolder holder;
		@Override
		public int getCount() {
			// listCitys is set here because the adapter is only created after the Handler assigns
			// it.
			return listCitys.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView==null) {
				holder=new ViewHolder();
				 v=View.inflate(context, R.layout.item_list_citys, null);
				holder.tv_city_name=(TextView) v.findViewById(R.id.tv_city_name);
				 v.setTag(holder);
			} else {
				v=convertView;
				holder=(ViewHolder) v.getTag();
			}	
			holder.tv_city_name.setText(listCitys.get(position).getName());
			return v;
		}
		
	}
	/**
	 * Keeps the row's text view in the row's tag so recycled rows skip the lookup.
	 */
	static class ViewHolder {
		private TextView tv_city_name;
	}
}
