/*
 * Holds an int errno, a message and one DataBean whose only field is the string order. Data stays
 * null until setData, so getData().getOrder() throws on an object that was never filled.
 */
package com.callano.mall.entity;

public class MemberPay {

    private int errno;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String order;

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }
    }
}
