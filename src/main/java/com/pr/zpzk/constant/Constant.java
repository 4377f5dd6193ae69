package com.pr.zpzk.constant;

/** Shared constants of the preference helpers (none are used yet). */
public interface Constant {
}
