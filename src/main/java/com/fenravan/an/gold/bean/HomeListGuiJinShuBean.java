/*
 * A list reply whose data array holds items of title, time, image and link, all strings as the
 * reply gives them. Each item carries its own url to open and has no id.
 */
package com.fenravan.an.gold.bean;

import java.util.List;

public class HomeListGuiJinShuBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String time;
        private String img;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
