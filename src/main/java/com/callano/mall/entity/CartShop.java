/*
 * Holds an errno, a message and a list of cart rows, each row a DataBean with one line's goods
 * name, image, specification, unit, price, quantity, limits, stock, subtotal and check flag.
 * Callers fill it through the setters and read it back through the getters. Nothing here computes
 * or validates, so every value, including the subtotal, is exactly what was last set.
 */
package com.callano.mall.entity;

import java.util.List;

public class CartShop {

    /**
     * Unlike the int errno of most sibling classes here, errno is a String, so it starts as null
     * and must be compared with equals rather than ==.
     */
    private String errno;
    private String message;
    /**
     * The list passed to setData is stored as is, not copied, so later changes to that list show
     * through getData; it stays null until set.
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

        private String cartId;
        private String goodsName;
        private String goodsImg;
        private String specification;
        private String unitName;
        private double price;
        private int cartNum;
        private int purchasing;
        private int goodsStock;
        /**
         * subtotal is not derived from price and cartNum: with price 2.5 and cartNum 4 it still
         * reads 0.0 until setSubtotal is called, and changing either one later leaves it stale.
         */
        private double subtotal;
        /**
         * isCheck is a String rather than a boolean, so its values are whatever text was set, and
         * it starts as null.
         */
        private String isCheck;

        public String getCartId() {
            return cartId;
        }

        public void setCartId(String cartId) {
            this.cartId = cartId;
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

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getCartNum() {
            return cartNum;
        }

        public void setCartNum(int cartNum) {
            this.cartNum = cartNum;
        }

        public int getPurchasing() {
            return purchasing;
        }

        public void setPurchasing(int purchasing) {
            this.purchasing = purchasing;
        }

        public int getGoodsStock() {
            return goodsStock;
        }

        public void setGoodsStock(int goodsStock) {
            this.goodsStock = goodsStock;
        }

        public double getSubtotal() {
            return subtotal;
        }

        public void setSubtotal(double subtotal) {
            this.subtotal = subtotal;
        }

        public String getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(String isCheck) {
            this.isCheck = isCheck;
        }
    }
}
