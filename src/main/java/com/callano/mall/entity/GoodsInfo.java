/*
 * Describes one item in detail under an int errno and a message, with the int flags isfavorite and
 * iscx beside four parts. data holds the id, name, stock and a gallery of Strings; desc holds a zi
 * String and a tu list; cxmessage holds cxBt and cxInfo; and a top-level guige list holds
 * GuigeBean units. The parts are separate static classes joined only through the outer setters, so
 * any part left unset reads as null. Nothing is computed here, and values come back exactly as
 * set.
 */
package com.callano.mall.entity;

import java.util.List;

public class GoodsInfo {

    private int errno;
    private String message;
    /**
     * isfavorite and iscx are plain ints with no range check; when never set they read as 0.
     */
    private int isfavorite;
    private int iscx;
    private DataBean data;
    private DescBean desc;
    /**
     * cxmessage is its own object rather than two fields, so a caller must null-check it before
     * reading cxBt or cxInfo.
     */
    private CxmessageBean cxmessage;
    /**
     * guige sits on the outer class here, not inside DataBean as in Goods, so its units are
     * reached through getGuige on the GoodsInfo itself.
     */
    private List<GuigeBean> guige;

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

    public int getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(int isfavorite) {
        this.isfavorite = isfavorite;
    }

    public int getIscx() {
        return iscx;
    }

    public void setIscx(int iscx) {
        this.iscx = iscx;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public DescBean getDesc() {
        return desc;
    }

    public void setDesc(DescBean desc) {
        this.desc = desc;
    }

    public CxmessageBean getCxmessage() {
        return cxmessage;
    }

    public void setCxmessage(CxmessageBean cxmessage) {
        this.cxmessage = cxmessage;
    }

    public List<GuigeBean> getGuige() {
        return guige;
    }

    public void setGuige(List<GuigeBean> guige) {
        this.guige = guige;
    }

    public static class DataBean {

        private String goodsId;
        private String goodsName;
        /**
         * goodsStock is an int in this class while Goods.DataBean keeps it as a String, so moving
         * values between them needs a conversion.
         */
        private int goodsStock;
        /**
         * gallery is a list of Strings stored by reference, and it is null until setGallery is
         * called.
         */
        private List<String> gallery;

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

        public int getGoodsStock() {
            return goodsStock;
        }

        public void setGoodsStock(int goodsStock) {
            this.goodsStock = goodsStock;
        }

        public List<String> getGallery() {
            return gallery;
        }

        public void setGallery(List<String> gallery) {
            this.gallery = gallery;
        }
    }

    public static class DescBean {

        private String zi;
        /**
         * tu is a list kept by reference alongside the single zi String; both are null until set.
         */
        private List<String> tu;

        public String getZi() {
            return zi;
        }

        public void setZi(String zi) {
            this.zi = zi;
        }

        public List<String> getTu() {
            return tu;
        }

        public void setTu(List<String> tu) {
            this.tu = tu;
        }
    }

    public static class CxmessageBean {

        private String cxBt;
        private String cxInfo;

        public String getCxBt() {
            return cxBt;
        }

        public void setCxBt(String cxBt) {
            this.cxBt = cxBt;
        }

        public String getCxInfo() {
            return cxInfo;
        }

        public void setCxInfo(String cxInfo) {
            this.cxInfo = cxInfo;
        }
    }

    public static class GuigeBean {

        private String unitId;
        private String unitName;
        private String specification;
        private String price;
        private String sk_goods_price;
        /**
         * sk_goods_purchasing is a String here, though GoodsActivity and Goods.GuigeBean keep it
         * as an int.
         */
        private String sk_goods_purchasing;
        private String str;
        /**
         * huodongtype is an int here but a String in Goods.GuigeBean.
         */
        private int huodongtype;
        private int cnum;
        /**
         * vegetable is a double, so it can hold fractions, and it reads 0.0 when never set.
         */
        private double vegetable;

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

        public String getSk_goods_purchasing() {
            return sk_goods_purchasing;
        }

        public void setSk_goods_purchasing(String sk_goods_purchasing) {
            this.sk_goods_purchasing = sk_goods_purchasing;
        }

        public String getStr() {
            return str;
        }

        public void setStr(String str) {
            this.str = str;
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

        public double getVegetable() {
            return vegetable;
        }

        public void setVegetable(double vegetable) {
            this.vegetable = vegetable;
        }
    }
}
