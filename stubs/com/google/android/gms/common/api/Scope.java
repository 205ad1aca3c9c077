// Stand-in for Google Play services' Scope (not the real library): an OAuth scope by its URI.
package com.google.android.gms.common.api;

/**
 * Equality is by identity here; Play services compares scopes by URI.
 */
public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
