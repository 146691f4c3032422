/*
 * Lists a fixed set of engine displacement choices and reuses the home page fragment's title bar
 * and back button. Both the back button and a list tap hide this fragment and show the one tagged
 * "yuPingFragment" in a single transaction. A list tap also copies the chosen name into that
 * fragment's displacement field.
 */
package com.dradatro.usedcar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.usedcar.R;
import com.dradatro.usedcar.activity.MenuActivity;
import com.dradatro.usedcar.adapter.PaiqiAdapter;
import com.dradatro.usedcar.entity.PaiQiLiang;

/**
 * 排气量页面
 */
public class PaiQiLFragment extends Fragment {
	private MenuActivity context;
	private RelativeLayout title, top;
	private TextView title_name;
	private LinearLayout dibu;
	private ImageView back;
	private ListView lv;
	/**
	 * Backing array shared with the adapter, so list position n in the click handler maps straight
	 * to paiqiliang[n].
	 */
	private PaiQiLiang[] paiqiliang;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_paiqiliang, container,
				false);
		context = (MenuActivity) getActivity();
		// setView must come first, because setData writes to the shared title views and the list
		// that it finds.
		setView(v);
		setData();
		setListener();
		return v;
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both the back button and an item tap refresh YuPingFragment with setData before
				// showing it; an item tap also writes the tapped name into its 排气量 field.
				YuPingFragment fragment = (YuPingFragment) getFragmentManager()
						.findFragmentByTag("yuPingFragment");
				FragmentTransaction trans = context
						.getSupportFragmentManager().beginTransaction();
				fragment.setData();
				// hide and show keep the YuPingFragment instance and its view rather than
				// replacing them, so its other inputs stay as they were entered.
				trans.hide(PaiQiLFragment.this);
				trans.show(fragment);
				trans.commit();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tagged fragment must already exist and have a created view, since its
				// EditText is looked up directly through getView.
				YuPingFragment fragment = (YuPingFragment) getFragmentManager()
						.findFragmentByTag("yuPingFragment");
				FragmentTransaction trans = context
						.getSupportFragmentManager().beginTransaction();
				((EditText) fragment.getView().findViewById(R.id.yuping_fragment_paiqi_et))
						.setText(paiqiliang[arg2].getName());
				fragment.setData();
				trans.hide(PaiQiLFragment.this);
				trans.show(fragment);
				trans.commit();
			}
		});
	}

	private void setData() {
		title_name.setText("排气量");
		// INVISIBLE hides the bottom bar but, unlike GONE, keeps its space in the home page
		// layout.
		dibu.setVisibility(View.INVISIBLE);
		top.setVisibility(View.GONE);
		title.setVisibility(View.VISIBLE);
		paiqiliang = new PaiQiLiang[] { new PaiQiLiang("0.8L", 0),
				new PaiQiLiang("1.0L", 1), new PaiQiLiang("1.1L", 2),
				new PaiQiLiang("1.3L", 3), new PaiQiLiang("1.4L", 4),
				new PaiQiLiang("1.5L", 5), new PaiQiLiang("1.6L", 6),
				new PaiQiLiang("1.8L", 7), new PaiQiLiang("2.0L", 8),
				new PaiQiLiang("2.4L", 9), new PaiQiLiang("3.0L", 10),
				new PaiQiLiang("3.6L", 5), new PaiQiLiang("4.2L", 6),
				new PaiQiLiang("4.7L", 7)

		};
		// The adapter receives the same array the click handler indexes, so displayed rows and
		// looked-up entries stay in step.
		PaiqiAdapter adapter = new PaiqiAdapter(context, paiqiliang);
		lv.setAdapter(adapter);
	}

	private void setView(View v) {
		HomePageFragment homepage = (HomePageFragment) getFragmentManager()
				.findFragmentByTag("homepagefragment");
		// Every lookup except the list goes through the home page fragment's view, which must
		// already exist when this fragment builds its view.
		dibu = (LinearLayout) homepage.getView().findViewById(R.id.ll_dibu);
		top = (RelativeLayout) homepage.getView().findViewById(R.id.rl_top);
		title = (RelativeLayout) homepage.getView().findViewById(R.id.rl_title);
		title_name = (TextView) homepage.getView().findViewById(R.id.page_title);
		back = (ImageView) homepage.getView().findViewById(R.id.iv_back);
		lv = (ListView) v.findViewById(R.id.paiqil_lv);
	}

}
