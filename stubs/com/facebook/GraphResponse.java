/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: only the members
 * that the app calls. Nobody can sign in unless a test sets an account with
 * AccessToken.setCurrentAccessToken.
 */
package com.facebook;

public class GraphResponse {
}
