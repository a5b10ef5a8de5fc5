/*
 * Holds a String errno, a message and a list of DataBean coupon records, each with seven string
 * fields: a status, five coupons_ fields and catName.
 */
package com.callano.mall.entity;

import java.util.List;

public class MyCoupon {

    /**
     * This is a String, not an int as in several sibling classes, so checks must compare text and
     * treat an unset value as null.
     */
    private String errno;
    private String message;
    private List<DataBean> data;

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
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

    /**
     * Accessor names keep the underscores of their fields, as getCoupons_amount_max does for
     * coupons_amount_max, so renaming a field means renaming its pair of accessors too.
     */
    public static class DataBean {

        /**
         * status is free text; no fixed set of values is enforced here.
         */
        private String status;
        private String coupons_name;
        /**
         * The amounts and both times are strings, so comparing coupons_amount with
         * coupons_amount_max, or the start time with the end time, requires parsing first, which
         * fails on null.
         */
        private String coupons_amount;
        private String coupons_amount_max;
        private String coupons_start_time;
        private String coupons_end_time;
        private String catName;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCoupons_name() {
            return coupons_name;
        }

        public void setCoupons_name(String coupons_name) {
            this.coupons_name = coupons_name;
        }

        public String getCoupons_amount() {
            return coupons_amount;
        }

        public void setCoupons_amount(String coupons_amount) {
            this.coupons_amount = coupons_amount;
        }

        public String getCoupons_amount_max() {
            return coupons_amount_max;
        }

        public void setCoupons_amount_max(String coupons_amount_max) {
            this.coupons_amount_max = coupons_amount_max;
        }

        public String getCoupons_start_time() {
            return coupons_start_time;
        }

        public void setCoupons_start_time(String coupons_start_time) {
            this.coupons_start_time = coupons_start_time;
        }

        public String getCoupons_end_time() {
            return coupons_end_time;
        }

        public void setCoupons_end_time(String coupons_end_time) {
            this.coupons_end_time = coupons_end_time;
        }

        public String getCatName() {
            return catName;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }
    }
}
