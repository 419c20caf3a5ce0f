// Stand-in for Play billing's purchase, which is not here: none is ever made.
package com.android.vending.billing;

public class Purchase {
	String sku;

	public String getSku() {
		// Always null here, since nothing sets the sku.
		return sku;
	}
}
