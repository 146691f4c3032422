/*
 * Shows the second level of the city picker for the parent_id passed in its arguments. It reuses
 * the home page title bar, loads the child cities on a background thread with parent_id as a query
 * parameter, and lists them when the Handler receives the result. Choosing an entry saves its name
 * and id to preferences and returns to the screen picked by CarApplication.FRAGEMNT_FLAG, while
 * the back icon returns to CitysFragment.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.application.CarApplication;
import com.dradatro.usedcar.biz.CitysBiz;
import com.dradatro.usedcar.entity.CitysInfo;
import com.dradatro.usedcar.util.DialogUtil;
import com.dradatro.usedcar.util.NoDoubleClickListener;
import com.dradatro.usedcar.util.PreferenceUtil;

import java.util.List;

/**
 * 选择城市二级列表界面
 */
public class CitysTwoFragment extends Fragment {
	
	private RelativeLayout rl_top;
	private RelativeLayout rl_title;
	private ImageView iv_back;
	private TextView page_title;
	private MenuActivity context;
	private ListView list_city_two;//接二级列表赋值
	private List<CitysInfo> listTwoCitys;//二级列表数据
	private Handler mHandler;
	private String parent_id;//首界面接收的id
	private Dialog dialog;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_citys_two, container,false);
		context=(MenuActivity) getActivity();
		
		// setData must follow setView, which finds the title views it changes. It must also come
		// before setHandler, because the background request reads the parent_id that setData sets.
		setView(v);
		setData();
		setHandler();
		
		setListener();
		return v;
	}
	
	private void setListener() {
		//返回键点击执行
		iv_back.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				// A new CitysFragment is created, so the first level loads its list again.
				CitysFragment fragment=new CitysFragment();	
				FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
				t.replace(R.id.fl_homepage_content, fragment, "citysFragment");
				t.commit();
			}
		});
		list_city_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//在点击时，将城市name和id保存起来，以供使用
				PreferenceUtil util=new PreferenceUtil(context);
				// Stores the entry's own id, whereas the first level stores a fixed id or a
				// hot-city id; both write the same two keys.
				util.save("choiceCity", listTwoCitys.get(position).getName());
				util.save("city_id",listTwoCitys.get(position).getId()+"");
				FragmentTransaction t=context.getSupportFragmentManager().beginTransaction();
				// 0 returns to PingGuFragment and 1 to YuPingFragment; any other value leaves the
				// transaction uncommitted.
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
	}

	private void setHandler() {
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Uses the same codes as the first level: 1 carries the child list in obj, and
				// 1001 and 1003 show error toasts.
				switch(msg.arg1){
				case 1:
					//解析数据
					listTwoCitys=(List<CitysInfo>) msg.obj;
					setAdapter();
					break;
				case 1001:
					Toast.makeText(context, "\u6570\u636e\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
					break;
				case 1003:
					Toast.makeText(context, "\u6570\u636e\u89e3\u6790\u9519\u8bef", Toast.LENGTH_SHORT).show();
					break;
				}
				// Closes the progress dialog after any message, whatever its code.
				DialogUtil.dilogDismiss(dialog);
			}
		};
		new Thread(){
			public void run() {
				RequestParams params=new RequestParams();
				// parent_id is the string taken from the arguments that CitysFragment set.
				params.addQueryStringParameter("parent_id", parent_id);
				CitysBiz citysBiz=new CitysBiz();
				citysBiz.getTwoCitys(mHandler,params);
			};
		}.start();
		
	}


	/**
	 * 填充数据
	 */
	private void setAdapter() {
		CitysTwoAdapter adapter=new CitysTwoAdapter();
		list_city_two.setAdapter(adapter);
	}


	private void setData() {
		// CitysFragment attaches a Bundle holding parent_id before it shows this fragment, so
		// getArguments relies on that step.
		parent_id=getArguments().getString("parent_id");//得到首界面传过来的数据
		Log.i("parent_id", parent_id);
		rl_top.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		page_title.setText("\u9009\u62e9\u57ce\u5e02");
	}


	private void setView(View v) {
		//初始化homepagefragment里的rltitle
		HomePageFragment homepage=(HomePageFragment) getFragmentManager().findFragmentByTag("homepagefragment");
		rl_top=(RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
		rl_title=(RelativeLayout) homepage.getView().findViewById(R.id.rl_title);
		iv_back=(ImageView) homepage.getView().findViewById(R.id.iv_back);
		page_title=(TextView) homepage.getView().findViewById(R.id.page_title);
		
		list_city_two=(ListView) v.findViewById(R.id.list_city_two);
		dialog=DialogUtil.createDialog(getActivity()	, R.layout.myprogressdialogpic, R.style.myProgressBarStyleLarge,null);
	}
	
	
	public class CitysTwoAdapter extends BaseAdapter{


		ViewHolder holder;
		@Override
		public int getCount() {
			// listTwoCitys is assigned before this adapter is created, so size() reads the loaded
			// list.
			return listTwoCitys.size();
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
				holder.iv_arrow=(ImageView) v.findViewById(R.id.iv_arrow);
				// Second-level rows reuse the first-level row layout but hide its arrow, since
				// picking one ends the selection.
				holder.iv_arrow.setVisibility(View.GONE);
				 v.setTag(holder);
			} else {
				v=convertView;
				holder=(ViewHolder) v.getTag();
			}	
			holder.tv_city_name.setText(listTwoCitys.get(position).getName());
			return v;
		}
		
	}
	static class ViewHolder {
		private TextView tv_city_name;
		private ImageView iv_arrow;
	}

}
