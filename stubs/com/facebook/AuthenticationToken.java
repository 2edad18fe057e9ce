package com.facebook;

/**
 * Stand-in for the Facebook SDK's AuthenticationToken: the identity of the logged-in user, read
 * through its claims.
 */
public final class AuthenticationToken {
    private final AuthenticationTokenClaims claims;

    public AuthenticationToken(AuthenticationTokenClaims claims) {
        this.claims = claims;
    }

    public AuthenticationTokenClaims getClaims() {
        return claims;
    }
}
