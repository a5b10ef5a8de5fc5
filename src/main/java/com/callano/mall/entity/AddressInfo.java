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

        public static class AreaIdPathBean {

            private AreaBean sheng;
            private AreaBean shi;
            private AreaBean qu;

            public AreaBean getSheng() {
                return sheng;
            }

            public void setSheng(AreaBean sheng) {
                this.sheng = sheng;
            }

            public AreaBean getShi() {
                return shi;
            }

            public void setShi(AreaBean shi) {
                this.shi = shi;
            }

            public AreaBean getQu() {
                return qu;
            }

            public void setQu(AreaBean qu) {
                this.qu = qu;
            }

            public static class AreaBean {

                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
