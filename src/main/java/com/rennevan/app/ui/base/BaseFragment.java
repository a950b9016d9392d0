/*
 * Base for fragments hosted by a BaseActivity that implements BackHandledInterface: the fragment
 * reports itself to the host on every start, keeps one inflated root view across view recreation,
 * and turns lifecycle and user-visible-hint changes into initData, lazyLoad, onVisible,
 * onFirstHidden and onHidden callbacks. The first onActivityCreated calls initData(true) and then
 * lazyLoad, which by default calls onVisible; later showings and hidings go through
 * setUserVisibleHint, onResume and onPause.
 */
package com.rennevan.app.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected ViewGroup rootView;
    protected BackHandledInterface backHandler;
    private BaseActivity activity;
    /**
     * Skips the first onResume, since lazyLoad in onActivityCreated, which runs earlier, already
     * called onVisible.
     */
    private boolean firstResume = true;
    /**
     * Cleared once lazyLoad has run; until then, visible hints and resumes don't call onVisible.
     */
    private boolean lazyLoadPending = true;
    /**
     * Sends only the first hide to onFirstHidden; in a pager, swiping away calls onFirstHidden
     * once, then onHidden on each later hide.
     */
    private boolean firstHidePending = true;
    private boolean firstActivityCreated = true;

    @Override
    public void onStart() {
        super.onStart();
        // 告知FragmentActivity，当前Fragment在栈顶
        backHandler.setSelectedFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked here so onStart can call backHandler without a null check; a host without the
        // interface fails at creation.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new IllegalArgumentException("Activity没有实现BackHandledInterface接口");
        }
        backHandler = (BackHandledInterface) getActivity();

        // Restores the shown or hidden state written by onSaveInstanceState under the key
        // outState; with no saved state nothing is committed.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean("outState");
            if (isSupportHidden) {
                getFragmentManager().beginTransaction().show(this).commit();
            } else {
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 保存显示状态，重建时据此恢复显示或隐藏
        outState.putBoolean("outState", isVisible());
    }

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached root so a recreated view keeps its children; onDestroyView detaches it
        // and onDetach drops it.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, rootView);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to extend BaseActivity; any other host throws
        // ClassCastException here.
        activity = (BaseActivity) this.getActivity();

        // Runs on every activity creation, with true only the first time.
        initData(firstActivityCreated);

        if (firstActivityCreated) {
            firstActivityCreated = false;
        }

        if (lazyLoadPending) {
            lazyLoadPending = false;
            lazyLoad();
        }
    }

    /**
     * @param firstLoad 是否第一次加载
     */
    public abstract void initData(boolean firstLoad);

    public BaseActivity getBaseActivity() {
        return this.activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears Fragment's private child fragment manager field by reflection; a missing or
            // inaccessible field is rethrown as RuntimeException.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        this.rootView = null;
    }

    public ViewGroup getRootView() {
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) getView().getParent();
        // Detaches the cached root from its parent so the next onCreateView can return it and have
        // it added again.
        parent.removeView(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.activity = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 设置用户可见性
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Before lazyLoad has run, becoming visible does nothing, because onActivityCreated
            // covers that first showing.
            if (lazyLoadPending == false) {
                onVisible();
            }
        } else {
            if (firstHidePending) {
                firstHidePending = false;
                onFirstHidden();
            } else {
                onHidden();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            if (getUserVisibleHint() && !lazyLoadPending) {
                onVisible();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing counts as hiding only for the fragment the user is looking at.
        if (getUserVisibleHint()) {
            if (firstHidePending) {
                firstHidePending = false;
                onFirstHidden();
            } else {
                onHidden();
            }
        }
    }

    /**
     * 可见时
     */
    protected abstract void onVisible();

    protected abstract boolean isLazyLoadEnabled();

    /**
     * 懒加载
     */
    protected void lazyLoad() {
        onVisible();
    }

    /**
     * 第一次隐藏时调用，默认转给onHidden()
     */
    protected void onFirstHidden() {
        onHidden();
    }

    /**
     * 隐藏时（第一次隐藏走onFirstHidden）
     */
    protected abstract void onHidden();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fList = getChildFragmentManager().getFragments();
        if (fList != null) {
            Iterator<Fragment> iterator = fList.iterator();
            while (iterator.hasNext()) {
                Fragment fg = iterator.next();
                if (fg != null) {
                    // Forwards the same result to each non-null child fragment.
                    fg.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }


}
