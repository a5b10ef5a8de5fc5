/*
 * Holds a String errno, a message and a list of DataBean records with seven string fields, among
 * them token, userId and areaId. Unlike most sibling classes here, errno is a String, so
 * comparisons must use string equality rather than ==, and an unset value is null rather than 0.
 */
package com.callano.mall.entity;

import java.util.List;

public class LoginReturnMassages {

    private String errno;
    private String message;
    /**
     * Null until setData runs; readers must guard against both null and an empty list before
     * taking an element.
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

    /**
     * Every field is a String, sendPrice and isAudit included; nothing here parses or validates
     * them, so any numeric or flag use falls to the caller.
     */
    public static class DataBean {

        private String token;
        private String userId;
        private String address;
        private String serviceTel;
        private String isAudit;
        private String sendPrice;
        private String areaId;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getServiceTel() {
            return serviceTel;
        }

        public void setServiceTel(String serviceTel) {
            this.serviceTel = serviceTel;
        }

        public String getIsAudit() {
            return isAudit;
        }

        public void setIsAudit(String isAudit) {
            this.isAudit = isAudit;
        }

        public String getSendPrice() {
            return sendPrice;
        }

        public void setSendPrice(String sendPrice) {
            this.sendPrice = sendPrice;
        }

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }
    }
}
