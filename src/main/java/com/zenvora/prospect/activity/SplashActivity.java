/*
 * Starts the app. The stored start-up image and text are shown at once, then two configuration
 * requests run side by side and whatever they return is saved. Each request's errors are
 * swallowed, so the merged stream ends either by completing or by timing out, and both ends call
 * next, which picks the main or login screen.
 */
package com.zenvora.prospect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chen.library.activity.BaseActivity;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.EnvironmentConfig;
import com.zenvora.prospect.bean.LoginInfo;
import com.zenvora.prospect.manager.UserManager;
import com.zenvora.prospect.utils.ImageLoadUtils;
import com.zenvora.prospect.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Launcher: shows the stored start-up image and text, refreshes the environment and app
 * configuration, then opens the main screen for a valid stored login, else the login screen.
 * A failed or slow configuration request never holds the start.
 */
public class SplashActivity extends BaseActivity {

    private static final int CONFIG_TIMEOUT_SECONDS = 5;

    private ImageView splashIv;
    private TextView splashTv;

    /**
     * A login is usable when it carries a session id and a user.
     */
    public static boolean checkLoginInfo(LoginInfo info) {
        // A stored login missing either the session id or the user counts as no login.
        return info != null && !TextUtils.isEmpty(info.sessionId) && info.user != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashIv = findViewById(R.id.splash_iv);
        splashTv = findViewById(R.id.splash_tv);
        // The cached config is shown before the request, so the splash is filled even when the
        // request fails; a fresh config later replaces it.
        showEnvironment(PreferencesUtils.getEnvironmentConfig());
        loadConfig();
    }

    private void showEnvironment(EnvironmentConfig config) {
        // With nothing stored, the layout's defaults stay. An empty image or text keeps the
        // default for that part alone.
        if (config == null) return;
        if (!TextUtils.isEmpty(config.getStartUpImg())) {
            ImageLoadUtils.loadEnvironmentImage(getContext(), config.getStartUpImg(), splashIv);
        }
        if (!TextUtils.isEmpty(config.getStartUpTxt())) {
            splashTv.setText(config.getStartUpTxt());
        }
    }

    private void loadConfig() {
        // A returned config is stored for the next launch and shown now; a null one changes
        // nothing. Turning errors into an empty stream, here and for the configure request below,
        // lets the other request still finish and the merge still complete.
        Observable<EnvironmentConfig> environment = flatResult(ApiClient.getApi().apiInformationFindPartnerDetailed(new HashMap<>()))
                .doOnNext(config -> {
                    if (config == null) return;
                    PreferencesUtils.putEnvironmentConfig(config);
                    showEnvironment(config);
                })
                .onErrorResumeNext(Observable.empty());
        Observable<Map<String, String>> configure = flatResult(ApiClient.getApi().apiSurveyKcappConfigure(new HashMap<>()))
                .doOnNext(SplashActivity::saveConfigure)
                .onErrorResumeNext(Observable.empty());
        // merge completes only after both requests complete. timeout raises an error when no item
        // or completion arrives within CONFIG_TIMEOUT_SECONDS of the start or of the previous
        // item. Items are ignored, and both the error and the completion handler call next.
        Observable.<Object>merge(environment, configure)
                .timeout(CONFIG_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                }, e -> next(), this::next);
    }

    /**
     * "timeconfigure" is the monitor refresh interval in seconds, "brokenlinetime" the offline
     * reminder interval in seconds; a missing or unparsable value keeps the stored one.
     */
    private static void saveConfigure(Map<String, String> map) {
        if (map == null) return;
        Integer monitorTime = parseInt(map.get("timeconfigure"));
        if (monitorTime != null) PreferencesUtils.putMobileMonitorTimeConfig(monitorTime);
        Integer offlineRemind = parseInt(map.get("brokenlinetime"));
        if (offlineRemind != null) PreferencesUtils.putOfflineRemindConfig(offlineRemind);
    }

    private static Integer parseInt(Object value) {
        try {
            // Parsing through Double accepts "30" and "30.0" alike, both giving 30, and "12.9"
            // truncates to 12. A missing key reaches String.valueOf as the text "null", which
            // fails to parse and yields null, as does any other non-number.
            return Double.valueOf(String.valueOf(value).trim()).intValue();
        } catch (Exception e) {
            return null;
        }
    }

    private void next() {
        // Skips navigation when the activity is already finishing, so no second screen is opened
        // from a closing splash.
        if (isFinishing()) return;
        // The login screen is opened directly: IntentManager.startLoginActivity clears the default
        // store, which would drop the environment config just saved.
        Class<?> target = checkLoginInfo(UserManager.getInstance().getLoginUserInfo()) ? MainActivity.class : LoginActivity.class;
        startActivity(new Intent(getContext(), target));
        finish();
    }
}
