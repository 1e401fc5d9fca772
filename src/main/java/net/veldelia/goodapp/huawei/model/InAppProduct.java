/*
 * Maps each known in-app purchase item to its store product identifier and supplies a public key
 * string for purchase handling.
 */
package net.veldelia.goodapp.huawei.model;

/**
 * Known In-App Purchase items.
 */
public enum InAppProduct {

	AD_FREE("net.relaxio.add_free");

	private String productId;

	InAppProduct(final String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	public static String getPublicKey() {
		return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}
}
