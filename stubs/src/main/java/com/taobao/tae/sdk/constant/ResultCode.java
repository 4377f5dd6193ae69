package com.taobao.tae.sdk.constant;

/** Stand-in for the Taobao TAE SDK's result codes (no registry serves the SDK). */
public class ResultCode {
	public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(10010);

	public int code;

	private ResultCode(int code) {
		this.code = code;
	}
}
