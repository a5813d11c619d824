/*
 * Checked exception with a default message asking for SDKInitializer initialization, or a
 * caller-supplied message.
 */
package com.normetor.sdk.android.util;

public class NoInitException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoInitException() {
        super("Need to initialize the SDKInitializer class");
    }

    public NoInitException(String message) {
        super(message);
    }
}
