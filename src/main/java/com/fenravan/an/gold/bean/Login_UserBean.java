/*
 * The login reply: status code, message, user_id, user_user and phone, with getters only.
 */
package com.fenravan.an.gold.bean;

public class Login_UserBean {

    private int code;
    private String msg;
    private String user_id;
    private String user_user;
    private String user_phone;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_user() {
        return user_user;
    }

    public String getUser_phone() {
        return user_phone;
    }
}
