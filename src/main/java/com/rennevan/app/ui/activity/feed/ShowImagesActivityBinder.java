/*
 * Binds a ShowImagesActivity's pager, title text and title-bar container into its fields and sends
 * clicks on the title-bar back button to its onClick(View). The constructor must run before those
 * fields are used. unbind nulls them, detaches the listener and may be called only once.
 */
package com.rennevan.app.ui.activity.feed;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class ShowImagesActivityBinder<T extends ShowImagesActivity> implements Unbinder {
    protected T target;

    private View titlebarLeftView;

    public ShowImagesActivityBinder(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.vp_container = finder.findRequiredViewAsType(source, R.id.vp_container, "field 'vp_container'", ViewPager.class);
        target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
        target.il_titlebar = finder.findRequiredViewAsType(source, R.id.il_titlebar, "field 'il_titlebar'", ViewGroup.class);
        // The back button has no target field, so its view is kept here only so unbind can detach
        // the listener.
        view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
        titlebarLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target was cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vp_container = null;
        target.tv_titlebar_title = null;
        target.il_titlebar = null;

        titlebarLeftView.setOnClickListener(null);
        titlebarLeftView = null;

        this.target = null;
    }
}
