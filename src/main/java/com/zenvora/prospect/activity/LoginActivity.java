/*
 * Shows the login screen, optionally swapping its top image for one from the stored environment
 * config, then sends the typed phone and password to the login API. On success the returned
 * LoginInfo is checked, stored in UserManager and the user id is registered as a push alias, and
 * completion of the stream then opens MainActivity and closes this screen. Back key presses go
 * through a two-press exit guard that keeps its state in a static flag.
 */
package com.zenvora.prospect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.EnvironmentConfig;
import com.zenvora.prospect.bean.LoginInfo;
import com.zenvora.prospect.jpush.JpushUtils;
import com.zenvora.prospect.manager.UserManager;
import com.zenvora.prospect.utils.ImageLoadUtils;
import com.zenvora.prospect.utils.PreferencesUtils;
import com.zenvora.prospect.utils.WindowSoftModeAdjustResizeExecutor;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {

    /**
     * Static, so the armed state is shared across instances of this activity; it is set by the
     * first back press and cleared by a timer after 2000 ms.
     */
    private static Boolean isExit = false;
    @BindView(R.id.account_edit)
    TextView accountEdit;
    @BindView(R.id.password_edit)
    TextView passwordEdit;
    @BindView(R.id.login_top_bg)
    ImageView loginTopBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        WindowSoftModeAdjustResizeExecutor.assistActivity(this);
        ButterKnife.bind(this);
        initViews();
    }

    protected void initViews() {
        EnvironmentConfig environmentConfig = PreferencesUtils.getEnvironmentConfig();
        // The image is replaced only when a config exists and its login image is non-empty;
        // otherwise the layout's default image stays.
        if (environmentConfig != null && !TextUtils.isEmpty(environmentConfig.getLoginImg())) {
            ImageLoadUtils.loadEnvironmentImage(getContext(), environmentConfig.getLoginImg(), loginTopBg);
        }
    }

    private void login(String username, String pwd) {
        showLoadingView();
        HashMap<String, Object> requestData = new HashMap<>();
        // The keys "phone" and "password" form the whole request body.
        requestData.put("phone", username);
        requestData.put("password", pwd);
        // In RxJava order onNext receives the decoded LoginInfo before onCompleted navigates; on
        // error only the loading view is removed and the message shown, so the user stays on this
        // screen.
        flatResult(ApiClient.getApi().login(requestData)).subscribe(new ApiClient.SubscriberNetWorkWithString<LoginInfo>() {
            @Override
            public void onErrorM(String msg, Throwable e) {
                disMissLoadingView();
                showMsg(msg);
            }

            @Override
            public void onCompleted() {
                disMissLoadingView();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNext(LoginInfo info) {
                SplashActivity.checkLoginInfo(info);
                // User data must be stored before the next line reads getUserId for the alias.
                UserManager.getInstance().setUserLoginData(info);
                JpushUtils.setAlias(getContext(), UserManager.getInstance().getUserId());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
        }
        // super.onKeyDown is never called, so no base-class key handling runs from here for any
        // key.
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // A new Timer is created on each first press; its task only resets the flag.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            // A second press within the 2000 ms window finishes the activity and then ends the
            // whole process with System.exit(0).
            finish();
            System.exit(0);
        }

    }

    @OnClick(R.id.login_submit)
    public void onLoginSubmitClicked() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        String username = accountEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString().trim();
        // If either value is empty the toast is shown and no request is sent.
        if ("".equals(username) | "".equals(pwd)) {
            Toast.makeText(this, "账号密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            login(username, pwd);
        }
    }
}
