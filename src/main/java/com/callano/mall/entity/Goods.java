/*
 * Holds a list of goods under an int errno and a message, plus two more top-level ints, ismember
 * and num. Each DataBean in data has an id, name, image, unit, price and stock as Strings, an int
 * open and a guige list. Each GuigeBean in that list carries one unit's name, specification,
 * several price strings and counts. Every value is stored and returned as set, with no parsing or
 * checks, so numeric work on the String prices and stock is left to callers.
 */
package com.callano.mall.entity;

import java.util.List;

public class Goods {

    private int errno;
    private String message;
    /**
     * ismember and num are ints, so when never set they read as 0, which cannot be told apart from
     * a stored 0.
     */
    private int ismember;
    private int num;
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

    public int getIsmember() {
        return ismember;
    }

    public void setIsmember(int ismember) {
        this.ismember = ismember;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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
         * shopPrice and goodsStock are Strings, not numbers; a caller must parse them before doing
         * arithmetic and must handle null when they were never set.
         */
        private String shopPrice;
        private String goodsStock;
        /**
         * open is an int with no range check, so any value can be stored.
         */
        private int open;
        /**
         * guige is the per-unit list for this item; it is stored by reference and is null until
         * setGuige is called.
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

        public String getGoodsStock() {
            return goodsStock;
        }

        public void setGoodsStock(String goodsStock) {
            this.goodsStock = goodsStock;
        }

        public int getOpen() {
            return open;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public List<GuigeBean> getGuige() {
            return guige;
        }

        public void setGuige(List<GuigeBean> guige) {
            this.guige = guige;
        }

        public static class GuigeBean {

            private String unitId;
            private String unitName;
            private String specification;
            /**
             * price, memberPrice and sk_goods_price are separate Strings, and nothing here chooses
             * among them, so callers decide which one applies.
             */
            private String price;
            private String memberPrice;
            /**
             * The field keeps its underscores and the accessors copy them, so under JavaBeans
             * naming the property is sk_goods_price.
             */
            private String sk_goods_price;
            private int sk_goods_purchasing;
            private String fullchars;
            /**
             * huodongtype is a String here but an int in GoodsInfo.GuigeBean, so values moved
             * between the two classes need conversion.
             */
            private String huodongtype;
            /**
             * cnum is an int that defaults to 0 and has no bounds check.
             */
            private int cnum;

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

            public String getMemberPrice() {
                return memberPrice;
            }

            public void setMemberPrice(String memberPrice) {
                this.memberPrice = memberPrice;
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

            public String getFullchars() {
                return fullchars;
            }

            public void setFullchars(String fullchars) {
                this.fullchars = fullchars;
            }

            public String getHuodongtype() {
                return huodongtype;
            }

            public void setHuodongtype(String huodongtype) {
                this.huodongtype = huodongtype;
            }

            public int getCnum() {
                return cnum;
            }

            public void setCnum(int cnum) {
                this.cnum = cnum;
            }
        }
    }
}
