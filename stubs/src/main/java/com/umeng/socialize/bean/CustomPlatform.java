package com.umeng.socialize.bean;

/** Stand-in for the Umeng social SDK's custom platform type (no registry serves the SDK). */
public class CustomPlatform {
}
