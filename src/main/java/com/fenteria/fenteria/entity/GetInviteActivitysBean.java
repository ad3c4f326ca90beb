/*
 * Gson fills this reply from the server JSON. Data holds one first row, which adds the game code
 * and the rules text, and a list of award rows, which add a title and a fifth picture. Both kinds
 * of row inherit from RowBean the id, four picture URLs and the acquired and achieved flags.
 */
package com.fenteria.fenteria.entity;

import java.util.List;

/**
 * Reply of invite/getInviteActivitys: the first row (my code and the reward for entering
 * another player's code) and the award rows.
 */
public class GetInviteActivitysBean extends HttpBaseBean {
    /**
     * Stays null when the reply has no data field, because Gson only sets fields that appear in
     * the JSON.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private FirstRowBean firstRow;
        private List<ListBean> list;

        public FirstRowBean getFirstRow() {
            return firstRow;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * What the first row and the award rows share: the id, the pictures and the two flags.
         */
        public static class RowBean {
            private int id;
            private String img1, img2, img3, img4;
            /**
             * The two flags are plain ints copied from the reply. They are the only fields here
             * with setters, so a row's state can change after parsing while everything else stays
             * as read.
             */
            private int acquired;
            private int achieved;

            public int getId() {
                return id;
            }

            public String getImg1() {
                return img1;
            }

            public String getImg2() {
                return img2;
            }

            public String getImg3() {
                return img3;
            }

            public String getImg4() {
                return img4;
            }

            public int getAcquired() {
                return acquired;
            }

            public void setAcquired(int acquired) {
                this.acquired = acquired;
            }

            public int getAchieved() {
                return achieved;
            }

            public void setAchieved(int achieved) {
                this.achieved = achieved;
            }
        }

        /**
         * The first row is the one tied to my own code: gameCode is the code to show, and rules is
         * the text for the rules panel.
         */
        public static class FirstRowBean extends RowBean {
            private String gameCode;
            private String rules;

            public String getGameCode() {
                return gameCode;
            }

            public String getRules() {
                return rules;
            }
        }

        /**
         * Award rows add a title and a fifth picture to the shared row fields. The list keeps the
         * server's order.
         */
        public static class ListBean extends RowBean {
            private String title;
            private String img5;

            public String getTitle() {
                return title;
            }

            public String getImg5() {
                return img5;
            }
        }
    }
}
