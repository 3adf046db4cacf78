// Stand-in for the Honor ID SDK: an auth scope.
package com.hihonor.cloudservice.support.api.entity.auth;

public class Scope {
    public final String uri;

    public Scope(String uri) { this.uri = uri; }
}
