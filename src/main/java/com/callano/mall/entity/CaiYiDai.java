/*
 * Holds a response made of an int errno, a message and an int status. errno is an int here, unlike
 * the address responses, so an unset errno or status reads as 0 rather than null.
 */
package com.callano.mall.entity;

public class CaiYiDai {

    private int errno;
    private String message;
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
