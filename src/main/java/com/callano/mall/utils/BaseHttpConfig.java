/*
 * Central list of the server addresses the app calls, all kept as public static final strings.
 * Most are built by appending an action name to CB_BASE, so they share one host and route group.
 * The rest are written out in full and point to other route groups, standalone HTML pages or PHP
 * scripts on the same host. Because every value here is a compile-time constant, Java copies it
 * into each class that uses it. Editing a value therefore takes effect only once those classes are
 * recompiled.
 */
package com.callano.mall.utils;

public class BaseHttpConfig {

    //基地址
    public static final String CB_BASE="https://203.0.113.1/newmall/index.php/home/index427/";
    /**
     * XIXI, BACK_URL and the entries that follow are spelled out in full rather than built from
     * CB_BASE, so changing the base address does not move them.
     */
    public static final String XIXI="https://203.0.113.1/newmall/index.php/home/index/xixi";
    public static final String BACK_URL="https://203.0.113.1/newmall/index.php/home/index/back_url";
    public static final String SIGN="https://203.0.113.1/newmall/sign";
    /**
     * Ends with a slash so callers can append an action name, the same way CB_BASE is used below.
     */
    public static final String SECONDSKILL="https://203.0.113.1/newmall/index.php/home/secondsKill/";
    /**
     * Ends with the areaid query key and an empty value, so the caller must append the area id to
     * form a complete address.
     */
    public static final String ALERT="https://203.0.113.1/newmall/alert/index.html?areaid=";

    /**
     * 注册登录
     */
    public static final String REGISTER=CB_BASE+"register";//注册
    public static final String MEMBERINFO=CB_BASE+"memberInfo";//列表
    public static final String LOGIN=CB_BASE+"login";//登录
    public static final String CHECKPHONE=CB_BASE+"checkPhone";//验证手机号
    public static final String FORGET=CB_BASE+"forget";//忘记密码
    public static final String EDITPWD=CB_BASE+"editpwd";//保存密码
    /**
     * Constant names do not always match the action they call: GOTOPAY calls submitOrder and
     * SETTLEMENT calls confirmOrder, so match server routes by the path string, not by the name.
     */
    public static final String GOTOPAY=CB_BASE+"submitOrder";//去付款
    public static final String SETTLEMENT=CB_BASE+"confirmOrder";
    public static final String DELMESSAGE=CB_BASE+"delMessage";//删除消息
    public static final String SMSS=CB_BASE+"Smss";//注册获取验证码
    public static final String READMESSAGE=CB_BASE+"readMessage";//阅读消息
    public static final String FORGETSMSS=CB_BASE+"forgetSmss";//忘记密码获取验证码
    public static final String FORGETSMSVE=CB_BASE+"forgetSmsVe";
    public static final String EDITASSRESS=CB_BASE+"editAddress";//编辑收货地址
    public static final String EDITUSER=CB_BASE+"editUser";//修改个人信息
    public static final String OPINION=CB_BASE+"opinion";//意见反馈
    public static final String FAVORITES=CB_BASE+"myFavorites";//我的收藏
    public static final String DOFAVORITES=CB_BASE+"doFavorites"; //收藏加减
    public static final String DELFAVORITE=CB_BASE+"delfavorite";//删除收藏
    public static final String ADDTOCART=CB_BASE+"addToCart";//添加到购物车
    public static final String CARTLIST=CB_BASE+"cartList";//查看购物车
    public static final String FREQUENTPURCHASES=CB_BASE+"alwaysBuy";//常买商品
    public static final String MEMBERBUY=CB_BASE+"memberBuy";//用户常买
    public static final String DELCART=CB_BASE+"delCart";//调用删除购物车
    public static final String NEWGOODSLIST=CB_BASE+"newGoodsList";//新品上市品牌列表
    public static final String MEMBERPRICE=CB_BASE+"memberPrice";//会员特价品牌列表
    public static final String GOODSSEARCH=CB_BASE+"goodsSearch";//新品、会员特价、热销商品品牌查询
    public static final String ORDERLIST=CB_BASE+"orderList";//我的订单
    public static final String ORDERSTATUS=CB_BASE+"orderStatus";
    /**
     * QXALLORDER, QXORDER and DELORDER carry similar delete comments but call three different
     * actions.
     */
    public static final String QXALLORDER=CB_BASE+"qxallorder";//全部订单删除
    public static final String QXORDER=CB_BASE+"qxorder";//订单列表删除
    public static final String EVALUATE=CB_BASE+"evaluate";//评价商品状态
    public static final String SISM=CB_BASE+"sism";//订单详情
    public static final String MYFOOT=CB_BASE+"myFoot";//我的记录
    public static final String RECOMMEND=CB_BASE+"recommend";//首页推荐
    public static final String YOURLOVE=CB_BASE+"yourLove";
    public static final String USERINFO=CB_BASE+"userInfo";//个人信息
    public static final String SERVICECENTRE=CB_BASE+"serviceCentre";//服务中心
    public static final String USERMESSAGE=CB_BASE+"userMessage";//消息
    public static final String HOTSOU=CB_BASE+"hotSou";//首页热销品牌商品列表
    /**
     * Directory prefix ending in a slash; a file name is appended to form the full image address.
     */
    public static final String USERS="https://203.0.113.1/newmall/upload/users/";//商城logo图
    public static final String INDEXPAGE=CB_BASE+"indexpage";//首页接口
    public static final String FLASHSALE="https://203.0.113.1/newmall/flashSale/index.html";//首页秒杀H5
    public static final String COMEON=CB_BASE+"comeon";//首页图片跳转来源
    public static final String LOOKINTE=CB_BASE+"lookinte";//首页列表跳转首页
    public static final String DELADDRESS=CB_BASE+"delAddress";//删除地址列表
    public static final String DEFAULTASSRESS=CB_BASE+"defaultAddress";//设置默认地址
    public static final String GOODSTYPE=CB_BASE+"goodsType";//商品分类
    public static final String ADDADDRESS=CB_BASE+"addAddress";//添加收货地址
    public static final String ADDRESSINFO=CB_BASE+"addressInfo";//地址详情
    public static final String ALLADDRESS=CB_BASE+"allAddress";//所有收货地址
    public static final String CITY=CB_BASE+"city";
    public static final String ACTIVITYS=CB_BASE+"activitys";//活动筛选
    public static final String CONFIRMRECEIPT=CB_BASE+"confirmReceipt";//确认收货
    public static final String HOTGOODSLIST=CB_BASE+"hotGoodsList";//爆款商品列表
    public static final String NEWHOTGOODSLIST=CB_BASE+"newHotGoodsList";//新爆款商品列表
    public static final String RECEIVECOUPONS=CB_BASE+"receiveCoupons"; //领取优惠券
    /**
     * Shares its comment with RECEIVECOUPONS but calls a different action, couponCenter.
     */
    public static final String COUPONCENTER=CB_BASE+"couponCenter";//领取优惠券
    public static final String USERCOUPONS=CB_BASE+"userCoupons";//我的优惠券
    /**
     * Not the same as BACK_URL above: this one resolves under the CB_BASE route group as backurl,
     * the other under index as back_url.
     */
    public static final String BACKURL=CB_BASE+"backurl";//积分查询完成
    public static final String ORDERDETAIL=CB_BASE+"orderDetail";//订单详情，包括物流、商品信息
    public static final String ORDERAGAIN=CB_BASE+"orderAgain";//再次购买
    public static final String INITIALIZATION=CB_BASE+"initialization";//首页上线
    public static final String GOODSINFO=CB_BASE+"goodsInfo";//商品详情
    public static final String DELORDER=CB_BASE+"delorder";//订单列表删除
    public static final String GETBANNER=CB_BASE+"getBanner";//首页轮播图
    public static final String DELIVERYTIME=CB_BASE+"deliveryTime";//普通商品配送时间
    public static final String ISPOPUP=CB_BASE+"ispopup";//首页弹窗接口
    public static final String WCATS=CB_BASE+"wcats";//特品
    public static final String CATALLNUM=CB_BASE+"catallnum";//商品数量
    public static final String CHANGECARTNUM=CB_BASE+"changeCartNum";//购物车数量
    public static final String SHOPTYPES=CB_BASE+"shoptypes";
    public static final String PAYMENT=CB_BASE+"payment_ljlpay";//积分选择支付方式
    public static final String GETACTIVITYADS=CB_BASE+"getActivityAds";//获取活动广告
    public static final String GETACIMG=CB_BASE+"getAcimg";//获取图片
    /**
     * Uses the index420 route group rather than the one in CB_BASE, so it is not affected by
     * changes to the base address.
     */
    public static final String SECKILLGOODS="https://203.0.113.1/newmall/index.php/home/index420/aseckillGoods";//秒杀商品
    public static final String REGISTERSHOP=CB_BASE+"registerShop";//注册商城，判断手机号是否已注册
    public static final String LJLPAY=CB_BASE+"registerquery_ljlpay";//插入注册信息到该用户表
    public static final String CLICKRRECORD=CB_BASE+"clickrRecord";//商品点击记录
    /**
     * SENDPAY, MEMBERSENDPAY, CALLBACK and MCALLBACK point straight to PHP scripts under the
     * extend folder, outside the index.php routing that the other addresses use.
     */
    public static final String SENDPAY="https://203.0.113.1/newmall/extend/zgt-bz/php/sendPay.php";//积分支付跳转接口
    public static final String SIGNBACK="https://203.0.113.1/newmall/index.php/home/signBack";//积分异步返回
    public static final String MEMBERSENDPAY="https://203.0.113.1/newmall/extend/zgt-bz/php/memberSendPay.php";//会员积分支付
    /**
     * Another fixed route group, index416, kept apart from CB_BASE.
     */
    public static final String SECKILLTIME="https://203.0.113.1/newmall/index.php/home/index416/aseckillTime";//主页秒杀时段
    public static final String SECKILLGOODSSTART=CB_BASE+"seckillGoodsStart";//正在抢购的商品
    public static final String SECKILLTIMEFUTURE=CB_BASE+"seckillTimeFuture";//未来秒杀时段
    public static final String PINPAI=CB_BASE+"pinpai";//品牌检索
    public static final String PLEASECODE=CB_BASE+"pleasecode";//在线支付异步回调接口
    public static final String CALLBACK="https://203.0.113.1/newmall/extend/zgt-bz/php/callback.php";//微信回调页面
    public static final String MCALLBACK="https://203.0.113.1/newmall/extend/zgt-bz/php/mcallback.php";//微信回调页面
    /**
     * Written out in full but resolves to the same string as CB_BASE plus seckillGoods, so the two
     * stay in step only while CB_BASE keeps its current route group.
     */
    public static final String NEW_SECKILLGOODS="https://203.0.113.1/newmall/index.php/home/index427/seckillGoods";//往期秒杀商品列表
}
