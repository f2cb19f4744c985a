/*
 * A reply with a status code and one data object holding an id and a list of entries of title,
 * name, time and url. Unlike the other beans, ListBean has a constructor, so rows can also be
 * built in code and not only read from a reply.
 */
package com.fenravan.an.gold.bean;

import java.util.List;

public class JieShuoBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private List<ListBean> list;

        public String getId() {
            return id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String title;
            private String name;
            private String time;
            private String url;

            /**
             * Stores the four values as given; no argument is checked.
             */
            public ListBean(String title, String name, String time, String url) {
                this.title = title;
                this.name = name;
                this.time = time;
                this.url = url;
            }

            public String getTitle() {
                return title;
            }

            public String getName() {
                return name;
            }

            public String getTime() {
                return time;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
