package com.rennevan.app.ui.base;

/**
 * 承载BaseFragment的（Activity）必须实现的接口
 */
public interface BackHandledInterface {
    /**
     * make the content fragment selected , and this fragment is the top fragment of the task stack.
     * (使内容页成为选中状态，该BaseFragment是任务栈顶的BaseFragment。)
     *
     * @param selectedFragment 内容BaseFragment
     */
    void setSelectedFragment(BaseFragment selectedFragment);
}
