// Stand-in for the Honor ID SDK: sign-in options (client id and scopes).
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class SignInOptions {
    public static final SignInOptions DEFAULT_AUTH_REQUEST_PARAM = new SignInOptions(null, new ArrayList<>());
    public final String clientId;
    public final List<Scope> scopes;

    SignInOptions(String clientId, List<Scope> scopes) {
        this.clientId = clientId;
        this.scopes = scopes;
    }
}
