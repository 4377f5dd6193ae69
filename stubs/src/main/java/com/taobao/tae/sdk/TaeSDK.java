package com.taobao.tae.sdk;

import android.app.Activity;

import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

/**
 * Stand-in for the Taobao TAE trade SDK (no registry serves it): no trade page opens and nothing
 * is paid, so every trade reports a failure to its callback.
 */
public class TaeSDK {
	// A code other than QUERY_ORDER_RESULT_EXCEPTION: the trade was not made.
	private static final int NOT_PAID = -1;

	public static void showTaokeItemDetailByItemId(Activity activity,
			TradeProcessCallback callback, TaeWebViewUiSettings settings, long itemId,
			int itemType, Map<String, String> exParams, TaokeParams taokeParams) {
		// The failure reaches the callback synchronously, before this method returns.
		callback.onFailure(NOT_PAID, "未支付");
	}

	public static void showItemDetailByOpenItemId(Activity activity,
			TradeProcessCallback callback, TaeWebViewUiSettings settings, String openItemId,
			int itemType, Map<String, String> exParams) {
		callback.onFailure(NOT_PAID, "未支付");
	}
}
