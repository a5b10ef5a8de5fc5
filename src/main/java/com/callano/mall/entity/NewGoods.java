/*
 * Holds a String errno, a message, an int ismember and a list of DataBean goods records. Each
 * record has nine string fields and one int, atype.
 */
package com.callano.mall.entity;

import java.util.List;

public class NewGoods {

    /**
     * errno is a String here while ismember is an int, so the two are checked in different ways.
     */
    private String errno;
    private String message;
    /**
     * Reads 0 until setIsmember runs.
     */
    private int ismember;
    /**
     * Stored by reference and null until setData, so callers check for both null and an empty
     * list.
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

    public int getIsmember() {
        return ismember;
    }

    public void setIsmember(int ismember) {
        this.ismember = ismember;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Three price strings sit side by side, shopPrice, price and memberPrice; nothing here chooses
     * between them or parses them.
     */
    public static class DataBean {

        private String goodsId;
        private String goodsName;
        private String goodsImg;
        private String goodsUnit;
        /**
         * guige and guiges are two separate strings with no link kept between them, so setting one
         * leaves the other unchanged.
         */
        private String guige;
        private String guiges;
        private String shopPrice;
        private String price;
        private String memberPrice;
        /**
         * The only int in the record, so it reads 0 when never set, unlike the string fields,
         * which read null.
         */
        private int atype;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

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

        public String getGoodsUnit() {
            return goodsUnit;
        }

        public void setGoodsUnit(String goodsUnit) {
            this.goodsUnit = goodsUnit;
        }

        public String getGuige() {
            return guige;
        }

        public void setGuige(String guige) {
            this.guige = guige;
        }

        public String getGuiges() {
            return guiges;
        }

        public void setGuiges(String guiges) {
            this.guiges = guiges;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public void setShopPrice(String shopPrice) {
            this.shopPrice = shopPrice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMemberPrice() {
            return memberPrice;
        }

        public void setMemberPrice(String memberPrice) {
            this.memberPrice = memberPrice;
        }

        public int getAtype() {
            return atype;
        }

        public void setAtype(int atype) {
            this.atype = atype;
        }
    }
}
