/*
 * Holds only an int errno and a message string, with no data payload; errno reads 0 until set.
 */
package com.callano.mall.entity;

public class Message {

    private int errno;
    private String message;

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
}
