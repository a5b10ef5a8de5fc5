/*
 * Has the same three-field shape as YaoQingMa, an int errno, a message and a plain string data,
 * with no logic beyond the accessors.
 */
package com.callano.mall.entity;

public class YiBao {

    private int errno;
    private String message;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
