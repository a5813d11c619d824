/*
 * Shows a grid of eight image tiles whose adapter is given the display width. Every tap first
 * reads the stored user value under LocalConfig.U. A value shorter than five characters sends the
 * user to the login activity. Otherwise the tapped position picks one of eight activities.
 */
package fragment;

import adapter.XiMiAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import base.MyApplication;

import com.example.activity.HLloginActiivty;
import com.example.activity.XMCalendarActivity;
import com.example.activity.XMGiftActivity;
import com.example.activity.XMLoginActivity;
import com.example.activity.XMManpowerActivity;
import com.example.activity.XMMattersActivity;
import com.example.activity.XMPrepareActivity;
import com.example.activity.XMSTimecostActivity;
import com.example.activity.XMSeatActivity;
import com.example.ximidemo.R;

import java.util.ArrayList;
import java.util.List;

import utils.LocalConfig;
import utils.SharedPreferencesUtils;

public class XiMiShuFrag extends BaseFragment implements OnItemClickListener{
	private GridView mSmall_type;
	private Intent intent;
	private List<Integer> list;
	private XiMiAdapter adapter;
	private int width;
	private View rootView;
	private String phone1="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 rootView = inflater.inflate(R.layout.xms_main, container, false);
		 mSmall_type=(GridView)rootView.findViewById(R.id.small_grid);
		 // The order of these drawables sets the grid positions that onItemClick switches on:
		 // index 0 opens XMLoginActivity and index 7 opens XMManpowerActivity. Reordering them
		 // means reordering the cases too.
		 list=new ArrayList<Integer>();
			list.add(R.drawable.xm_main1);
			list.add(R.drawable.xm_main2);
			list.add(R.drawable.xm_main3);
			list.add(R.drawable.xm_main4);
			list.add(R.drawable.xm_main5);
			list.add(R.drawable.xm_main6);
			list.add(R.drawable.xm_main7);
			list.add(R.drawable.xm_main8);
			initview();
		 return rootView	;
	}

	public void initview(){
		WindowManager manager = getActivity().getWindowManager();
		// The width of the default display in pixels is handed to XiMiAdapter along with the
		// drawable list.
		width = manager.getDefaultDisplay().getWidth();
		adapter=new XiMiAdapter(getActivity(), list, width);
		mSmall_type.setAdapter(adapter);
		mSmall_type.setOnItemClickListener(this);	
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Read again on every tap, so a login completed elsewhere takes effect without rebuilding
		// the fragment; the empty default counts as logged out.
		phone1 = SharedPreferencesUtils.getString(getActivity(), LocalConfig.U, "");
		// For example, a stored value of four characters opens the login screen, and one of five
		// characters goes on to the switch.
		if(phone1.length()<5){
			intent = new Intent(getActivity(), HLloginActiivty.class);
			startActivity(intent);
		}else{
			switch (position) {
			
			case 0:
				//用户信息
				intent = new Intent(getActivity(), XMLoginActivity.class);
				startActivity(intent);
				break;
			case 1:
				//日历
				intent = new Intent(getActivity(), XMCalendarActivity.class);
				startActivity(intent);
				break;
			case 2:
				//计时工具
				intent = new Intent(getActivity(), XMSTimecostActivity.class);
				startActivity(intent);
				break;
			case 3:
				//婚礼事物
				 if (MyApplication.widdingtime == null) {
					showToast("暂无结婚时间");
				} else {
					intent = new Intent(getActivity(),
							XMMattersActivity.class);
					startActivity(intent);
				}
				break;
			case 4:
				//礼金统计
				intent = new Intent(getActivity(), XMGiftActivity.class);
				// Only the gift screen receives the stored user value, under the extra key "n".
				intent.putExtra("n", phone1);
				startActivity(intent);
				break;
			case 5:
				//宴会安排
				intent = new Intent(getActivity(), XMSeatActivity.class);
				startActivity(intent);
				break;
			case 6:
				//新房准备
				intent = new Intent(getActivity(), XMPrepareActivity.class);
				startActivity(intent);
				break;
			case 7:
				//人员管理
				intent = new Intent(getActivity(), XMManpowerActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
