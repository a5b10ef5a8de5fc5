// Stand-in for the Umeng share library: the platforms a share is meant for.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
