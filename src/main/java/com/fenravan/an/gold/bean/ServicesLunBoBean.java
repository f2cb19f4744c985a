/*
 * A reply whose data array pairs an image address with a link for each entry, next to the status
 * code.
 */
package com.fenravan.an.gold.bean;

import java.util.List;

public class ServicesLunBoBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
