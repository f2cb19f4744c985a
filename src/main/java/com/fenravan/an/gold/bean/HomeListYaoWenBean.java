/*
 * A paged list reply where data is one object, not an array: its id is the cursor for the next
 * page and its list holds the rows. Each row has a numeric id, title, publish time and image.
 */
package com.fenravan.an.gold.bean;

import java.util.List;

public class HomeListYaoWenBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 下一页的游标 (maxid)
         */
        private int id;
        private List<ListBean> list;

        public int getId() {
            return id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * The row id is an int here, while HomeListBaiYinBean keeps its ids as strings.
             */
            private int id;
            private String newsTitle;
            private String publishTime;
            private String image;

            public int getId() {
                return id;
            }

            public String getNewsTitle() {
                return newsTitle;
            }

            public String getPublishTime() {
                return publishTime;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
