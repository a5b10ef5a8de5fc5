/*
 * Holds a String status code, a message and one DataBean of sixteen string fields, all set and
 * read through plain accessors. Nothing here parses, validates or derives any value, so every
 * field is null until its setter runs and numbers stay as text.
 */
package com.callano.mall.entity;

public class UserInfo {

    /**
     * errno is a String, as in Settlement, so equality needs equals rather than ==, and an unset
     * value is null, not 0.
     */
    private String errno;
    private String message;
    /**
     * data is a single record, not a list. It is null until setData runs, so check it before
     * calling its getters.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without a UserInfo instance. Every field is a String,
     * including userScore and couponsNum.
     */
    public static class DataBean {

        private String userId;
        private String userName;
        private String userPhone;
        /**
         * userPhoto is kept as a plain string; nothing here loads or checks it.
         */
        private String userPhoto;
        /**
         * userScore is text, so ranking or adding scores needs a parse that this class does not
         * do.
         */
        private String userScore;
        private String shopName;
        private String shopAddress;
        private String typeName;
        /**
         * province, city and area are separate strings, with no check that they belong together.
         */
        private String province;
        private String city;
        private String area;
        /**
         * couponsNum is text as well, so a null or non-numeric value passes straight to whatever
         * parses it.
         */
        private String couponsNum;
        /**
         * unpay, degoods, cogoods and unpj follow the same rule: they are raw strings, null when
         * unset and parsed only by their users.
         */
        private String unpay;
        private String degoods;
        private String cogoods;
        private String unpj;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public String getUserScore() {
            return userScore;
        }

        public void setUserScore(String userScore) {
            this.userScore = userScore;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public void setShopAddress(String shopAddress) {
            this.shopAddress = shopAddress;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCouponsNum() {
            return couponsNum;
        }

        public void setCouponsNum(String couponsNum) {
            this.couponsNum = couponsNum;
        }

        public String getUnpay() {
            return unpay;
        }

        public void setUnpay(String unpay) {
            this.unpay = unpay;
        }

        public String getDegoods() {
            return degoods;
        }

        public void setDegoods(String degoods) {
            this.degoods = degoods;
        }

        public String getCogoods() {
            return cogoods;
        }

        public void setCogoods(String cogoods) {
            this.cogoods = cogoods;
        }

        public String getUnpj() {
            return unpj;
        }

        public void setUnpj(String unpj) {
            this.unpj = unpj;
        }
    }
}
