/*
 * Mutable paging record for one list screen, kept between requests. It holds the current page,
 * page size, state, action, whether a request is running and whether this is the first load.
 */
package com.rennevan.lib.entity;

/**
 * Paging state of a list screen. action: 0 = refresh, 1 = load more; run: a request is in flight.
 */
public class HttpHelpInfo {
    /**
     * Every field starts at its zero value, so pageindex is 0 and run and first are false until
     * set.
     */
    private int pageindex;
    private int pagesize;
    private int state;
    private int action;
    private boolean run;
    private boolean first;

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
