/*
 * Base screen for the app's activities. It registers itself on the EventBus in onCreate and
 * unregisters in onDestroy, and owns one lazily built ProgressDialog for loading states. It also
 * shows short toasts and wraps API observables so their Result is unpacked and the subscription
 * ends when the activity is destroyed. Fragments and adapters reach the dialog through this class,
 * so an activity and everything it hosts share one dialog.
 */
package com.chen.library.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.chen.library.api.ApiUtils;
import com.chen.library.api.Result;
import com.chen.library.application.BaseApplication;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;

/**
 * BaseActivity:加载框,提示,接口结果解析,事件总线注册
 */
public class BaseActivity extends RxAppCompatActivity {

    /**
     * Built on the first showLoadingView and then reused; null means no dialog has been shown yet.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        BaseApplication.unregisterEventBus(this);
        // Dismissed before super.onDestroy so a dialog still on screen is not left on the window
        // of a destroyed activity.
        disMissLoadingView();
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void setTitle(String title) {
        super.setTitle(title);
    }

    public void showLoadingView() {
        showLoadingView("加载中...");
    }

    /**
     * Shows the modal loading dialog, or changes the text of the one already showing.
     */
    public void showLoadingView(String msg) {
        // A finishing activity can no longer show a window, so a late call, for example from a
        // network callback, is dropped.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void disMissLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * ApiUtils.flatResult bound to this activity's life: delivered on the main thread, ends on destroy.
     */
    public <T> Observable<T> flatResult(Observable<Result<T>> observable) {
        return ApiUtils.flatResult(observable).compose(this.<T>bindUntilEvent(ActivityEvent.DESTROY));
    }
}
