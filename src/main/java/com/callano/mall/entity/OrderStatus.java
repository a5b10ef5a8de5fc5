/*
 * Holds an int status code, a message and one nested DataBean of three strings, all read and
 * written through plain getters and setters with no checks. errno is 0 and message and data are
 * null until set, so check getData() for null before reading its fields.
 */
package com.callano.mall.entity;

public class OrderStatus {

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

        private String orderNo;
        /**
         * time and endOrder are raw strings; nothing here parses or compares them.
         */
        private String time;
        private String endOrder;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getEndOrder() {
            return endOrder;
        }

        public void setEndOrder(String endOrder) {
            this.endOrder = endOrder;
        }
    }
}
