/*
 * Holds a String errno, a message and a list of orders. Each order DataBean carries ids, a status
 * string, an int payFrom, a payment URL string, a LjlpayurlsBean of seven payment strings, the
 * real total, and a list of GoodsBean lines with six strings each. Gson's SerializedName
 * annotation is used on one field only, the package value of the payment bean. OrderDetail reuses
 * both LjlpayurlsBean and GoodsBean, so changing either type also changes that class.
 */
package com.callano.mall.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderList {

    private String errno;
    private String message;
    /**
     * Stored by reference and null until setData; the list may also be empty, so readers check
     * both.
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

        private String orderId;
        private String orderNo;
        private String orderStatus;
        /**
         * An int here but a String in OrderDetail; a stored 0 and an unset value look the same.
         */
        private int payFrom;
        /**
         * ljlpay_url is a single string while ljlpay_urls below is an object; the two are set
         * independently, and nothing here keeps them consistent.
         */
        private String ljlpay_url;
        private LjlpayurlsBean ljlpay_urls;
        private String realTotalMoney;
        /**
         * Null until setGoods; each order holds its own list reference, which is stored and
         * returned unchanged.
         */
        private List<GoodsBean> goods;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int getPayFrom() {
            return payFrom;
        }

        public void setPayFrom(int payFrom) {
            this.payFrom = payFrom;
        }

        public String getLjlpay_url() {
            return ljlpay_url;
        }

        public void setLjlpay_url(String ljlpay_url) {
            this.ljlpay_url = ljlpay_url;
        }

        public LjlpayurlsBean getLjlpay_urls() {
            return ljlpay_urls;
        }

        public void setLjlpay_urls(LjlpayurlsBean ljlpay_urls) {
            this.ljlpay_urls = ljlpay_urls;
        }

        public String getRealTotalMoney() {
            return realTotalMoney;
        }

        public void setRealTotalMoney(String realTotalMoney) {
            this.realTotalMoney = realTotalMoney;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * Seven strings, with timestamp kept as text rather than a number; nothing here builds
         * sign from the other fields or checks it against them.
         */
        public static class LjlpayurlsBean {

            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * Since package is a reserved word in Java and cannot name a field, the field is
             * called packageX. This annotation tells Gson to read and write it under the JSON key
             * "package" instead of the field name.
             */
            @SerializedName("package")
            private String packageX;
            private String noncestr;
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public void setPartnerid(String partnerid) {
                this.partnerid = partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public void setPrepayid(String prepayid) {
                this.prepayid = prepayid;
            }

            public String getPackageX() {
                return packageX;
            }

            public void setPackageX(String packageX) {
                this.packageX = packageX;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public void setNoncestr(String noncestr) {
                this.noncestr = noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }

        /**
         * This is also the base of OrderDetail.DataBean, so adding, removing or renaming a field
         * here changes the goods lines of both classes.
         */
        public static class GoodsBean {

            private String goodsName;
            private String goodsImg;
            /**
             * goodsNum, goodsPrice and subtotal are strings, and nothing here computes subtotal
             * from the number and the price, so readers get whatever value was stored.
             */
            private String goodsNum;
            private String goodsPrice;
            private String goodsUnit;
            private String subtotal;

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getGoodsImg() {
                return goodsImg;
            }

            public void setGoodsImg(String goodsImg) {
                this.goodsImg = goodsImg;
            }

            public String getGoodsNum() {
                return goodsNum;
            }

            public void setGoodsNum(String goodsNum) {
                this.goodsNum = goodsNum;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public void setGoodsPrice(String goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public String getGoodsUnit() {
                return goodsUnit;
            }

            public void setGoodsUnit(String goodsUnit) {
                this.goodsUnit = goodsUnit;
            }

            public String getSubtotal() {
                return subtotal;
            }

            public void setSubtotal(String subtotal) {
                this.subtotal = subtotal;
            }
        }
    }
}
