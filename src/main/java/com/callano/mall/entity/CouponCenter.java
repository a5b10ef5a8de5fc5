/*
 * Holds a coupon-list reply: an error code and a message as text, plus a list of DataBean entries
 * with one entry per coupon. Each entry keeps the coupon's id, name, two amounts, start and end
 * times, count, category id and category name as strings, and a receive flag as an int. All of
 * them are reached only through getters and setters that do no checks or conversions.
 */
package com.callano.mall.entity;

import java.util.List;

public class CouponCenter {

    /**
     * Stored as a String, unlike the int errno in ServiceCenter, so any success test on it has to
     * compare text such as "0" rather than a number.
     */
    private String errno;
    private String message;
    /**
     * Null until set, because nothing here creates an empty list, so callers iterating it must
     * handle null.
     */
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

    public static class DataBean {

        private String coupons_id;
        private String coupons_name;
        /**
         * The amounts and the times below stay unparsed strings, so any arithmetic or date
         * comparison on them needs the caller to parse them first.
         */
        private String coupons_amount_max;
        private String coupons_amount;
        private String coupons_start_time;
        private String coupons_end_time;
        private String couponsNum;
        private String cats_id;
        /**
         * The only primitive field, so it reads 0 when never set, while every String field reads
         * null.
         */
        private int isReceive;
        private String catName;

        public String getCoupons_id() {
            return coupons_id;
        }

        public void setCoupons_id(String coupons_id) {
            this.coupons_id = coupons_id;
        }

        public String getCoupons_name() {
            return coupons_name;
        }

        public void setCoupons_name(String coupons_name) {
            this.coupons_name = coupons_name;
        }

        public String getCoupons_amount_max() {
            return coupons_amount_max;
        }

        public void setCoupons_amount_max(String coupons_amount_max) {
            this.coupons_amount_max = coupons_amount_max;
        }

        public String getCoupons_amount() {
            return coupons_amount;
        }

        public void setCoupons_amount(String coupons_amount) {
            this.coupons_amount = coupons_amount;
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

        public String getCouponsNum() {
            return couponsNum;
        }

        public void setCouponsNum(String couponsNum) {
            this.couponsNum = couponsNum;
        }

        public String getCats_id() {
            return cats_id;
        }

        public void setCats_id(String cats_id) {
            this.cats_id = cats_id;
        }

        public int getIsReceive() {
            return isReceive;
        }

        public void setIsReceive(int isReceive) {
            this.isReceive = isReceive;
        }

        public String getCatName() {
            return catName;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }
    }
}
