/*
 * Holds an int errno, a message, two ints num and ismember, and a list of DataBean goods records.
 * Each record carries six strings and its own list of GuigeBean entries, so the data runs two
 * lists deep: outer goods, then the guige entries of each goods item. Each GuigeBean mixes five
 * strings with three ints: huodongtype, cnum and sk_goods_purchasing. Both lists are kept by
 * reference and start as null, so readers guard both levels.
 */
package com.callano.mall.entity;

import java.util.List;

public class NewHotEntity {

    private int errno;
    private String message;
    /**
     * num is stored independently of data, and nothing here ties it to the size of the list.
     */
    private int num;
    private int ismember;
    /**
     * Null until setData, and each element's guige list may also be null, so nested loops check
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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

    public static class DataBean {

        private String goodsId;
        private String goodsName;
        private String goodsImg;
        private String goodsUnit;
        /**
         * shopPrice sits on the goods record while the per-entry prices sit in GuigeBean; nothing
         * here relates them.
         */
        private String shopPrice;
        private String favoriteId;
        /**
         * Unlike NewGoods, where guige is a single string, here it is a list of GuigeBean, so code
         * that reads guige cannot be shared between the two classes.
         */
        private List<GuigeBean> guige;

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

        public String getShopPrice() {
            return shopPrice;
        }

        public void setShopPrice(String shopPrice) {
            this.shopPrice = shopPrice;
        }

        public String getFavoriteId() {
            return favoriteId;
        }

        public void setFavoriteId(String favoriteId) {
            this.favoriteId = favoriteId;
        }

        public List<GuigeBean> getGuige() {
            return guige;
        }

        public void setGuige(List<GuigeBean> guige) {
            this.guige = guige;
        }

        /**
         * One entry in a goods record's guige list. price and sk_goods_price are kept as separate
         * strings, and the class neither picks one nor parses either.
         */
        public static class GuigeBean {

            private String unitId;
            private String unitName;
            private String specification;
            private String price;
            private String sk_goods_price;
            /**
             * The three int fields read 0 until set, so an entry with no value for huodongtype,
             * cnum or sk_goods_purchasing looks the same as one holding 0.
             */
            private int huodongtype;
            private int cnum;
            private int sk_goods_purchasing;

            public String getUnitId() {
                return unitId;
            }

            public void setUnitId(String unitId) {
                this.unitId = unitId;
            }

            public String getUnitName() {
                return unitName;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public String getSpecification() {
                return specification;
            }

            public void setSpecification(String specification) {
                this.specification = specification;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getSk_goods_price() {
                return sk_goods_price;
            }

            public void setSk_goods_price(String sk_goods_price) {
                this.sk_goods_price = sk_goods_price;
            }

            public int getHuodongtype() {
                return huodongtype;
            }

            public void setHuodongtype(int huodongtype) {
                this.huodongtype = huodongtype;
            }

            public int getCnum() {
                return cnum;
            }

            public void setCnum(int cnum) {
                this.cnum = cnum;
            }

            public int getSk_goods_purchasing() {
                return sk_goods_purchasing;
            }

            public void setSk_goods_purchasing(int sk_goods_purchasing) {
                this.sk_goods_purchasing = sk_goods_purchasing;
            }
        }
    }
}
