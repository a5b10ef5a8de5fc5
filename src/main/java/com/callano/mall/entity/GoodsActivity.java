/*
 * Holds an int errno, a message and a list of DataBean entries, each describing one item by id,
 * name, image, guige, shop price and sk_goods_price as Strings, plus an int sk_goods_purchasing.
 */
package com.callano.mall.entity;

import java.util.List;

public class GoodsActivity {

    private int errno;
    private String message;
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

        private String goodsId;
        private String goodsName;
        private String goodsImg;
        /**
         * guige here is a single String, unlike the list of GuigeBean objects that Goods.DataBean
         * and GoodsInfo keep under the same name.
         */
        private String guige;
        /**
         * shopPrice and sk_goods_price are kept as separate Strings; neither is derived from the
         * other, so each must be set on its own.
         */
        private String shopPrice;
        private String sk_goods_price;
        /**
         * sk_goods_purchasing is an int in this class but a String in GoodsInfo.GuigeBean, so
         * copying between them needs conversion; when never set it reads 0.
         */
        private int sk_goods_purchasing;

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

        public String getGuige() {
            return guige;
        }

        public void setGuige(String guige) {
            this.guige = guige;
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

        public int getSk_goods_purchasing() {
            return sk_goods_purchasing;
        }

        public void setSk_goods_purchasing(int sk_goods_purchasing) {
            this.sk_goods_purchasing = sk_goods_purchasing;
        }
    }
}
