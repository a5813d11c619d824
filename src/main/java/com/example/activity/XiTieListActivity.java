/*
 * Fetches the signed-in user's invitation list and shows it in a grid. Each tap is routed by the
 * item's template id. dohttp POSTs to the list URL plus the stored username, and initData parses
 * the reply into `list` and binds a new XitieAdapter with `handler` and the screen width. Row
 * actions reach `handler` as message codes 0, 1 and 2 (template download, create/edit, delete),
 * with the row index in arg1. Screens started for a result trigger a reload when they return
 * RESULT_OK. `list` is the one shared store used by the grid listener, the handler, the delete
 * callback and the adapter.
 */
package com.example.activity;

import adapter.XitieAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.XiTieBean;

import java.util.ArrayList;
import java.util.List;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

public class XiTieListActivity extends MyBaseActivity implements
		View.OnClickListener {

	private TextView title_middle_text;
	private GridView ac_xitie_grid;
	private XitieAdapter adapter;
	/**
	 * The same list object is passed to each adapter. It is refilled in place and shrunk by
	 * delete, so indexes from the grid and the handler refer to it.
	 */
	private List<XiTieBean.XiTie> list = new ArrayList<XiTieBean.XiTie>();
	/**
	 * Display width in pixels, passed to the adapter.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_xitie_list);
		WindowManager manager = getWindowManager();
		width = manager.getDefaultDisplay().getWidth();
		initView();
		dohttp();
	}

	private void initView() {
		findViewById(R.id.title_left_img).setOnClickListener(this);
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText("我的喜帖");

		ac_xitie_grid = (GridView) this.findViewById(R.id.ac_xitie_grid);
		ac_xitie_grid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position indexes `list` directly, which holds because the adapter is
						// built over this list.
						String tplid = list.get(position).xt_tplid;

						// Template "21" opens YunXipotActivity and "22" opens YunQingAcitivty,
						// each given the whole item. Any other id opens the web detail screen with
						// id, type and title.
						if ("21".equals(tplid)) {
							Intent intent = new Intent(XiTieListActivity.this,
									YunXipotActivity.class);
							intent.putExtra("xitie", list
									.get(position));
							startActivity(intent);

						} else if ("22".equals(tplid)) {
							Intent intent = new Intent(XiTieListActivity.this,
									YunQingAcitivty.class);
							intent.putExtra("xitie", list
									.get(position));
							startActivity(intent);

						} else {
							Intent intent = new Intent(XiTieListActivity.this,
									XiTieDetailActivity.class);
							intent.putExtra("id", list.get(position).id);
							intent.putExtra("type", "detail");
							intent.putExtra("title", list.get(position).title);
							startActivity(intent);
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child returning RESULT_OK reloads the whole list. The request code is not checked.
		if (resultCode == RESULT_OK) {
			dohttp();

		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 is used as the index into `list` in every case.
			int po = msg.arg1;
			switch (msg.what) {
			case 0:
				// 模板下载
				Intent intent = new Intent(XiTieListActivity.this,
						XiModListActivity.class);
				intent.putExtra("xt_id", list.get(po).id);
				// Started for a result so a successful return refreshes the grid through
				// onActivityResult.
				startActivityForResult(intent, 0);
				break;
			case 1:
				// 创建或者编辑
				Intent intent2 = new Intent(XiTieListActivity.this,
						Create_WeddingActivity.class);
				intent2.putExtra("xitie", list.get(po));
				startActivityForResult(intent2, 0);

				break;
			case 2:
				// 删除
				delHttp(po);
				break;
			default:
				break;
			}
		};
	};

	public void delHttp(final int position) {
		// A result of 0 is treated as offline. The method shows a toast and returns before any
		// dialog or request.
		if (CommonUtil.isNetworkAvailable(XiTieListActivity.this) == 0) {
			Toast.makeText(XiTieListActivity.this, "当前网络繁忙，请检查网络。。。",
					Toast.LENGTH_LONG).show();
			return;
		}
		showDia();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// The token is sent as a body field only when non-empty. The item id is appended to the
		// delete URL.
		String token = list.get(position).token;
		String path = DemoApi.XI_DEL_URL + list.get(position).id;
		if (!TextUtils.isEmpty(token)) {

			params.addBodyParameter("token", token);
		}

		http.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Success is judged by the HTTP outcome alone. The body is logged but not
						// parsed.
						Log.i("tag", position + "-----删除------>>" + responseInfo.result);
						dismissDia();
						// Removes the row at the captured index and refreshes the existing
						// adapter, with no reload from the server.
						list.remove(position);
						adapter.notifyDataSetChanged();
						Toast.makeText(XiTieListActivity.this, "删除成功",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDia();
						Toast.makeText(XiTieListActivity.this, "网络繁忙",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	private void dohttp() {

		if (CommonUtil.isNetworkAvailable(XiTieListActivity.this) == 0) {
			Toast.makeText(XiTieListActivity.this, "当前网络繁忙，请检查网络。。。",
					Toast.LENGTH_LONG).show();
			return;
		}
		showDia();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// The saved username is appended to the list URL, and the request carries no body
		// parameters.
		String username = SharedPreferencesUtils.getString(
				XiTieListActivity.this, LocalConfig.U, "");
		http.send(HttpRequest.HttpMethod.POST, DemoApi.XI_LIST_URL + username, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Each callback dismisses the dialog opened before the request, so it
						// closes on both success and failure.
						dismissDia();
						Log.i("tag", "-----喜帖列表------->>" + responseInfo.result);
						// Replies of 20 characters or fewer, such as a 15-character body, are
						// skipped silently and the grid keeps its old contents.
						if (responseInfo.result.length() > 20) {
							initData(responseInfo.result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDia();
						Log.i("tag", "--------onFailure-------->>" + msg);
					}
				});
	}

	public void initData(String result) {

		// If the bean or its xitie array is null, a parse toast is shown and both list and adapter
		// stay unchanged.
		XiTieBean bean = GsonUtils.json2Bean(result, XiTieBean.class);

		if (bean != null && bean.xitie != null) {
			// Cleared before refilling so a reload after RESULT_OK does not duplicate rows.
			list.clear();
			for (XiTieBean.XiTie x : bean.xitie) {
				list.add(x);
			}
		} else {
			Toast.makeText(XiTieListActivity.this, "解析异常", Toast.LENGTH_LONG)
					.show();
			return;
		}

		// A new adapter on each load binds the handler, so row buttons post to handleMessage.
		adapter = new XitieAdapter(this, list, handler, width);
		ac_xitie_grid.setAdapter(adapter);
	}

}
