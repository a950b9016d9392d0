/*
 * Finds the three menu item views of a PathMenuView and routes their clicks to the target's
 * onClick, which turns the view id into a position. The constructor does all the lookups through
 * findRequiredView, so a missing id fails at bind time. unbind detaches the listeners and drops
 * the references, and it can run only once.
 */
package com.rennevan.app.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class PathMenuView_ViewBinding<T extends PathMenuView> implements Unbinder {
    protected T target;

    private View contentImgView;
    private View ulrView;
    private View topicView;

    public PathMenuView_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        contentImgView = finder.findRequiredView(source, R.id.iv_add_contentimg, "method 'onClick'");
        // ButterKnife's debouncing listener ignores a click that comes before its posted reset
        // after the previous one, so rapid double taps count once.
        contentImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        ulrView = finder.findRequiredView(source, R.id.iv_add_ulr, "method 'onClick'");
        ulrView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        topicView = finder.findRequiredView(source, R.id.iv_addtopic, "method 'onClick'");
        topicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one clears target.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        contentImgView.setOnClickListener(null);
        contentImgView = null;
        ulrView.setOnClickListener(null);
        ulrView = null;
        topicView.setOnClickListener(null);
        topicView = null;
        this.target = null;
    }
}
