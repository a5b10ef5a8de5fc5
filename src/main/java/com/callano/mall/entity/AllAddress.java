/*
 * Holds a response made of errno, message and a list of saved address records. Each record keeps
 * its id, name, phone, area path, street text and default flag as Strings. The area path is plain
 * text here, where AddressInfo carries it as an object. data stays null when not set, so callers
 * need to check it before iterating.
 */
package com.callano.mall.entity;

import java.util.List;

public class AllAddress {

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

    public static class DataBean {

        private String addressId;
        private String userName;
        private String userPhone;
        private String areaIdPath;
        private String userAddress;
        /**
         * A String rather than a boolean, so callers compare its text to find the default address.
         */
        private String isDefault;

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getAreaIdPath() {
            return areaIdPath;
        }

        public void setAreaIdPath(String areaIdPath) {
            this.areaIdPath = areaIdPath;
        }

        public String getUserAddress() {
            return userAddress;
        }

        public void setUserAddress(String userAddress) {
            this.userAddress = userAddress;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }
    }
}
