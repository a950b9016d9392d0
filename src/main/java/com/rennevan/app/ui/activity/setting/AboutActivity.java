/*
 * Shows the about screen. initViews colours the title bar, hides its right-hand button and sets
 * the title text, and the bound left button closes the screen.
 */
package com.rennevan.app.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennevan.app.R;
import com.rennevan.app.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity{

    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;

    @Override
    public boolean shouldSkipInit() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews() {
        // These two title-bar views have no bound field, so they are fetched by id here.
        findViewById(R.id.il_titlebar).setBackgroundColor(getResources().getColor(R.color.com_title));
        findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
        tv_titlebar_title.setText(getString(R.string.aboutapp));
    }

    @Override
    @OnClick({R.id.ibtn_titlebar_left})
    public void onClick(View v) {
        if (R.id.ibtn_titlebar_left == v.getId()){//左上角点击
            finish();
        }
    }

}
