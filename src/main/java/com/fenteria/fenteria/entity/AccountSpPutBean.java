package com.fenteria.fenteria.entity;

/**
 * One saved login account, kept by SPUtils in its account list.
 */
public class AccountSpPutBean {
    private String loginName;

    public AccountSpPutBean(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }
}
