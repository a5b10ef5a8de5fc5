/*
 * Holds a String errno and message, the header fields of one order (ids, status, payment fields,
 * user name, phone and address, and money strings), and a list of goods lines. It borrows two
 * types from OrderList: ljlpay_urls uses OrderList.DataBean.LjlpayurlsBean, and its DataBean
 * subclasses OrderList.DataBean.GoodsBean without adding members. Code written for OrderList's
 * goods and payment objects therefore also works here.
 */
package com.callano.mall.entity;

import java.util.List;

public class OrderDetail {

    private String errno;
    private String message;
    /**
     * orderId and orderNo are separate strings, and nothing here ties one to the other.
     */
    private String orderId;
    private String orderNo;
    private String orderStatus;
    /**
     * payType is an int, so it reads 0 until set.
     */
    private int payType;
    /**
     * payFrom is a String here while OrderList.DataBean.payFrom is an int, so values copied
     * between the two types need conversion.
     */
    private String payFrom;
    private String ljlpay_url;
    /**
     * Because this type is shared, the "package" key mapping declared on LjlpayurlsBean.packageX
     * applies here too.
     */
    private OrderList.DataBean.LjlpayurlsBean ljlpay_urls;
    private String saltUrl;
    private String userName;
    private String userPhone;
    private String userAddress;
    /**
     * totalMoney, coupons_amount and realTotalMoney are three separate strings. Nothing here
     * computes realTotalMoney from the other two or checks that they agree, so readers get only
     * the stored values unless they parse and compute them.
     */
    private String totalMoney;
    private String coupons_amount;
    private String realTotalMoney;
    private String createTime;
    /**
     * Stored by reference and null until setData.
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

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayFrom() {
        return payFrom;
    }

    public void setPayFrom(String payFrom) {
        this.payFrom = payFrom;
    }

    public String getLjlpay_url() {
        return ljlpay_url;
    }

    public void setLjlpay_url(String ljlpay_url) {
        this.ljlpay_url = ljlpay_url;
    }

    public OrderList.DataBean.LjlpayurlsBean getLjlpay_urls() {
        return ljlpay_urls;
    }

    public void setLjlpay_urls(OrderList.DataBean.LjlpayurlsBean ljlpay_urls) {
        this.ljlpay_urls = ljlpay_urls;
    }

    public String getSaltUrl() {
        return saltUrl;
    }

    public void setSaltUrl(String saltUrl) {
        this.saltUrl = saltUrl;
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

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getCoupons_amount() {
        return coupons_amount;
    }

    public void setCoupons_amount(String coupons_amount) {
        this.coupons_amount = coupons_amount;
    }

    public String getRealTotalMoney() {
        return realTotalMoney;
    }

    public void setRealTotalMoney(String realTotalMoney) {
        this.realTotalMoney = realTotalMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    // the same goods line as in the order list
    public static class DataBean extends OrderList.DataBean.GoodsBean {
    }
}
