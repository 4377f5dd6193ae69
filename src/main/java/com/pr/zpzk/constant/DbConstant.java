package com.pr.zpzk.constant;

/** Shared constants of the screens and adapters (none are used yet). */
public interface DbConstant {
}
