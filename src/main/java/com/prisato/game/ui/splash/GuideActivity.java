/*
 * Shows the first-launch guide as a ViewPager with a single inflated page whose open button leaves
 * the guide. That button opens the main screen when a user_id is cached and the login screen
 * otherwise. It then records first_install, which SplashActivity reads to skip the dialog and
 * guide on later launches. The page-change callbacks are registered but do nothing.
 */
package com.prisato.game.ui.splash;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prisato.game.R;
import com.prisato.game.adapter.ViewPagerAdapter;
import com.prisato.game.base.BasePresenterActivity;
import com.prisato.game.ui.MainActivity;
import com.prisato.game.ui.login.LoginInputActivity;
import com.prisato.game.utils.PreUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BasePresenterActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewpager;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initData() {
        getmImmersionBar().reset().statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f).init();
        //  0.2f 透明度

        viewpager = findViewById(R.id.viewpager);
        LayoutInflater mLi = LayoutInflater.from(this);
        views = new ArrayList<>();
        // The list holds one page, so views.get(0) below is the page that carries tv_open_app;
        // with a null parent, the page root's own layout params are ignored.
        views.add(mLi.inflate(R.layout.activity_guide_three, null));
        //实例化ViewPager适配器
        vpAdapter = new ViewPagerAdapter(this, views);

        viewpager.setAdapter(vpAdapter);
        //绑定回调
        viewpager.addOnPageChangeListener(this);
        //设置ViewPager当前页
        viewpager.setCurrentItem(0);
        views.get(0).findViewById(R.id.tv_open_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断，如果 sp中没有userid 进入登录
                if (!TextUtils.isEmpty((String) PreUtils.get("user_id", ""))) {
                    startActivity(new Intent(mContext, MainActivity.class));
                } else {
                    Intent i = new Intent(mContext, LoginInputActivity.class);
                    startActivity(i);
                    // Passing 0 for both animations opens the login screen with no transition,
                    // while the main-screen branch keeps the default one.
                    GuideActivity.this.overridePendingTransition(0, 0);
                }
                // 加载过首页
                PreUtils.put("first_install", true);
                // Finishing takes the guide off the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
