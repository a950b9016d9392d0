/*
 * Stores the currently selected fragment and turns checkRegistration into BaseActivity's skip-init
 * decision.
 */
package com.rennevan.app.ui.base;

/**
 * Base of activities that host BaseFragments: keeps the fragment on top of the task stack and
 * lets the subclass decide in checkRegistration whether BaseActivity skips its start-up.
 */
public abstract class BaseFragmentActivity extends BaseActivity implements BackHandledInterface {

    /**
     * Whatever was last passed to setSelectedFragment, possibly null; no other code here clears
     * it.
     */
    protected BaseFragment selectedFragment;

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public boolean shouldSkipInit() {
        // Calls the subclass on every call; nothing is cached.
        return checkRegistration();
    }

    /**
     * Runs first in onCreate. Returning true skips inflating, binding and initViews.
     */
    protected abstract boolean checkRegistration();
}
