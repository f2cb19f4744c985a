/*
 * A reply whose data object holds a list of entries; the bean keeps only a title from each.
 */
package com.fenravan.an.gold.bean;

import java.util.List;

public class LiveDataBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
