/*
 * Holds one message string, set once in the constructor and read back through getMsg.
 */
package com.callano.mall.utils;

public class FirstEvent {
    private String mMsg;

    public FirstEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
