/*
 * Shows one fixed phone number's cost records as an expandable list grouped by type. onCreate
 * loads the layout, binds the views in init and makes this activity the click and child-click
 * listener in registerListener. parserCost then posts to DemoApi.selectCost with the phone
 * appended. Its success callback parses the body with CostParser.lieBiao and groups the entries
 * into map, with list holding the keys in the order first seen. It then installs a
 * CostProjectAdapter and expands every group. Clicks open the time screen, reopen this screen, or
 * open XMAddCostActivity with a tapped row's texts as extras.
 */
package com.example.activity;

import adapter.CostProjectAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.CostEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import parser.CostParser;

import utils.DemoApi;

public class XMSProjectActivity extends MyBaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

	private ExpandableListView listview;
	private Intent intent;
	//测试账号
	private String phone1="10000000000";
	private List<CostEntity> childlist;
	/**
	 * Maps each group key to the entries of that group; only the success callback fills it, and
	 * CostProjectAdapter reads it.
	 */
	Map<String,List<CostEntity>> map = new HashMap<String, List<CostEntity>>();
	/**
	 * Group keys in the order they first appear in the response, which gives the adapter its group
	 * order; the contains() check keeps each key once.
	 */
	List<String> list = new ArrayList<String>();
	/**
	 * Holds whichever group list the loop is currently appending to.
	 */
	List<CostEntity> lists = new ArrayList<CostEntity>();
	private List<String> grouplist;
	private ImageView xm_man_return;
	private ImageView cost_insert;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xm_time_cost);
		init();
		registerListener();
		parserCost();
	}
	public void init(){
		listview=(ExpandableListView) findViewById(R.id.time_list);
		cost_insert=(ImageView) findViewById(R.id.cost_insert);
		mbut_project=(Button) findViewById(R.id.but_project);
		xm_man_return=(ImageView) findViewById(R.id.xm_man_return);
		but_time=(Button) findViewById(R.id.but_time);
	}
	private Button but_time,mbut_project;
	public void registerListener(){
		cost_insert.setOnClickListener(this);
		listview.setOnChildClickListener(this);
		mbut_project.setOnClickListener(this);
		xm_man_return.setOnClickListener(this);
		but_time.setOnClickListener(this);
	}
	//解析服务器传递的json
	public void parserCost(){
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(
				//设置post方式
				HttpRequest.HttpMethod.POST,
				//设置链接
				DemoApi.selectCost+phone1,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
										
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						CostEntity cost;
						// lieBiao may return null; the else branch then shows a toast and the list
						// is left without an adapter.
						childlist=CostParser.lieBiao(arg0.result);
						if(childlist!=null){
							for(int i=0;i<childlist.size();i++){
								cost=childlist.get(i);
								cost.id=childlist.get(i).id;
								cost.phone=childlist.get(i).phone;
								cost.type=childlist.get(i).type;
								cost.money=childlist.get(i).money;
								cost.time=childlist.get(i).time;
								cost.remark=childlist.get(i).remark;
								// The key joins type and typeid with no separator, so type "food"
								// with typeid "2" gives "food2", and entries sharing both values
								// land in one group.
								String type=childlist.get(i).type+childlist.get(i).typeid;
								// Reuses the group's existing list or starts a new one; the put
								// below stores a new list under its key.
								if(!map.containsKey(type)){
									lists=new ArrayList<CostEntity>();
								}else{
									lists=map.get(type);
								}
								lists.add(cost);
								
								if(!list.contains(type)){
									list.add(type);
								}
								map.put(type, lists);
							}
							CostProjectAdapter adapter=new CostProjectAdapter(XMSProjectActivity.this, list, map);
							listview.setGroupIndicator(null);
							listview.setAdapter(adapter);
							// Right after setAdapter every group is collapsed, so the flat item
							// count equals the group count; expandGroup takes group positions, so
							// expanding earlier groups does not shift later ones.
							int groupcount=listview.getCount();
							for(int i=0;i<groupcount;i++){
								listview.expandGroup(i);
							}
						}else{
							Toast.makeText(XMSProjectActivity.this, "没有数据", Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_man_return:
			finish();
			break;
		case R.id.but_time:
			intent=new Intent(XMSProjectActivity.this,XMSTimecostActivity.class);
			startActivity(intent);
			break;
		case R.id.but_project:
			// Starts a new instance of this same screen on top of the current one.
			intent=new Intent(XMSProjectActivity.this,XMSProjectActivity.class);
			startActivity(intent);
			break;
		case R.id.cost_insert:
			intent=new Intent(XMSProjectActivity.this,XMAddCostActivity.class);
			startActivity(intent);
			break;
		default:	
			break;
		}
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
			// Values are read from the tapped row's views, not from map, so the extras carry
			// exactly what the adapter displayed.
			TextView child_time=(TextView) v.findViewById(R.id.tv_costproject_time);
			TextView child_money=(TextView) v.findViewById(R.id.tv_costproject_money);
			TextView child_type=(TextView) v.findViewById(R.id.tv_costproject_type);
			TextView child_remark=(TextView) v.findViewById(R.id.tv_costproject_remark);
			TextView child_id=(TextView) v.findViewById(R.id.tv_costproject_id);
			intent=new Intent(XMSProjectActivity.this,XMAddCostActivity.class);
			intent.putExtra("time", child_time.getText().toString());
			intent.putExtra("money", child_money.getText().toString());
			intent.putExtra("type", child_type.getText().toString());
			intent.putExtra("remark", child_remark.getText().toString());
			intent.putExtra("id", child_id.getText().toString());
			startActivity(intent);
		// Returning false reports the child click as not handled.
		return false;
	}
}
