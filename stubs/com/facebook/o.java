/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: only the members
 * that the app calls. Nobody can sign in unless a test sets an account with
 * AccessToken.setCurrentAccessToken.
 */
package com.facebook;

import android.content.Context;

public final class o {

    /** Readies the SDK for this context: nothing to do here. */
    public static void a(Context context) {
    }
}
