// Stand-in for the pull-to-refresh library com.chanven.lib.cptr, which no registry serves: the
// callbacks a PtrFrameLayout asks before and when a refresh starts.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
