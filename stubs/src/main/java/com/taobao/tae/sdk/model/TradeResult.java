package com.taobao.tae.sdk.model;

/** Stand-in for the Taobao TAE SDK's trade result (no registry serves the SDK). */
public class TradeResult {
}
