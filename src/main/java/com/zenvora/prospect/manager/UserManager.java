/*
 * Keeps one shared instance that reads and writes the logged-in user's LoginInfo through
 * PreferencesUtils, with no copy held in memory, so each getter re-reads the stored record. The
 * token, domain and user getters return null when PreferencesUtils returns no LoginInfo.
 */
package com.zenvora.prospect.manager;

import com.zenvora.prospect.bean.Domain;
import com.zenvora.prospect.bean.LoginInfo;
import com.zenvora.prospect.bean.User;
import com.zenvora.prospect.utils.PreferencesUtils;

/**
 * 管理用户登陆信息
 * 单例
 */

public class UserManager {

    private static UserManager instance;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public String getToken() {
        LoginInfo info = getLoginUserInfo();
        return info == null ? null : info.sessionId;
    }


    //保存登陆信息
    public void setUserLoginData(LoginInfo loginInfo) {
        PreferencesUtils.putLoginInfo(loginInfo);
    }


    //跳转到登陆页面时 清空登陆信息
    public void clear() {
        PreferencesUtils.clear();
    }

    //获取登录用户信息
    public LoginInfo getLoginUserInfo() {
        return PreferencesUtils.getLoginInfo();
    }

    //获取当前所在域
    public Domain getCurrentDomain() {
        LoginInfo info = getLoginUserInfo();
        return info == null ? null : info.domain;
    }

    //保存所在域的信息
    public void setCurrentDomain(Domain domain) {
        // Reads the stored record, replaces its domain, then writes the whole record back, so its
        // other fields are kept.
        LoginInfo info = getLoginUserInfo();
        info.domain = domain;
        setUserLoginData(info);
    }

    public String getDomainId() {
        LoginInfo info = getLoginUserInfo();
        Domain domain = info == null ? null : info.domain;
        return domain != null ? domain.getId() : null;
    }

    public String getId() {
        LoginInfo info = getLoginUserInfo();
        return info == null ? null : info.user.getId();
    }

    public User getUser() {
        LoginInfo info = getLoginUserInfo();
        return info == null ? null : info.user;
    }

    public String getUserId() {
        User user = getUser();
        return user != null ? user.getId() : null;
    }
}
