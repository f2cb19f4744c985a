package com.fenravan.an.gold.bean;

/**
 * 黄金列表；HuangJinFm 直接读 JSON，只用到 DataBean 这个类型
 */
public class HomeListHuangJinBean {

    public static class DataBean {
    }
}
