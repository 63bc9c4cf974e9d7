/*
 * Defers a fragment's data loading until the user can see it. Resume, visible-hint and hidden
 * changes all call lazyLoad, which needs the fragment resumed, its view prepared, the hint set and
 * the fragment not hidden; subclasses build views in initViews and load in initData.
 */
package com.zenvora.prospect.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chen.library.fragment.BaseFragment;

/**
 * Fragment whose initData runs once, when it is first shown to the user (resumed with its view
 * created, visible hint set and not hidden), and again each time a forced load is pending when it
 * is shown.
 */
public abstract class LazyFragment extends BaseFragment {

    private boolean firstLoad = true;
    private boolean forceLoad;
    private boolean prepared;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per creation, before any view exists, so subclasses read their arguments here.
        initVariables(getArguments());
    }

    public void initVariables(Bundle bundle) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initViews(inflater, container, savedInstanceState);
        prepared = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so a visibility callback during teardown sees no view and skips
        // initData.
        prepared = false;
        super.onDestroyView();
    }

    private void lazyLoad() {
        // Example in a ViewPager: an off-screen page is resumed with hint false, so nothing loads;
        // swiping to it calls setUserVisibleHint(true), every check passes and initData runs. When
        // the view is later rebuilt, firstLoad is already false, so data reloads only after
        // setForceLoad(true).
        if (isResumed() && isFragmentVisible() && (firstLoad || forceLoad)) {
            forceLoad = false;
            initData();
            // Cleared only afterwards, so initData can still tell the first load apart.
            firstLoad = false;
        }
    }

    /**
     * True while the view exists and the fragment is shown to the user.
     */
    public boolean isFragmentVisible() {
        return prepared && getUserVisibleHint() && !isHidden();
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    /**
     * A pending forced load runs initData the next time the fragment is shown.
     */
    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void setDefaultFragmentTitle(String title);
}
