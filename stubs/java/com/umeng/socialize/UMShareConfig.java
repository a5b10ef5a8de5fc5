// Stand-in for the Umeng share library: share settings. Shares here go through Android's own share sheet,
// which has no such settings, so they are only kept.
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;
    private boolean openShareEditActivity;
    private int sinaAuthType;
    private int facebookAuthType;
    private int shareToLinkedInFriendScope;

    public void isNeedAuthOnGetUserInfo(boolean needAuthOnGetUserInfo) {
        this.needAuthOnGetUserInfo = needAuthOnGetUserInfo;
    }

    public void isOpenShareEditActivity(boolean openShareEditActivity) {
        this.openShareEditActivity = openShareEditActivity;
    }

    public void setSinaAuthType(int sinaAuthType) {
        this.sinaAuthType = sinaAuthType;
    }

    public void setFacebookAuthType(int facebookAuthType) {
        this.facebookAuthType = facebookAuthType;
    }

    public void setShareToLinkedInFriendScope(int shareToLinkedInFriendScope) {
        this.shareToLinkedInFriendScope = shareToLinkedInFriendScope;
    }
}
