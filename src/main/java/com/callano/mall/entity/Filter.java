/*
 * Holds an int errno, a message and a list of DataBean entries, each pairing a brandId with a
 * brandName as Strings.
 */
package com.callano.mall.entity;

import java.util.List;

public class Filter {

    private int errno;
    private String message;
    /**
     * The list is kept by reference and is null until setData runs, so callers iterating it should
     * check for null first.
     */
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
         * brandId is a String, so matching ids uses equals rather than ==.
         */
        private String brandId;
        private String brandName;

        public String getBrandId() {
            return brandId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }
    }
}
