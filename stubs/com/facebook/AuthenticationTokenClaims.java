package com.facebook;

/**
 * Stand-in for the Facebook SDK's AuthenticationTokenClaims: what the identity token says of the
 * user (here, the name).
 */
public final class AuthenticationTokenClaims {
    private final String name;

    public AuthenticationTokenClaims(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
