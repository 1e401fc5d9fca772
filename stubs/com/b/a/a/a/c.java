package com.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for the in-app billing library's billing client (the store's billing service is not
 * rebuilt here). It answers unpaid: billing is available and initialises on the main thread, as
 * a real service binding would; nothing is purchased, a purchase ends in the error callback and
 * no listing is given. Only a test's own call to {@link #markPaid(String)} makes a product paid.
 */
public class c {
    /**
     * The callbacks of the billing client, in the order the screens implement them.
     */
    public interface b {
        /** A product was purchased. */
        void a(String productId, i details);

        /** Earlier purchases were restored. */
        void g_();

        /** Billing failed with the store's error code. */
        void a(int errorCode, Throwable error);

        /** Billing is ready. */
        void b();
    }

    /** The store's general error code. */
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static final Set<String> paidProducts = new HashSet<>();

    private b handler;

    public c(Context context, String licenseKey, b handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (c.this.handler != null) {
                    c.this.handler.b();
                }
            }
        });
    }

    /** For tests only: the store now reports this product as paid. */
    public static void markPaid(String productId) {
        paidProducts.add(productId);
    }

    /** Whether the billing service is available on this device. */
    public static boolean a(Context context) {
        return true;
    }

    /** Whether the product is purchased. */
    public boolean a(String productId) {
        return paidProducts.contains(productId);
    }

    /** Starts a purchase. */
    public boolean a(Activity activity, String productId) {
        if (a(productId)) {
            handler.a(productId, new i());
        } else {
            handler.a(BILLING_RESPONSE_RESULT_ERROR, null);
        }
        return true;
    }

    /** Handles the purchase screen's result: no purchase screen is ever opened here. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The product's listing, with its price: none is given. */
    public h c(String productId) {
        return null;
    }

    /** Releases the client. */
    public void c() {
        handler = null;
    }
}
