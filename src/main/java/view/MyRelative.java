/*
 * Builds a card that shows one ZhufuBean.Zhufu entry as a default image, content text, user name
 * and formatted time. init must run before setIm or setRotate, because it inflates the layout and
 * fills every view field. Only the (Context, int) constructor calls init; with the AttributeSet
 * constructor the fields stay null. setRotate places the title block in a two-column grid by index
 * and tilts the whole card by a random angle.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ximidemo.R;

import entity.ZhufuBean;

import utils.CommonUtil;

/**
 * 祝福展示view
 */
public class MyRelative extends RelativeLayout {
	private ImageView item_img;
	private TextView item_desc_text;
	private TextView item_user_name_tex;
	private TextView item_time_tex;
	private LinearLayout  item_zhu_title_li;
	private View  view;
	private int mwidth;

	public MyRelative(Context context,int width) {
		super(context);
		init(context,width);
	}

	public MyRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context,int width) {
		this.mwidth=width;
		view = RelativeLayout.inflate(context, R.layout.item_zhu_lay, this);
		item_img = (ImageView) view.findViewById(R.id.item_img);
		item_desc_text = (TextView) view.findViewById(R.id.item_desc_text);
		item_user_name_tex = (TextView) view.findViewById(R.id.item_user_name_tex);
		item_time_tex=(TextView) view.findViewById(R.id.item_time_tex);
		item_zhu_title_li=(LinearLayout) view.findViewById(R.id.item_zhu_title_li);
		// Image height is three quarters of its width: width 400 gives 400x300.
		LayoutParams para=new LayoutParams(mwidth, mwidth*3/4);
		item_img.setLayoutParams(para);
	}
	
	public void setIm(ZhufuBean.Zhufu zhufuBean){
		this.item_img.setBackgroundResource(R.drawable.prize_default_icon);
		this.item_desc_text.setText(zhufuBean.content);
		this.item_user_name_tex.setText(zhufuBean.userName);
		this.item_time_tex.setText(CommonUtil.formatDate(zhufuBean.time));
	}
	/****
	 * 旋转动画
	 */
	public void  setRotate(int state){
		RelativeLayout.LayoutParams para=null;
		 RotateAnimation animation=null;
		 // x is the column (even index left, odd index right) and y is the row: state 3 gives x=1,
		 // y=1, the right column of the second row.
		 int x=state%2;
		 int y=state/2;
		 para=new LayoutParams(mwidth, mwidth);
		// 左上右下
		 float pivotX = view.getWidth() / 2.0f;  
         float pivotY = view.getHeight() / 2.0f; 
		if(state!=0){
			if(x==0){
	        	// Left-column cards get an angle from -30 to 0 degrees, so they tilt
	        	// counter-clockwise.
	        	int i = (int) Math.round(Math.random() * 30 - 30);
		         animation=new RotateAnimation(0, i, pivotX, pivotY);
		        // Each row is mwidth+20 tall plus a 20 offset: mwidth 300 and y=1 give a top
		        // margin of 340.
		        para.setMargins(40, (mwidth+20)*y+20, 0, 0);
		       }else{
		    	   int j = (int) Math.round(Math.random() * 30);
		    	   // Right-column cards get a clockwise angle from 0 to 30 and are pushed right by
		    	   // one card width plus 40.
		    	   para.setMargins(mwidth+40, (mwidth+20)*y+20, 0, 0);
		    	   animation=new RotateAnimation(0, j, pivotX, pivotY);
		   }
		}else{
			 // Index 0 is neither tilted nor placed in the grid; it sits at a fixed 20,20 offset.
			 animation=new RotateAnimation(0, 0, pivotX, pivotY);
			 para.setMargins(20, 20, 0, 0);
		}
		item_zhu_title_li.setLayoutParams(para);
          

         animation.setDuration(1000);
         // Keeps the final angle after the one-second animation instead of snapping back upright.
         animation.setFillAfter(true);
         
         view.startAnimation(animation);
         
	}

}
