/*
 * Row model that holds one line of message text for SystemMsgDataBind.
 */
package com.fenravan.an.gold.mutil;

public class SystemMsgData {


    public String stringContent;


    public SystemMsgData(String stringContent) {
        this.stringContent = stringContent;
    }

    public String getStringContent() {
        return stringContent;
    }

    public void setStringContent(String stringContent) {
        this.stringContent = stringContent;
    }
}
