/*
 * Base fragment that mirrors BaseActivity. Loading calls go to the host's shared dialog when the
 * host is a BaseActivity and are dropped otherwise, and toasts are skipped once the fragment is
 * detached. API observables are unpacked and bound to the fragment's destroy event. EventBus
 * registration spans onActivityCreated to onDestroyView.
 */
package com.chen.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.chen.library.activity.BaseActivity;
import com.chen.library.api.ApiUtils;
import com.chen.library.api.Result;
import com.chen.library.application.BaseApplication;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import rx.Observable;

/**
 * BaseFragment:加载框(由所在的BaseActivity显示),提示,接口结果解析,事件总线注册
 */
public class BaseFragment extends RxFragment {

    protected View rootView;

    /**
     * Registered while the views exist, so @Subscribe methods may touch them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseApplication.registerEventBus(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistered together with the views, so no event reaches a released view; a fragment on
        // the back stack registers again when its view is rebuilt.
        BaseApplication.unregisterEventBus(this);
        super.onDestroyView();
    }

    private BaseActivity baseActivity() {
        // Null when the fragment is detached or hosted by another kind of activity, which every
        // loading method checks.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void showLoadingView() {
        if (baseActivity() != null) {
            baseActivity().showLoadingView();
        }
    }

    public void showLoadingView(String msg) {
        if (baseActivity() != null) {
            baseActivity().showLoadingView(msg);
        }
    }

    public void disMissLoadingView() {
        if (baseActivity() != null) {
            baseActivity().disMissLoadingView();
        }
    }

    public void showMsg(String msg) {
        // getContext is null once the fragment is detached, for example when a network reply
        // arrives late.
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean ismUserVisibleHint() {
        return getUserVisibleHint();
    }

    /**
     * ApiUtils.flatResult bound to this fragment's life: delivered on the main thread, ends on destroy.
     */
    public <T> Observable<T> flatResult(Observable<Result<T>> observable) {
        return ApiUtils.flatResult(observable).compose(this.<T>bindUntilEvent(FragmentEvent.DESTROY));
    }
}
