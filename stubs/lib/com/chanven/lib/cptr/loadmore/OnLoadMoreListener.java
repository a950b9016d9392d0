// Stand-in for the pull-to-refresh library com.chanven.lib.cptr, which no registry serves: called
// when the list wants its next page.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
