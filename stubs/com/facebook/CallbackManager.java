/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: only the members
 * that the app calls. Nobody can sign in unless a test sets an account with
 * AccessToken.setCurrentAccessToken.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Logins here answer their callbacks at once, so no activity result is theirs. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
