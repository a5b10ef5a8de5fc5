/*
 * Holds one settlement record: top-level strings for address, user, counts and money, an int
 * deliveryTimeFlag, and three lists of nested beans. Every value passes through a getter/setter
 * pair with no checks or derived values, so totals and subtotals are only as consistent as
 * whatever sets them. The lists are stored by reference, so edits made through a getter change
 * this object.
 */
package com.callano.mall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * DataBean, PaymentBean and CouponsUserBean are also Serializable, because default Java
 * serialization writes every element of the three lists. A list class or element that is not
 * serializable would make writing fail with NotSerializableException.
 */
public class Settlement implements Serializable {

    /**
     * errno is a String here, unlike the int errno in most sibling classes, so compare it with
     * equals and expect null when it is unset.
     */
    private String errno;
    private String message;
    /**
     * addressId, userName, userPhone and userAddress are independent strings; nothing links them
     * together or validates them.
     */
    private String addressId;
    private String userName;
    private String userPhone;
    private String userAddress;
    /**
     * goodsNum and totalMoney are kept as text. Any arithmetic needs parsing, and nothing checks
     * that they agree with the DataBean lines.
     */
    private String goodsNum;
    private String totalMoney;
    /**
     * The only int at this level, so it reads 0 when never set; no values are checked here.
     */
    private int deliveryTimeFlag;
    private String lastDeliveryTime;
    /**
     * limitCouponAmount is text while CouponsUserBean.coupons_amount is a double, so comparing
     * them needs a parse first.
     */
    private String limitCouponAmount;
    /**
     * orderAgainData is stored as a single opaque string, and nothing here parses it.
     */
    private String orderAgainData;
    /**
     * Each of the three lists is null until its setter runs, which differs from an empty list.
     */
    private List<DataBean> data;
    private List<PaymentBean> payment;
    private List<CouponsUserBean> couponsUser;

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

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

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

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getDeliveryTimeFlag() {
        return deliveryTimeFlag;
    }

    public void setDeliveryTimeFlag(int deliveryTimeFlag) {
        this.deliveryTimeFlag = deliveryTimeFlag;
    }

    public String getLastDeliveryTime() {
        return lastDeliveryTime;
    }

    public void setLastDeliveryTime(String lastDeliveryTime) {
        this.lastDeliveryTime = lastDeliveryTime;
    }

    public String getLimitCouponAmount() {
        return limitCouponAmount;
    }

    public void setLimitCouponAmount(String limitCouponAmount) {
        this.limitCouponAmount = limitCouponAmount;
    }

    public String getOrderAgainData() {
        return orderAgainData;
    }

    public void setOrderAgainData(String orderAgainData) {
        this.orderAgainData = orderAgainData;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<PaymentBean> getPayment() {
        return payment;
    }

    public void setPayment(List<PaymentBean> payment) {
        this.payment = payment;
    }

    public List<CouponsUserBean> getCouponsUser() {
        return couponsUser;
    }

    public void setCouponsUser(List<CouponsUserBean> couponsUser) {
        this.couponsUser = couponsUser;
    }

    /**
     * One goods line. price, goodsNum and subtotal are all strings, and subtotal is not computed
     * from the other two here.
     */
    public static class DataBean implements Serializable {

        private String goodsId;
        private String goodsName;
        private String goodsImg;
        private String specification;
        private String price;
        private String unitName;
        private String goodsNum;
        private String subtotal;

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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(String goodsNum) {
            this.goodsNum = goodsNum;
        }

        public String getSubtotal() {
            return subtotal;
        }

        public void setSubtotal(String subtotal) {
            this.subtotal = subtotal;
        }
    }

    /**
     * id and enabled are ints that default to 0; this class gives enabled no meaning.
     */
    public static class PaymentBean implements Serializable {

        private int id;
        private String payName;
        private int enabled;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * One coupon entry. Its start and end times and its amount cap are strings, so no date or
     * money limits are enforced here.
     */
    public static class CouponsUserBean implements Serializable {

        private String coupons_id;
        private String coupons_name;
        /**
         * coupons_amount is the one double, while coupons_amount_max stays a String. Comparing the
         * two needs parsing, and a double can carry binary rounding in money values.
         */
        private double coupons_amount;
        private String coupons_amount_max;
        private String coupons_start_time;
        private String coupons_end_time;
        private String catName;
        private int coupons_use;
        /**
         * coupons_use and isSelect are ints that default to 0; nothing here restricts them to
         * particular values.
         */
        private int isSelect;

        public String getCoupons_id() {
            return coupons_id;
        }

        public void setCoupons_id(String coupons_id) {
            this.coupons_id = coupons_id;
        }

        public String getCoupons_name() {
            return coupons_name;
        }

        public void setCoupons_name(String coupons_name) {
            this.coupons_name = coupons_name;
        }

        public double getCoupons_amount() {
            return coupons_amount;
        }

        public void setCoupons_amount(double coupons_amount) {
            this.coupons_amount = coupons_amount;
        }

        public String getCoupons_amount_max() {
            return coupons_amount_max;
        }

        public void setCoupons_amount_max(String coupons_amount_max) {
            this.coupons_amount_max = coupons_amount_max;
        }

        public String getCoupons_start_time() {
            return coupons_start_time;
        }

        public void setCoupons_start_time(String coupons_start_time) {
            this.coupons_start_time = coupons_start_time;
        }

        public String getCoupons_end_time() {
            return coupons_end_time;
        }

        public void setCoupons_end_time(String coupons_end_time) {
            this.coupons_end_time = coupons_end_time;
        }

        public String getCatName() {
            return catName;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }

        public int getCoupons_use() {
            return coupons_use;
        }

        public void setCoupons_use(int coupons_use) {
            this.coupons_use = coupons_use;
        }

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }
    }
}
