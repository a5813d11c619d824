/*
 * Checked exception signalling that no openid was found, with a default or caller-supplied
 * message.
 */
package com.normetor.sdk.android.util;

public class NotFoundOpenIDException extends Exception {

    private static final long serialVersionUID = 1L;

    public NotFoundOpenIDException() {
        super("Can not found openid!");
    }

    public NotFoundOpenIDException(String message) {
        super(message);
    }
}
