package com.umeng.socialize.bean;

/** Stand-in for the Umeng social SDK's platform list (no registry serves the SDK). */
public enum SHARE_MEDIA {
	/**
	 * Only the platforms this app names; the SDK's enum lists more.
	 */
	DOUBAN, RENREN, QZONE, TENCENT, WEIXIN, WEIXIN_CIRCLE, SINA, SMS
}
