/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: only the members
 * that the app calls. Nobody can sign in unless a test sets an account with
 * AccessToken.setCurrentAccessToken.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private static AccessToken current;

    private final String userId;
    final String name;
    final String email;
    private final Set<String> permissions;
    private final Set<String> declined = new HashSet<>();

    public AccessToken(String userId, String name, String email, Collection<String> permissions) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** The account signed in on this device, or null: set only by a test's own call. */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** The granted permissions. */
    public Set<String> getPermissions() {
        return permissions;
    }

    /** The declined permissions. */
    public Set<String> getDeclinedPermissions() {
        return declined;
    }

    /** The user's id. */
    public String getUserId() {
        return userId;
    }
}
