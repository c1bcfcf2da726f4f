package com.umeng.socialize.bean;

/**
 * Stand-in for umeng's share SDK (a share and sign-in service): the platforms the app shares to.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
