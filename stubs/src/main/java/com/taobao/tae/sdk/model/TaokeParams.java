package com.taobao.tae.sdk.model;

/** Stand-in for the Taobao TAE SDK's affiliate parameters (no registry serves the SDK). */
public class TaokeParams {
	public String pid;
}
