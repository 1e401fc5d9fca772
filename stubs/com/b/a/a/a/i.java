package com.b.a.a.a;

/**
 * STAND-IN for the billing library's purchase details, which the app receives but never reads.
 */
public class i {
}
