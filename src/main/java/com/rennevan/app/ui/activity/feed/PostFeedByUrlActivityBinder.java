/*
 * Wires the views of a PostFeedByUrlActivity layout into the activity's fields and sends clicks on
 * four views to its single onClick(View). The constructor resolves every view from source through
 * the Finder, so a missing id fails at bind time and not on first use. The clickable views are
 * also kept in private fields because unbind needs them to detach listeners. unbind reverses the
 * constructor exactly once: it nulls the target's fields, clears the listeners and drops the
 * target reference, and a second call throws.
 */
package com.rennevan.app.ui.activity.feed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class PostFeedByUrlActivityBinder<T extends PostFeedByUrlActivity> implements Unbinder {
    protected T target;

    /**
     * Clickable views are held here, apart from the target's fields, so unbind can reach them all,
     * including ibtn_titlebar_left, which has no target field.
     */
    private View btnTypeView;
    private View btnSendView;
    private View btnType2View;
    private View titlebarLeftView;

    /**
     * source is what the Finder searches; the string arguments only label the field or method in
     * the exception raised when an id is absent or has the wrong type.
     */
    public PostFeedByUrlActivityBinder(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
        target.et_title = finder.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
        target.et_content = finder.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
        target.tv_count = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
        // Views that are both fields and click targets are looked up once untyped and then cast,
        // so the same View instance gets the listener and is stored for unbind.
        view = finder.findRequiredView(source, R.id.btn_type, "field 'btn_type' and method 'onClick'");
        target.btn_type = finder.castView(view, R.id.btn_type, "field 'btn_type'", TextView.class);
        btnTypeView = view;
        // Each listener captures target, which is why unbind must clear it; the debouncing base
        // class drops rapid repeat clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onClick'");
        target.btn_send = finder.castView(view, R.id.btn_send, "field 'btn_send'", TextView.class);
        btnSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.iv_arrow = finder.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
        view = finder.findRequiredView(source, R.id.btn_type2, "field 'btn_type2' and method 'onClick'");
        target.btn_type2 = finder.castView(view, R.id.btn_type2, "field 'btn_type2'", TextView.class);
        btnType2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The title-bar back button is bound only for clicks, so nothing is assigned on the
        // target.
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
        // Guards against a second unbind: by then the view fields below are null, and the
        // setOnClickListener calls would throw NullPointerException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_titlebar_title = null;
        target.et_title = null;
        target.et_content = null;
        target.tv_count = null;
        target.btn_type = null;
        target.btn_send = null;
        target.iv_arrow = null;
        target.btn_type2 = null;

        // Detaching the listeners removes the references to target that the anonymous listeners
        // hold.
        btnTypeView.setOnClickListener(null);
        btnTypeView = null;
        btnSendView.setOnClickListener(null);
        btnSendView = null;
        btnType2View.setOnClickListener(null);
        btnType2View = null;
        titlebarLeftView.setOnClickListener(null);
        titlebarLeftView = null;

        this.target = null;
    }
}
