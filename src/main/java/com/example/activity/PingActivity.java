/*
 * Comment screen for one picture, identified by the imgid extra. getList fetches the picture's
 * comments and replaces the list behind the adapter. The send button posts the trimmed text either
 * as a new comment (pinglun) or as a reply (huifu). Which one is chosen depends on pinglunState.
 * Tapping a comment switches to reply mode only when the current user matches the n extra and the
 * item's isComment is 1. A successful post reloads the list, and a successful reply also returns
 * to comment mode.
 */
package com.example.activity;

import adapter.PinglunAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.Captcha;
import entity.PinglunBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import pullview.PullToRefreshBase;
import pullview.PullToRefreshListView;

import utils.CommonUtil;
import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;
import utils.SharedPreferencesUtils;

public class PingActivity extends MyBaseActivity implements View.OnClickListener {
	private PullToRefreshListView ac_pinglun_list;
	private TextView ac_ping_send_text;
	private TextView middleTextView;
	private EditText ac_ping_edt;
	private PinglunAdapter adapter;
	/**
	 * Picture the comments belong to; 0 if the extra is absent.
	 */
	private int imgid = 0;// 图片的id
	/**
	 * The adapter holds this same list, so it is only cleared and refilled in place and never
	 * reassigned.
	 */
	public List<PinglunBean.PingInner> fruit = new ArrayList<PinglunBean.PingInner>();
	/**
	 * True sends a new comment; false sends a reply to the comment whose id is in pingid.
	 */
	private boolean pinglunState = true;// 评论的状态
	private String name = "";
	private String content = "";
	private int pingid = 0;// 评论id
	/**
	 * Stays empty when the extra is absent, so reply mode is then reachable only if the stored
	 * user name is also empty.
	 */
	private String from = "";// 来源用户，与当前用户相同时可回复评论

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ping_lay);
		Intent intent = getIntent();
		imgid = intent.getIntExtra("imgid", 0);
		if (intent.getStringExtra("n") != null) {
			from = intent.getStringExtra("n");
		}
		name = SharedPreferencesUtils.getString(this, LocalConfig.U, "");
		initview();
	}

	/**
	 * 初始化控件
	 * */
	@SuppressLint("ResourceAsColor")
	private void initview() {
		// 初始化控件 发送评论
		ac_ping_send_text = (TextView) findViewById(R.id.ac_ping_send_text);
		ac_ping_send_text.setOnClickListener(this);
		middleTextView = (TextView) findViewById(R.id.title_middle_text);
		middleTextView.setText("评论");
		middleTextView.setTextColor(getResources().getColor(R.color.red));
		findViewById(R.id.title_left_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		ac_pinglun_list = (PullToRefreshListView) findViewById(R.id.ac_pinglun_list);
		adapter = new PinglunAdapter(this, fruit);
		ac_pinglun_list.getRefreshableView().setAdapter(adapter);
		ac_pinglun_list.setLastUpdatedLabel(CommonUtil.getStringDate());
		ac_pinglun_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down reloads the whole list from the server.
						getList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling up loads nothing more; it only ends both refresh indicators.
						ac_pinglun_list.onPullDownRefreshComplete();
						ac_pinglun_list.onPullUpRefreshComplete();
					}
				});
		getList();
		ac_pinglun_list
				.getRefreshableView()
				.setOnItemClickListener(
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> arg0,
									View view,
									int position,
									long arg3) {
								// The tapped position is used directly as an index into fruit.
								if (name.equals(from)) {
									PinglunBean.PingInner bean = fruit.get(position);
									if (bean.isComment == 1) {
										pinglunState = false;
										ac_ping_edt.setText("");
										ac_ping_edt.setHint("回复 :"
												+ bean.username);
										pingid = bean.id;
									}
								}
							}
						});
		// The listener above reads ac_ping_edt only when an item is tapped, which is after this
		// assignment.
		ac_ping_edt = (EditText) findViewById(R.id.ac_ping_edt);
	}

	/**
	 * 对查询参数进行编码
	 * */
	private static String encode(String value) {
		try {
			// Applies UTF-8 form encoding so spaces and non-ASCII text survive in the query
			// string; if the encoding is unsupported, the raw text is returned.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 进行评论的操作
	 * */
	private void pinglun() {
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			Toast.makeText(this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
			return;
		}
		showDia();
		// A new comment sends the user name, imgid, is_sj fixed at 1 and the encoded text; unlike
		// huifu, it sends no id.
		String mUrl = DemoApi.INSERT_IMGATT + name + "&imgid=" + imgid
				+ "&is_sj=" + 1 + "&content=" + encode(content);
		Log.i("tag", "---获取评论-------->>" + mUrl);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, mUrl, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDia();
				ac_pinglun_list.onPullDownRefreshComplete();
				ac_pinglun_list.onPullUpRefreshComplete();
				Log.i("tag", "-----评论成功------>" + responseInfo.result);
				Captcha bean = GsonUtils.json2Bean(responseInfo.result,
						Captcha.class);
				// Only fruit == 1 counts as success; any other reply leaves the text box and list
				// unchanged.
				if (bean != null && bean.fruit == 1) {
					getList();
					showToast("评论成功");
					ac_ping_edt.setText("");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissDia();
				ac_pinglun_list.onPullDownRefreshComplete();
				ac_pinglun_list.onPullUpRefreshComplete();
				Log.i("tag", "-----评论失败------>" + msg);
			}
		});
	}

	/**
	 * 回复接口
	 * */
	private void huifu() {
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			Toast.makeText(this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
			return;
		}
		showDia();
		String mUrl = DemoApi.INSERT_IMGATT + name + "&imgid=" + imgid
				+ "&is_sj=" + 1 + "&content=" + encode(content) + "&id=" + pingid;
		Log.i("tag", "--回复接口-------->>" + mUrl);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, mUrl, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDia();
				ac_pinglun_list.onPullDownRefreshComplete();
				ac_pinglun_list.onPullUpRefreshComplete();
				Log.i("tag", "-----回复成功------>" + responseInfo.result);
				Captcha bean = GsonUtils.json2Bean(responseInfo.result,
						Captcha.class);
				if (bean != null && bean.fruit == 1) {
					showToast("回复成功");
					// Comment mode is restored only on success; after a failure the screen stays
					// in reply mode with the same pingid.
					pinglunState = true;
					ac_ping_edt.setHint("说点什么吧");
					getList();
					ac_ping_edt.setText("");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissDia();
				ac_pinglun_list.onPullDownRefreshComplete();
				ac_pinglun_list.onPullUpRefreshComplete();
				Log.i("tag", "----回复失败------>" + msg);
			}
		});
	}

	/**
	 * 获取评论列表
	 * */
	private void getList() {
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			Toast.makeText(this, "当前网络繁忙，请检查网络。。。", Toast.LENGTH_LONG).show();
			return;
		}
		showDia();
		// The 1 is appended straight after GET_PING_URL; imgid selects the picture.
		String mUrl = DemoApi.GET_PING_URL + 1 + "&imgid=" + imgid;
		Log.i("tag", "---获取评论-------->>" + mUrl);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, mUrl, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissDia();
				ac_pinglun_list.onPullDownRefreshComplete();
				ac_pinglun_list.onPullUpRefreshComplete();
				Log.i("tag", "-----获取数据成功------>" + responseInfo.result);
				// Bodies of 10 characters or fewer are treated as no comments, and the current
				// list is kept.
				if (responseInfo.result.length() > 10)
					initData(responseInfo.result);
				else {
					showToast("暂无评论");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissDia();
				ac_pinglun_list.onPullDownRefreshComplete();
				ac_pinglun_list.onPullUpRefreshComplete();
				Log.i("tag", "-----获取数据失败------>" + msg);
			}
		});
	}

	/**
	 * 初始化数据
	 * */
	private void initData(String result) {
		// When the bean or its fruit is null, the old entries stay; otherwise they are all
		// replaced by the new ones.
		PinglunBean bean = GsonUtils.json2Bean(result, PinglunBean.class);
		if (bean != null && bean.fruit != null) {
			if (fruit.size() > 0) {
				fruit.clear();
			}
			for (PinglunBean.PingInner in : bean.fruit) {
				fruit.add(in);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ac_ping_send_text:
				// The text is trimmed first, so input made only of spaces counts as empty.
				content = ac_ping_edt.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showToast("输入内容不能为空");
					return;
				}
				// The mode is read at send time, so tapping a comment before sending turns this
				// send into a reply.
				if (pinglunState) {
					pinglun();
				} else {
					huifu();
				}
				break;
			default:
				break;
		}
	}
}
