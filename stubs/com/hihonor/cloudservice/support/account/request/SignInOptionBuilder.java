// Stand-in for the Honor ID SDK: builds SignInOptions.
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class SignInOptionBuilder {
    private String clientId;
    private List<Scope> scopes = new ArrayList<>();

    public SignInOptionBuilder() {}

    public SignInOptionBuilder(SignInOptions base) {
        clientId = base.clientId;
        scopes = base.scopes;
    }

    public SignInOptionBuilder setClientId(String clientId) { this.clientId = clientId; return this; }
    public SignInOptionBuilder setScopeList(List<Scope> scopes) { this.scopes = scopes; return this; }
    public SignInOptions createParams() { return new SignInOptions(clientId, scopes); }
}
