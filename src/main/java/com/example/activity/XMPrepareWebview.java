/*
 * Renders an article, passed as HTML text in the "info" extra, as a list of text and media rows.
 * initData parses the HTML with Jsoup and turns each paragraph into either its text or the src
 * attributes of its images or videos. It then appends a final row that scrolls the list back to
 * the top. DetailAdapter receives the rows and the screen width.
 */
package com.example.activity;

import adapter.DetailAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ximidemo.R;

import java.util.LinkedList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XMPrepareWebview extends MyBaseActivity implements
		View.OnClickListener {
	private LinkedList<String> list;
	private DetailAdapter adapter;
	private ImageView activityOver;
	private ListView ac_detail_list;
	private int width;
	private String info;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xm_main_prepare_webview);
		WindowManager manager = getWindowManager();
		// Display width in pixels, passed on to DetailAdapter for laying out rows.
		width = manager.getDefaultDisplay().getWidth();
		init();
		registerListener();
		Intent intent = getIntent();
		info = intent.getStringExtra("info");
		String title = intent.getStringExtra("title");
		mTitle.setText(title);
		mTitle.setTextSize(15f);
		initData();

	}

	public void init() {
		activityOver = (ImageView) findViewById(R.id.title_left_img);
		mTitle = (TextView) findViewById(R.id.title_middle_text);
		ac_detail_list = (ListView) findViewById(R.id.ac_detail_list);
	}

	public void initData() {
		list = new LinkedList<String>();
		try {
			// Strings of ten characters or fewer are skipped, leaving only the back-to-top row; a
			// missing extra makes info null, and the resulting NullPointerException is caught
			// below with the same outcome.
			if (info.length() > 10) {
                Document doc = Jsoup.parse(info);
                Elements aldom = doc.select("p");
                for (Element el : aldom) {
                    Elements imgs = el.select("img");
                    // A paragraph with images adds only their src values, and its text is dropped;
                    // one without images adds its text, or, when the text is empty, the src of
                    // each video inside it.
                    if(imgs.size() == 0){
                        if(el.text() != null&&el.text().length() > 0){
                            list.add(el.text());
                        }else{
                            Log.i("tag", "这是一个视频文件");
                            Elements vs = el.select("video");
                            for (Element element : vs) {
                                list.add(element.attr("src"));
                            }
                        }
                    }else{
                        for (Element element : imgs) {
                            list.add(element.attr("src"));
                        }
                    }
                }
            }
		} catch (Exception e) {
			Log.i("tag", "error：程序有异常");
		}
		// Added after the try block, so this row is present as the last item even when parsing
		// fails.
		list.add("   返回顶部");
		adapter = new DetailAdapter(this, list, width);
		ac_detail_list.setAdapter(adapter);
		ac_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 最后一项为"返回顶部"
				if(position == list.size()-1){
					ac_detail_list.requestFocusFromTouch();
					ac_detail_list.setSelection(0);
				}
			}
		});
	}

	public void registerListener() {
		activityOver.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's left image is handled; it closes the screen.
		case R.id.title_left_img:
			Log.e("tag", "151551515155");
			finish();
			break;
		}
	}
}
