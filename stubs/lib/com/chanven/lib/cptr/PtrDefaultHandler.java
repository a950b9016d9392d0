// Stand-in for the pull-to-refresh library com.chanven.lib.cptr, which no registry serves: a handler
// that allows a pull only while the content is at its top.
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    /** True when the content cannot scroll further up, so a pull means "refresh". */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
