package com.umeng.socialize.controller;

/** Stand-in for the Umeng social SDK's request type (no registry serves the SDK). */
public enum RequestType {
	SOCIAL
}
