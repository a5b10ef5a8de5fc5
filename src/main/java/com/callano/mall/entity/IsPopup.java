/*
 * Holds an int errno, a message and a plain int data value; both ints read 0 until set, so an
 * unset value cannot be told apart from a stored 0.
 */
package com.callano.mall.entity;

public class IsPopup {

    private int errno;
    private String message;
    private int data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
