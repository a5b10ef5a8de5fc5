/*
 * Holds a status code, a message and a list of DataBean records, each reached only through plain
 * getter/setter pairs with no logic of its own. setData stores the list it is given, not a copy,
 * so changes made through getData() change this object too.
 */
package com.callano.mall.entity;

import java.util.List;

public class SeckillGoods {

    private int errno;
    private String message;
    /**
     * Null until setData runs, which is not the same as an empty list, so callers should check for
     * both.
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

    /**
     * Static nested, so entries can be built without an outer instance; prices and times are
     * strings while the three sk_goods counters are ints.
     */
    public static class DataBean {

        private String goodsId;
        private String goodsName;
        private String goodsImg;
        private String specification;
        /**
         * shopPrice and sk_goods_price are text, so any sum or comparison must parse them first; a
         * null or non-numeric value is not caught here.
         */
        private String shopPrice;
        private String sk_goods_price;
        /**
         * The int counters read 0 when never set, which cannot be told apart from a real zero.
         */
        private int sk_goods_stock;
        private int sk_goods_sale;
        private int sk_goods_purchasing;
        /**
         * start_time and end_time are opaque strings; no format and no order between them is
         * checked.
         */
        private String start_time;
        private String end_time;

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

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public void setShopPrice(String shopPrice) {
            this.shopPrice = shopPrice;
        }

        public String getSk_goods_price() {
            return sk_goods_price;
        }

        public void setSk_goods_price(String sk_goods_price) {
            this.sk_goods_price = sk_goods_price;
        }

        public int getSk_goods_stock() {
            return sk_goods_stock;
        }

        public void setSk_goods_stock(int sk_goods_stock) {
            this.sk_goods_stock = sk_goods_stock;
        }

        public int getSk_goods_sale() {
            return sk_goods_sale;
        }

        public void setSk_goods_sale(int sk_goods_sale) {
            this.sk_goods_sale = sk_goods_sale;
        }

        public int getSk_goods_purchasing() {
            return sk_goods_purchasing;
        }

        public void setSk_goods_purchasing(int sk_goods_purchasing) {
            this.sk_goods_purchasing = sk_goods_purchasing;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }
}
