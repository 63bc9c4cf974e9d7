/*
 * Persists app state through SPUtils, storing objects as JSON text via JsonUtils. Login info and
 * the environment config go to the default store, while search history and the two monitoring
 * settings go to a store named "no_clear". clear() empties only the default store, so search
 * history and the timing settings survive it.
 */
package com.zenvora.prospect.utils;

import com.blankj.utilcode.util.SPUtils;
import com.chen.library.json.JsonUtils;
import com.zenvora.prospect.bean.EnvironmentConfig;
import com.zenvora.prospect.bean.LoginInfo;
import com.zenvora.prospect.bean.SearchHistory;

import java.util.List;

/**
 * 偏好设置类
 */

public class PreferencesUtils {
    private static final String LOGIN_INFO = "login_info";
    private static final String NO_CLEAR = "no_clear";
    private static final String SEARCH_HISTORY = "search_history";
    private static final String MOBILE_MONITOR_TIME = "mobile_monitor_time";
    private static final String MOBILE_OFFLINE_REMIND_TIME = "mobile_offline_remind_time";
    public static final String ENVIRONMENT_CONFIG = "environment_config";

    public static LoginInfo getLoginInfo() {
        SPUtils instance = SPUtils.getInstance();
        // The default is null when nothing has been saved, so what this returns in that case rests
        // on JsonUtils.fromJson.
        return JsonUtils.fromJson(instance.getString(LOGIN_INFO, null), LoginInfo.class);
    }

    public static void putLoginInfo(LoginInfo userInfoBean) {
        SPUtils.getInstance().put(LOGIN_INFO, JsonUtils.toJson(userInfoBean));
    }

    public static void clear() {
        SPUtils.getInstance().clear();
    }

    public static List<SearchHistory> getSearchHistoryList() {
        SPUtils instance = SPUtils.getInstance(NO_CLEAR);
        return JsonUtils.fromJsonToList(instance.getString(SEARCH_HISTORY, null),SearchHistory.class);
    }

    public static void putSearchHistoryList(List<SearchHistory> list) {
        SPUtils instance = SPUtils.getInstance(NO_CLEAR);
        instance.put(SEARCH_HISTORY, JsonUtils.toJson(list));
    }

    public static void putMobileMonitorTimeConfig(int timeconfigure) {
        SPUtils.getInstance(NO_CLEAR).put(MOBILE_MONITOR_TIME,timeconfigure);
    }

    /**
     * The value is stored unscaled with a default of 5, and the result is multiplied by 1000, so
     * the default yields 5000. putMobileMonitorTimeConfig takes the unscaled number, so passing
     * this result back would scale it twice.
     */
    public static int getMobileMonitorTimeConfig() {
        int mobileMonitorTimeConfig = SPUtils.getInstance(NO_CLEAR).getInt(MOBILE_MONITOR_TIME, 5);
        return mobileMonitorTimeConfig*1000;
    }

    public static int getOfflineRemindConfig() {
        // Unlike the monitor time, this value is returned as stored, with a default of 120.
        return SPUtils.getInstance(NO_CLEAR).getInt(MOBILE_OFFLINE_REMIND_TIME,120);
    }

    public static void putOfflineRemindConfig(Integer brokenlinetime) {
        // brokenlinetime must not be null, because it is unboxed with intValue().
        SPUtils.getInstance(NO_CLEAR).put(MOBILE_OFFLINE_REMIND_TIME,brokenlinetime.intValue());
    }

    public static void putEnvironmentConfig(EnvironmentConfig environmentConfig) {
        try {
            SPUtils.getInstance().put(ENVIRONMENT_CONFIG, JsonUtils.toJson(environmentConfig));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception while reading or parsing is printed and swallowed, and the method then returns
     * null, so callers must handle a missing config.
     */
    public static EnvironmentConfig getEnvironmentConfig() {
        try {
            SPUtils instance = SPUtils.getInstance();
            return JsonUtils.fromJson(instance.getString(ENVIRONMENT_CONFIG), EnvironmentConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
