/*
 * Lets the user edit text of up to 140 characters and returns it to the caller. The starting text,
 * type, id, caller marker and name come from the launching intent's extras. On confirm, if the
 * marker is "TianMiEdActivity", the text is returned at once when id is "-1"; otherwise it is
 * first sent to the server by GET. For any other marker it is returned directly as extra "con".
 */
package com.example.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ximidemo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import entity.Captcha;

import utils.DemoApi;
import utils.GsonUtils;
import utils.LocalConfig;

/**
* @description 编辑文字
*/ 
public class EdWordActivity extends MyBaseActivity implements View.OnClickListener{
	private ImageView pop_edt_left_img;
	private TextView pop_ed_sure_text;
	private EditText pop_ed_content_edt;
	
	/**
	 * Both watcher callbacks compare against this limit, and the toast text also says 140, so the
	 * two must change together.
	 */
	private int num = 140;//字数限制
	/**
	 * Set in onTextChanged and read in afterTextChanged, which runs next for the same edit.
	 */
	private CharSequence temp;//当前文本
	private int selectionStart;
	private int selectionEnd;
	
	// 编辑类型
	private int type;
	
	private String id;
	
	private String action = "";
	
	// 名字
	private String name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edword_insert_edt_layout);
		
		pop_edt_left_img = (ImageView)findViewById(R.id.pop_edt_left_img);
		pop_ed_sure_text = (TextView)findViewById(R.id.pop_ed_sure_text);
		pop_ed_content_edt = (EditText)findViewById(R.id.pop_ed_content_edt);
		
		pop_edt_left_img.setOnClickListener(this);
		pop_ed_sure_text.setOnClickListener(this);
		
		pop_ed_content_edt.addTextChangedListener(new TextWatcher() {  
            
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                if(s.length() > num){  
                      
                    Toast.makeText(EdWordActivity.this,
                    		"分类的字数最多为140个", Toast.LENGTH_LONG).show();  
                }
                temp = s;  
            }  
              
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                   
            }  
              
            @Override  
            public void afterTextChanged(Editable s) {  
                selectionStart = pop_ed_content_edt.getSelectionStart();  
                selectionEnd = pop_ed_content_edt.getSelectionEnd();  
                if (temp.length() > num) {  
                    // Removes the character before the cursor: typing a 141st character at the end
                    // leaves the cursor at 141, so range 140..141 is deleted and the length drops
                    // back to 140.
                    s.delete(selectionStart - 1, selectionEnd);  
                    // setText fires the watcher again, but temp now holds 140 characters, so no
                    // further delete happens; then the cursor moves to the end.
                    pop_ed_content_edt.setText(s);  
                    pop_ed_content_edt.setSelection(s.length());  
                }  
            }  
        });
		
		Intent intent = getIntent();
		String con = intent.getStringExtra("c");
		// Defaults to 1 when missing; it is used only in the modification request.
		type = intent.getIntExtra("type", 1);

		id = intent.getStringExtra("id");
		Log.i("tag", "-----收到的id------>>"+id);
		
		if(con != null && con.length() > 0){
			pop_ed_content_edt.setText(con);
			pop_ed_content_edt.setSelection(con.length());
		}
		
		// A missing "a" extra leaves action null, which sends onClick to the direct-return branch.
		action = intent.getStringExtra("a");
		
		name = intent.getStringExtra("n");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_edt_left_img:
			finish();
			break;
		case R.id.pop_ed_sure_text:
			if("TianMiEdActivity".equals(action)){
				// An id of "-1" skips the server request and returns the text right away.
				if("-1".equals(id)){
					goToRes();
				}else{
					modifyInfo();
				}
			}else{
				Intent intent = new Intent(this,EditActivity.class);
				intent.putExtra("con", pop_ed_content_edt.getText().toString().trim());
				// The trimmed text goes back under extra "con" with LocalConfig.RESULT_OK.
				setResult(LocalConfig.RESULT_OK, intent);
				finish();
			}
			
			break;

		default:
			break;
		}
	}
	
	
	
	
	// ---------------------------运营接口--------------------------------
	
	/**
	 * 提交修改后的文字
	 */
	private void modifyInfo(){
		String path = DemoApi.MODIFY_IMG_DESC;
		// name follows the base address with no separator; the other fields are added as
		// &key=value pairs, and only info is URL-encoded.
		path += name;
		path += "&type="+type;
		path += "&id="+id;
		path += "&info="+Uri.encode(pop_ed_content_edt.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		Log.i("tag", name+"------- 修改------>>"+path);
		showDia();
		http.send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissDia();
				showToast("修改失败");
				Log.i("tag", "------修改失败--------->>"+msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissDia();
				Log.i("tag", "------修改成功--------->>"+response.result);
				Captcha result = GsonUtils.json2Bean(response.result, Captcha.class);
				if(result != null){
					showToast(result.Content);
					// Only success == 2 closes the screen with the result; any other value shows
					// the server's Content text and leaves the editor open.
					if(result.success == 2){
						goToRes();
					}
				}
			}
		});
	}

	/**
	 * 返回编辑后的文字
	 */
	private void goToRes(){
		Intent intent = new Intent(EdWordActivity.this, TianMiEdActivity.class);
		String con = pop_ed_content_edt.getText().toString().trim();
		intent.putExtra("con", con);
		setResult(LocalConfig.RESULT_OK, intent);
		finish();
	}
	
}
