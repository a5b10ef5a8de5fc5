/*
 * Mutable holder pairing an int errno with a message and a url string; every accessor reads or
 * writes its field directly, with no checks.
 */
package com.callano.mall.entity;

public class CaiYiDaiDiZhi {

    private int errno;
    private String message;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
