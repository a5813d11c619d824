/*
 * Builds a personal page with a settings icon and three rows that each open an activity, plus a
 * grid of eight drawables shown through MyFragAdapter. init runs from onCreateView and registers a
 * broadcast receiver on the host activity. onDestroyView unregisters it, so each registration
 * lasts only as long as the view. Broadcasts that carry a non-empty title extra rewrite the title
 * text view.
 */
package fragment;

import adapter.MyFragAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.activity.SZHTitleActivity;
import com.example.activity.SelectModelActivity;
import com.example.activity.SettingActivity;
import com.example.activity.UserInforActivity;
import com.example.ximidemo.R;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements OnClickListener {
	private Intent intent;
	private LinearLayout f_my_model_li,f_my_topic_li,f_user_info_li;//选择模版
	private ImageView frag_my_sz_sure;
	private TextView f_my_model_name_tet,f_my_title_name_tex;
	private View rootView;
	private GridView f_my_grid;
	/**
	 * The list outlives the view, so init clears it before adding the drawables; without the
	 * clear, each recreated view would add eight more tiles.
	 */
	private List<Integer> list  = new ArrayList<Integer>();
	private MyFragAdapter myFragAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_my, container, false);
		frag_my_sz_sure = (ImageView) rootView.findViewById(R.id.frag_my_sz_sure);
		f_user_info_li = (LinearLayout) rootView.findViewById(R.id.f_user_info_li);
		f_user_info_li.setOnClickListener(this);
		f_my_topic_li = (LinearLayout) rootView.findViewById(R.id.f_my_topic_li);
		f_my_topic_li.setOnClickListener(this);
		f_my_model_li = (LinearLayout) rootView.findViewById(R.id.f_my_model_li);
		f_my_model_li.setOnClickListener(this);
		frag_my_sz_sure.setOnClickListener(this);
		f_my_model_name_tet = (TextView) rootView.findViewById(R.id.f_my_model_name_tet);
		f_my_title_name_tex = (TextView) rootView.findViewById(R.id.f_my_title_name_tex);
		// init looks up the grid through rootView, so it must run after rootView is assigned
		// above.
		init();
		return rootView;
	}
	private void init(){
		f_my_grid = (GridView)rootView.findViewById(R.id.f_my_grid);
		list.clear();
		list.add(R.drawable.a1);
		list.add(R.drawable.a2);
		list.add(R.drawable.a3);
		list.add(R.drawable.a4);
		list.add(R.drawable.a5);
		list.add(R.drawable.a6);
		list.add(R.drawable.a7);
		list.add(R.drawable.a8);
		
		myFragAdapter = new MyFragAdapter(getActivity(), list);
		f_my_grid.setAdapter(myFragAdapter);
		
		// The filter matches the same action string that onReceive checks again, so only that
		// action reaches the receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast");
		myBroadcastReciver = new MyBroadcastReciver();
		// A new receiver is registered on every view creation and stored in myBroadcastReciver, so
		// the later unregister call gets that same object.
		getActivity().registerReceiver(myBroadcastReciver, intentFilter);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here balances the registration done in init; leaving it out would keep the
		// receiver, and the text view it writes to, attached to the activity after the view is
		// gone.
		getActivity().unregisterReceiver(myBroadcastReciver);
	}
	@Override
	public void onClick(View v) {
		// The views are matched by id; a click from any other view falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.frag_my_sz_sure:
			//设置
			intent = new Intent(getActivity(), SettingActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.f_user_info_li:
			//去登录用户的个人信息
			intent = new Intent(getActivity(), UserInforActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.f_my_topic_li:
			//跳转到主题设置页面
			intent = new Intent(getActivity(), SZHTitleActivity.class);
			startActivity(intent);
			break;
		case R.id.f_my_model_li:
			intent = new Intent(getActivity(), SelectModelActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * Holds the receiver made in init so onDestroyView can unregister exactly that instance.
	 */
	private MyBroadcastReciver myBroadcastReciver;
	
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.abel.action.broadcast")) { 
				String title = intent.getStringExtra("title");
				// A non-empty title wins; only when title is missing or empty is the refush extra
				// read.
				if(TextUtils.isEmpty(title)){
					String refush = intent.getStringExtra("refush");
					if(!TextUtils.isEmpty(refush)){
						if(refush.equals("1")){
							
						}
					}
				}else{
					// A receiver registered through registerReceiver without a handler runs on the
					// main thread, so the text view can be set directly.
					f_my_title_name_tex.setText(title);
				}
			}
		}
	}
}
