// Stand-in for Play billing's inventory, which is not here: it holds no purchase.
package com.android.vending.billing;

public class Inventory {

	public Purchase getPurchase(String sku) {
		// Always null here, unlike Play billing, which returns owned purchases.
		return null;
	}
}
