package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.TradeResult;

/** Stand-in for the Taobao TAE SDK's trade callback (no registry serves the SDK). */
public interface TradeProcessCallback {
	void onPaySuccess(TradeResult tradeResult);

	void onFailure(int code, String msg);
}
