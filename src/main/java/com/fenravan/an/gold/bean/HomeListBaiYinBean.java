/*
 * A list reply: a status code and a data array of items with id, title, thumbnail and creation
 * time, all kept as strings.
 */
package com.fenravan.an.gold.bean;

import java.util.List;

public class HomeListBaiYinBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        /**
         * Unix 时间（秒）
         */
        private String create_time;
        private String thumb;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returned as text; parse it to a long before TimeUtils.longToString, which takes seconds.
         */
        public String getCreate_time() {
            return create_time;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
