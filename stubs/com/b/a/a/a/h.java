package com.b.a.a.a;

/**
 * STAND-IN for the billing library's product listing: only the price text that the app reads.
 */
public class h {
    /** The price, as the store formats it. */
    public String h;
}
