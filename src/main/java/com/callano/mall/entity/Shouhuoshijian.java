/*
 * Holds an int status code, a message and a list of DataBean entries, each carrying one
 * deliveryTime string, through plain accessors without checks.
 */
package com.callano.mall.entity;

import java.util.List;

public class Shouhuoshijian {

    private int errno;
    private String message;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * deliveryTime is kept as an unparsed string; its format is whatever the setter received.
         */
        private String deliveryTime;

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public void setDeliveryTime(String deliveryTime) {
            this.deliveryTime = deliveryTime;
        }
    }
}
