/*
 * Holds a response made of errno, message and one address record. The record has a name, phone and
 * street text, plus an area path object with three City.AreaBean levels named sheng, shi and qu.
 * errno is a String here, unlike the int in CaiYiDai. Every field starts null and is reached only
 * through plain getters and setters, so callers must check each level before using it.
 */
package com.callano.mall.entity;

public class AddressInfo {

    private String errno;
    private String message;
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

    public static class DataBean {

        private String userName;
        private String userPhone;
        private String userAddress;
        /**
         * Unlike the String field of the same name in AllAddress, this is an object holding three
         * separate City.AreaBean values.
         */
        private AreaIdPathBean areaIdPath;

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

        public String getUserAddress() {
            return userAddress;
        }

        public void setUserAddress(String userAddress) {
            this.userAddress = userAddress;
        }

        public AreaIdPathBean getAreaIdPath() {
            return areaIdPath;
        }

        public void setAreaIdPath(AreaIdPathBean areaIdPath) {
            this.areaIdPath = areaIdPath;
        }

        /**
         * Reuses City.AreaBean for all three levels, so each level carries the same fields as the
         * entries the address popup lists.
         */
        public static class AreaIdPathBean {

            private City.AreaBean sheng;
            private City.AreaBean shi;
            private City.AreaBean qu;

            public City.AreaBean getSheng() {
                return sheng;
            }

            public void setSheng(City.AreaBean sheng) {
                this.sheng = sheng;
            }

            public City.AreaBean getShi() {
                return shi;
            }

            public void setShi(City.AreaBean shi) {
                this.shi = shi;
            }

            public City.AreaBean getQu() {
                return qu;
            }

            public void setQu(City.AreaBean qu) {
                this.qu = qu;
            }
        }
    }
}
