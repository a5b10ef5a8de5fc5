package com.callano.mall.shop;

/**
 * 购物车里选中的商品 (SparseArray 以列表位置为键)
 */
public class GoodsBean {
}
