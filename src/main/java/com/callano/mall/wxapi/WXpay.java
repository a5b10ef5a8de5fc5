package com.callano.mall.wxapi;

/**
 * Receives the order id of the payment in progress so the pay callback can open its order page.
 */
public interface WXpay {
    public void WxPay(String orderId);
}
