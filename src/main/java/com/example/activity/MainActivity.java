/*
 * Hosts five fragments in a MyViewPage with a row of five bottom icons. Each icon click moves the
 * pager to the matching index and resets all five drawables, so only the chosen icon looks
 * selected. The fifth page opens only when the stored LocalConfig.U value is at least five
 * characters long; otherwise the login screen starts. A receiver for action "main" is registered
 * in onCreate and unregistered in onDestroy, and it moves the pager to posi. Back is handled with
 * a two-press exit within three seconds.
 */
package com.example.activity;

import adapter.MyListPagerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.ximidemo.R;

import fragment.BaseFragment;
import fragment.MyFragment;
import fragment.SheZhiFrag;
import fragment.XiMiShuFrag;
import fragment.XinNiangTuanFrag;
import fragment.YunXiTieFrag;
import fragment.xingfuji;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utils.LocalConfig;
import utils.SharedPreferencesUtils;

import view.MyViewPage;

/**
 * 主页面
 *
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {


    /**
     * The order in which initview adds the fragments fixes the pager indices: 0 XiMiShuFrag, 1
     * YunXiTieFrag, 2 xingfuji, 3 XinNiangTuanFrag, 4 SheZhiFrag. onClick and the "flag" handling
     * depend on these indices.
     */
    private List<BaseFragment> baseFragments;

    private ImageView ac_main_ximi_img;
    private ImageView ac_main_yunxi_img;
    private ImageView ac_main_hunli_img;
    private ImageView ac_main_xinn_img;
    private ImageView ac_main_shezhi_img;
    private MyViewPage viewPager;
    private MyListPagerAdapter adapter;

    private XiMiShuFrag xiMiShuFrag;
    private YunXiTieFrag yunXiTieFrag;
    private xingfuji hunLiMiFrag;
    private XinNiangTuanFrag niangTuanFrag;
    private SheZhiFrag sheZhiFrag;
    private MyFragment myFragment;

    private MyBroadcastReciver mbr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去顶部
        setContentView(R.layout.ac_main_lay);
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("main");
        mbr = new MyBroadcastReciver();
        // Paired with unregisterReceiver in onDestroy; without that call the receiver would
        // outlive the activity.
        registerReceiver(mbr, intentFilter);

        initview();

        // Flag "1" jumps to index 4 and "2" to index 2; an absent or other value keeps the default
        // of 2 from initview. Unlike the settings icon, this path does not consult LocalConfig.U.
        Intent intent = getIntent();
        if (intent.getStringExtra("flag") != null) {
            if (intent.getStringExtra("flag").equals("1")) {

                viewPager.setCurrentItem(4);
            } else if (intent.getStringExtra("flag").equals("2")) {
                viewPager.setCurrentItem(2);
            }

        }


    }

    private void initview() {

        ac_main_ximi_img = (ImageView) findViewById(R.id.ac_main_ximi_img);
        ac_main_yunxi_img = (ImageView) findViewById(R.id.ac_main_yunxi_img);
        ac_main_hunli_img = (ImageView) findViewById(R.id.ac_main_hunli_img);
        ac_main_xinn_img = (ImageView) findViewById(R.id.ac_main_xinn_img);
        ac_main_shezhi_img = (ImageView) findViewById(R.id.ac_main_shezhi_img);
        ac_main_ximi_img.setOnClickListener(this);
        ac_main_yunxi_img.setOnClickListener(this);
        ac_main_hunli_img.setOnClickListener(this);
        ac_main_xinn_img.setOnClickListener(this);
        ac_main_shezhi_img.setOnClickListener(this);
        viewPager = (MyViewPage) findViewById(R.id.my_merchnat_viewpager);

        xiMiShuFrag = new XiMiShuFrag();
        yunXiTieFrag = new YunXiTieFrag();
        hunLiMiFrag = new xingfuji();
        niangTuanFrag = new XinNiangTuanFrag();
        sheZhiFrag = new SheZhiFrag();
        myFragment = new MyFragment();
        baseFragments = new ArrayList<BaseFragment>();
        baseFragments.add(xiMiShuFrag);
        baseFragments.add(yunXiTieFrag);
        baseFragments.add(hunLiMiFrag);
        baseFragments.add(niangTuanFrag);
        baseFragments.add(sheZhiFrag);
        adapter = new MyListPagerAdapter(getSupportFragmentManager(),
                baseFragments);

        viewPager.setAdapter(adapter);

        // With a limit of 5 all five pages stay attached once created, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(5);
        //设置默认页面
        ac_main_hunli_img.setImageResource(R.drawable.bottom_thr_selected_img);
        viewPager.setCurrentItem(2);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ac_main_ximi_img:
                // Each branch sets one selected drawable and four plain ones, so adding or
                // reordering a tab means editing every branch.
                viewPager.setCurrentItem(0);
                ac_main_ximi_img
                        .setImageResource(R.drawable.bottom_fir_selected_img);
                ac_main_yunxi_img.setImageResource(R.drawable.bottom_two_img);
                ac_main_hunli_img.setImageResource(R.drawable.bottom_thr_img);
                ac_main_xinn_img.setImageResource(R.drawable.bottom_fou_img);
                ac_main_shezhi_img.setImageResource(R.drawable.bottom_fiv_img);
                break;
            case R.id.ac_main_yunxi_img:
                ac_main_yunxi_img
                        .setImageResource(R.drawable.bottom_two_selected_img);
                ac_main_ximi_img.setImageResource(R.drawable.bottom_fir_img);
                ac_main_hunli_img.setImageResource(R.drawable.bottom_thr_img);
                ac_main_xinn_img.setImageResource(R.drawable.bottom_fou_img);
                ac_main_shezhi_img.setImageResource(R.drawable.bottom_fiv_img);
                viewPager.setCurrentItem(1);
                break;
            case R.id.ac_main_hunli_img:
                ac_main_hunli_img
                        .setImageResource(R.drawable.bottom_thr_selected_img);
                ac_main_ximi_img.setImageResource(R.drawable.bottom_fir_img);
                ac_main_yunxi_img.setImageResource(R.drawable.bottom_two_img);
                ac_main_xinn_img.setImageResource(R.drawable.bottom_fou_img);
                ac_main_shezhi_img.setImageResource(R.drawable.bottom_fiv_img);
                viewPager.setCurrentItem(2);
                break;
            case R.id.ac_main_xinn_img:
                ac_main_xinn_img
                        .setImageResource(R.drawable.bottom_fou_selected_img);
                ac_main_ximi_img.setImageResource(R.drawable.bottom_fir_img);
                ac_main_yunxi_img.setImageResource(R.drawable.bottom_two_img);
                ac_main_hunli_img.setImageResource(R.drawable.bottom_thr_img);
                ac_main_shezhi_img.setImageResource(R.drawable.bottom_fiv_img);

                viewPager.setCurrentItem(3);
                break;
            case R.id.ac_main_shezhi_img:
                // With nothing stored the default "" has length 0, so the login screen opens. For
                // example "13812345678" (11 characters) opens page 4, while "abc" (3) starts
                // HLloginActiivty.
                String name= SharedPreferencesUtils.getString(this, LocalConfig.U, "");
                if (name.length()<5) {
                    Intent intent = new Intent(MainActivity.this,HLloginActiivty.class);
                    startActivity(intent);
                }else{
                    ac_main_shezhi_img
                            .setImageResource(R.drawable.bottom_fiv_selected_img);
                    ac_main_ximi_img.setImageResource(R.drawable.bottom_fir_img);
                    ac_main_yunxi_img.setImageResource(R.drawable.bottom_two_img);
                    ac_main_hunli_img.setImageResource(R.drawable.bottom_thr_img);
                    ac_main_xinn_img.setImageResource(R.drawable.bottom_fou_img);
                    viewPager.setCurrentItem(4);
                }

                break;

            default:
                break;
        }
    }


    /**
     * posi starts at 0 and is never changed in this class, so each "main" broadcast returns the
     * pager to the first page.
     */
    private int posi = 0;

    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            viewPager.setCurrentItem(posi);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mbr);
    }

    /**
     * 以下为双击退出
     */
    boolean isExit;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Returning false without calling super keeps the default Back handling, which would
            // finish the activity, from running.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // Each first press creates a Timer whose task clears isExit after 3000 ms. For
            // example, presses at 0 s and 2 s exit, while a press at 4 s only shows the toast
            // again.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 3000);
        } else {
            finish();
            // After finish, System.exit ends the whole process.
            System.exit(0);

        }
    }
}
