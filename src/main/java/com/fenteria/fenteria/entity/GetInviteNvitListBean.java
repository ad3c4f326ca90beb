/*
 * Gson reads the invite list reply into this. Data is a list with one entry per player, holding
 * the role level and role name as strings and an int amount.
 */
package com.fenteria.fenteria.entity;

import java.util.List;

/**
 * Reply of invite/getInviteList: the players who entered my code.
 */
public class GetInviteNvitListBean extends HttpBaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String roleLeve;
        private String roleName;
        private int amt;

        public String getRoleLeve() {
            return roleLeve;
        }

        public String getRoleName() {
            return roleName;
        }

        public int getAmt() {
            return amt;
        }
    }
}
