/*
 * Bundles a user, a domain and a session id into one object.
 */
package com.zenvora.prospect.bean;

public class LoginInfo {
    public User user;
    public Domain domain;
    public String sessionId;

    /**
     * Assigns the three arguments straight into public fields; none is checked for null.
     */
    public static LoginInfo of(User user, Domain domain, String sessionId) {
        LoginInfo loginUser = new LoginInfo();
        loginUser.user = user;
        loginUser.domain = domain;
        loginUser.sessionId = sessionId;
        return loginUser;
    }
}
