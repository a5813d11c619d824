/*
 * Shows one month as a seven-column grid inside a ViewFlipper and fetches almanac text from
 * DemoApi.HUANGLI for the picked day on a background thread. month is the shown month, kept on its
 * first day, and selected is the picked date; the arrows move month and rebuild the grid, a tap on
 * a day sets selected and reloads the almanac, and any other clicked button closes the screen.
 */
package com.example.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.ximidemo.R;
import com.normetor.sdk.android.DataCallBack;
import com.normetor.sdk.android.net.HttpUtil;
import com.normetor.sdk.android.util.ResultHandler;

import entity.HuangliEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import utils.DemoApi;
import utils.GsonUtils;

/**
 * 日历：按月显示日期，点击某天显示当天的黄历
 */
public class XMCalendarActivity extends MyBaseActivity implements View.OnClickListener {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Both start at the current moment, so the screen opens on this month with today picked.
	 */
	private Calendar month = Calendar.getInstance();// 显示的月份
	private Calendar selected = Calendar.getInstance();// 选中的日期
	private ViewFlipper flipper;
	private TextView toptext, xm_huangli, xm_yinli, xm_yi, xm_ji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_main);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		toptext = (TextView) findViewById(R.id.toptext);
		xm_huangli = (TextView) findViewById(R.id.xm_huangli);
		xm_yinli = (TextView) findViewById(R.id.xm_yinli);
		xm_yi = (TextView) findViewById(R.id.xm_yi);
		xm_ji = (TextView) findViewById(R.id.xm_ji);
		findViewById(R.id.xm_return).setOnClickListener(this);
		findViewById(R.id.xm_last_month).setOnClickListener(this);
		findViewById(R.id.xm_next_month).setOnClickListener(this);
		// Pinning to the 1st makes DAY_OF_WEEK below give the weekday on which the month starts.
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
		loadHuangli();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_last_month:
			month.add(Calendar.MONTH, -1);
			showMonth();
			break;
		case R.id.xm_next_month:
			month.add(Calendar.MONTH, 1);
			showMonth();
			break;
		default:
			finish();
			break;
		}
	}

	/** 显示 month 这个月：前7格是星期，然后是1号前的空格和每一天 */
	private void showMonth() {
		toptext.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		// Seven header cells come first, then one blank per weekday before the 1st, with Calendar
		// counting Sunday as 1. For example a month starting on Wednesday, DAY_OF_WEEK 4, gives
		// offset 10, so cells 7 to 9 stay blank and cell 10 shows day 1; with 31 days the grid has
		// 41 cells.
		final int offset = 7 + month.get(Calendar.DAY_OF_WEEK) - 1;
		final int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		final GridView grid = new GridView(this);
		grid.setNumColumns(7);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return offset + days;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(XMCalendarActivity.this);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, 20, 0, 20);
				tv.setTextColor(Color.BLACK);
				if (position < 7) {
					tv.setText(WEEK[position]);
				} else if (position >= offset) {
					int day = position - offset + 1;
					tv.setText(String.valueOf(day));
					if (selected.get(Calendar.YEAR) == month.get(Calendar.YEAR)
							&& selected.get(Calendar.MONTH) == month.get(Calendar.MONTH)
							&& selected.get(Calendar.DAY_OF_MONTH) == day) {
						tv.setBackgroundColor(Color.RED);
						tv.setTextColor(Color.WHITE);
					}
				}
				return tv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header and blank cells do nothing; for a day cell the day is position minus
				// offset plus one, the same as in getView.
				if (position < offset)
					return;
				selected = (Calendar) month.clone();
				selected.set(Calendar.DAY_OF_MONTH, position - offset + 1);
				((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
				loadHuangli();
			}
		});
		// Each call replaces the flipper's content with a newly built grid, dropping the old
		// adapter and listeners.
		flipper.removeAllViews();
		flipper.addView(grid);
	}

	/** 取选中那天的黄历 */
	private void loadHuangli() {
		// The date is formatted before the thread starts and shown at once, and the other fields
		// are cleared until the answer arrives.
		final String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(selected.getTime());
		xm_huangli.setText(date);
		xm_yinli.setText("");
		xm_yi.setText("");
		xm_ji.setText("");
		new Thread() {
			@Override
			public void run() {
				String result = HttpUtil.httpGetRequest(DemoApi.HUANGLI, date);
				// The message's what is 0 when the request returned null and 1 otherwise, with the
				// raw text as its object.
				handler.obtainMessage(result == null ? 0 : 1, result).sendToTarget();
			}
		}.start();
	}

	private ResultHandler handler = new ResultHandler(new DataCallBack() {
		@Override
		public void resultLoaded(int code, String msg, String result) {
			// A non-zero code shows msg as a toast; on zero the JSON is parsed, and a non-zero
			// error_code shows reason instead of filling the fields.
			if (code != 0) {
				showToast(msg);
				return;
			}
			HuangliResult res = GsonUtils.json2Bean(result, HuangliResult.class);
			if (res.error_code != 0) {
				showToast(res.reason);
				return;
			}
			xm_huangli.setText("阳历：" + res.result.yangli);
			xm_yinli.setText("农历：" + res.result.yinli);
			xm_yi.setText("宜：" + res.result.yi);
			xm_ji.setText("忌：" + res.result.ji);
		}
	});

	/** 聚合数据接口的返回格式 */
	private static class HuangliResult {
		String reason;
		HuangliEntity result;
		int error_code;
	}
}
