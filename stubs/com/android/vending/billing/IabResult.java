// Stand-in for Play billing's result, which is not here.
package com.android.vending.billing;

public class IabResult {
	boolean success;

	public IabResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
