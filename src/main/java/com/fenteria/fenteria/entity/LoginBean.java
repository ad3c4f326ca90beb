/*
 * Gson reads the user/login reply into this. On code 0, data carries the numeric user id, the
 * session token and the login name that the caller saves.
 */
package com.fenteria.fenteria.entity;

public class LoginBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long userId;
        private String token;
        private String loginName;

        public long getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getLoginName() {
            return loginName;
        }
    }
}
