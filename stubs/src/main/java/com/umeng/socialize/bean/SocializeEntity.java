package com.umeng.socialize.bean;

/** Stand-in for the Umeng social SDK's share entity type (no registry serves the SDK). */
public class SocializeEntity {
}
