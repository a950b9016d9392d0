/*
 * Shows the settings menu. initViews styles the title bar, draws the look-feed toggle in its on
 * position and shows the version name from Common.getVersionName. Depending on which bound view
 * was tapped, onClick closes the screen, flips the toggle, opens the password screen, opens the
 * about page in WebDetailActivity, or opens the app market.
 */
package com.rennevan.app.ui.activity.setting;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennevan.app.R;
import com.rennevan.app.ui.activity.WebDetailActivity;
import com.rennevan.app.ui.activity.user.UpdatePwdActivity;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.lib.common.Common;
import com.rennevan.lib.common.MarketLauncher;

public class SettingIndexActivity extends BaseActivity{

    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;
    @BindView(R.id.ibtn_titlebar_right)
    ImageButton ibtn_titlebar_right;

    @BindView(R.id.iv_operation_bg)
    ImageView iv_operation_bg;
    @BindView(R.id.iv_operation)
    ImageView iv_operation;

    @BindView(R.id.tv_version)
    TextView tv_version;

    /**
     * Current toggle state. Only setToggleState writes it, so the drawn switch and this flag stay
     * in step.
     */
    private boolean lookFeedOn;

    @Override
    public boolean shouldSkipInit() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settingindex;
    }

    @Override
    public void initViews() {
        findViewById(R.id.il_titlebar).setBackgroundColor(getResources().getColor(R.color.com_title));
        ibtn_titlebar_right.setVisibility(View.INVISIBLE);
        tv_titlebar_title.setText(getString(R.string.setting));

        setToggleState(true);
        tv_version.setText(Common.getVersionName());
    }

    @Override
    @OnClick({R.id.ibtn_titlebar_left, R.id.fl_lookfeed, R.id.fl_updatepwd,
            R.id.fl_versioninfo, R.id.fl_aboutapp, R.id.fl_favourable_comment})
    public void onClick(View v) {
        if (R.id.ibtn_titlebar_left == v.getId()) {
            finish();
        } else if (R.id.fl_lookfeed == v.getId()) {
            // Flips the switch: when it is on, setToggleState(false) moves the knob left and swaps
            // in the off image.
            setToggleState(!lookFeedOn);
        } else if (R.id.fl_updatepwd == v.getId()) {
            startActivity(new Intent(this, UpdatePwdActivity.class));
        }

        // A separate chain from the one above; since the ids differ, at most one branch across
        // both chains runs per click.
        if (R.id.fl_aboutapp == v.getId()) {
            startActivity(new Intent(this, WebDetailActivity.class).putExtra("title", getString(R.string.aboutapp))
                    .putExtra("url", "http://app.example/Index/about"));
        }else if (R.id.fl_favourable_comment == v.getId()) {
            MarketLauncher.openAppMarket(this, getString(R.string.gomarket_tip));
        }
    }

    private void setToggleState(boolean lookFeed){
        lookFeedOn = lookFeed;
        if (lookFeed){
            iv_operation_bg.setImageResource(R.drawable.icon_on);
        } else {
            iv_operation_bg.setImageResource(R.drawable.icon_off);
        }
        // The knob's LayoutParams are cast to FrameLayout's type, so iv_operation must sit
        // directly inside a FrameLayout or the cast throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv_operation.getLayoutParams();

        if (lookFeed){
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            // The knob sits against the side that matches the state, with a 1.5dp inset. The int
            // cast truncates, so a converted 4.5 px becomes 4. The opposite margin is zeroed so
            // that a value left from the other state does not shift the knob.
            lp.rightMargin = (int)Common.dpToPx(1.5f);
            lp.leftMargin = 0;
        } else {
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            lp.leftMargin = (int)Common.dpToPx(1.5f);
            lp.rightMargin = 0;
        }
        iv_operation.setLayoutParams(lp);
    }

}
