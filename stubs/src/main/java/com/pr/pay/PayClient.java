package com.pr.pay;

/**
 * Stand-in for the outside payment SDK that paid haitao orders (no such SDK ships with this build).
 * It takes no money: every payment answers unpaid unless a test calls setPaidForTest(true).
 */
public class PayClient {
	/** Sent to the server as deal_type. */
	public static final String DEAL_TYPE = "stub";
	private static boolean paid;

	/** For tests only. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** Returns the deal number of the payment, or null when the order was not paid. */
	public static String pay(String orderId, String fee) {
		return paid ? "stub-" + orderId : null;
	}
}
