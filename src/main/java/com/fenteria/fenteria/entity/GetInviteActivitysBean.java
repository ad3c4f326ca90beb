package com.fenteria.fenteria.entity;

import java.util.List;

/**
 * Reply of invite/getInviteActivitys: the first row (my code and the reward for entering
 * another player's code) and the award rows.
 */
public class GetInviteActivitysBean extends HttpBaseBean {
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

        public static class FirstRowBean {
            private int id;
            private String gameCode;
            private String img1, img2, img3, img4;
            private int acquired;
            private int achieved;
            private String rules;

            public int getId() {
                return id;
            }

            public String getGameCode() {
                return gameCode;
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

            public String getRules() {
                return rules;
            }
        }

        public static class ListBean {
            private int id;
            private String title;
            private String img1, img2, img3, img4, img5;
            private int acquired;
            private int achieved;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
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

            public String getImg5() {
                return img5;
            }

            public int getAcquired() {
                return acquired;
            }

            public int getAchieved() {
                return achieved;
            }
        }
    }
}
