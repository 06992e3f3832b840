/*
 * Stand-in for the share SDK's com.umeng.socialize.bean.SHARE_MEDIA (served by no registry):
 * the platforms a share goes to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SMS
}
