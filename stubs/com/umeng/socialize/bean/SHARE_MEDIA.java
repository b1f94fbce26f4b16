// Stand-in for Umeng's SHARE_MEDIA: the sign-in platforms, with the app package each needs.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("wxsession", "com.tencent.mm"),
    QQ("qq", "com.tencent.mobileqq");

    private final String name;
    private final String appPackage;

    SHARE_MEDIA(String name, String appPackage) {
        this.name = name;
        this.appPackage = appPackage;
    }

    public String getName() {
        return name;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
