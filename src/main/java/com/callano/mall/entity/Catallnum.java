/*
 * Wraps an int errno, a message and a single DataBean that holds a num and a price, both kept as
 * Strings.
 */
package com.callano.mall.entity;

public class Catallnum {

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

        /**
         * num and price are Strings, so any sum or comparison needs parsing first, and a value
         * that was never set reads as null, not zero.
         */
        private String num;
        private String price;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
