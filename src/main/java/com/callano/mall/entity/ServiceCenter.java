/*
 * Holds a service-center reply: an integer error code, a message and a list of DataBean entries.
 * Each entry carries six text fields covering service criterion, contact details, delivery time,
 * purchasing process, user registration and voucher use, with plain getters and setters and no
 * validation.
 */
package com.callano.mall.entity;

import java.util.List;

public class ServiceCenter {

    /**
     * An int here, so a missing value reads 0 and a success check is a numeric comparison, unlike
     * the text errno in CouponCenter.
     */
    private int errno;
    private String message;
    /**
     * Null until setData is called, so callers reading a single entry must check for both null and
     * an empty list.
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
         * All six fields are strings with no defaults, so any one left unset reads null.
         */
        private String serviceCriterion;
        private String contactUs;
        private String deliveryTime;
        private String purchasingProcess;
        private String userRegistration;
        private String voucherUsed;

        public String getServiceCriterion() {
            return serviceCriterion;
        }

        public void setServiceCriterion(String serviceCriterion) {
            this.serviceCriterion = serviceCriterion;
        }

        public String getContactUs() {
            return contactUs;
        }

        public void setContactUs(String contactUs) {
            this.contactUs = contactUs;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public void setDeliveryTime(String deliveryTime) {
            this.deliveryTime = deliveryTime;
        }

        public String getPurchasingProcess() {
            return purchasingProcess;
        }

        public void setPurchasingProcess(String purchasingProcess) {
            this.purchasingProcess = purchasingProcess;
        }

        public String getUserRegistration() {
            return userRegistration;
        }

        public void setUserRegistration(String userRegistration) {
            this.userRegistration = userRegistration;
        }

        public String getVoucherUsed() {
            return voucherUsed;
        }

        public void setVoucherUsed(String voucherUsed) {
            this.voucherUsed = voucherUsed;
        }
    }
}
