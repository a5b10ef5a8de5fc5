/*
 * Holds an int status code, a message and one DataBean with an orderId, a paytoken string and a
 * paytokens object, all through plain accessors. data is null until setData runs, so getData()
 * needs a null check before its fields are read.
 */
package com.callano.mall.entity;

public class ZhiFu {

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

        private String orderId;
        private String paytoken;
        /**
         * paytokens reuses the nested type OrderList.DataBean.LjlpayurlsBean instead of a local
         * one, so any change to that type changes this field too.
         */
        private OrderList.DataBean.LjlpayurlsBean paytokens;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPaytoken() {
            return paytoken;
        }

        public void setPaytoken(String paytoken) {
            this.paytoken = paytoken;
        }

        public OrderList.DataBean.LjlpayurlsBean getPaytokens() {
            return paytokens;
        }

        public void setPaytokens(OrderList.DataBean.LjlpayurlsBean paytokens) {
            this.paytokens = paytokens;
        }
    }
}
