/*
 * Builds a bottom popup menu with take-photo, pick-photo, voice and voice-time buttons, a voice
 * image and a cancel button. Cancel dismisses the popup itself. Clicks on the other four buttons
 * go to one listener supplied by the caller, which must tell them apart by the clicked view. The
 * public methods only change the labels or the visibility of these views. This lets one layout
 * serve as a photo chooser (initvi, hideCamera) or as a voice recorder panel (setVoicBtn, vshow,
 * vdismiss, setTime).
 */
package view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.ximidemo.R;

public class SelectPicPopupWindow extends PopupWindow {
	private Button btn_take_photo, btn_pick_photo, btn_cancel, btn_voice,btn_voice_time;
	private ImageView voice_img;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's root layout params are not applied; the size
		// comes from setWidth and setHeight below.
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_voice = (Button) mMenuView.findViewById(R.id.btn_voice);
		btn_voice_time = (Button) mMenuView.findViewById(R.id.btn_voice_time);
		voice_img = (ImageView) mMenuView.findViewById(R.id.voice_img);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		// The same listener serves four buttons, so adding a button here also requires a matching
		// branch in the caller's handler.
		btn_voice_time.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_voice.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		
	}
	public void  hideCamera(){
		// The button is only hidden, not removed, so initvi can still set its text.
		if(btn_take_photo!=null){
			btn_take_photo.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Sets only the labels of the two photo buttons; their visibility is left unchanged.
	 */
	public void  initvi(String first,String two){
		btn_take_photo.setText(first);
		btn_pick_photo.setText(two);
	}
	/**
	 * Switches to voice mode: both photo buttons are hidden and the voice button is shown with the
	 * given label. Call hideCamera or initvi separately if you need another mode.
	 */
	public void   setVoicBtn(String tex){
		btn_voice.setVisibility(View.VISIBLE);
		btn_take_photo.setVisibility(View.GONE);
		btn_pick_photo.setVisibility(View.GONE);
		btn_voice.setText(tex);
	}
	/*****
	 * 显示语音
	 */
	public void vshow(){
		// The timer button and the voice image are shown and hidden together; vdismiss below
		// reverses this.
		btn_voice_time.setVisibility(View.VISIBLE);
		voice_img.setVisibility(View.VISIBLE);
	}
	/*****
	 * 隐藏语音
	 */
	public void vdismiss(){
		btn_voice_time.setVisibility(View.GONE);
		voice_img.setVisibility(View.GONE);
	}
	public void setTime(String s){
		// Only changes the timer text. The timer stays hidden until vshow is called.
		btn_voice_time.setText(s);
	}
	

}
