package com.taobao.tae.sdk.webview;

/** Stand-in for the Taobao TAE SDK's trade page settings (no registry serves the SDK). */
public class TaeWebViewUiSettings {
}
