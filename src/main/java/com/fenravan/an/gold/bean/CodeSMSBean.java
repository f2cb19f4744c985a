/*
 * Holds a reply's status code and message, with getters only.
 */
package com.fenravan.an.gold.bean;

public class CodeSMSBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
