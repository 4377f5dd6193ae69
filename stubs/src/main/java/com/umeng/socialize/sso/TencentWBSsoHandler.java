package com.umeng.socialize.sso;

/** Stand-in for the Umeng social SDK's Tencent Weibo sign-in handler (no registry serves the SDK). */
public class TencentWBSsoHandler extends UMSsoHandler {
}
