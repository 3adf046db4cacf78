// Stand-in for Xsolla Login: signs in the stub.account user through a login screen, remembered until logout.
package com.xsolla.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import stub.StubInputs;

public final class XLogin {
    public static final String ACTION_SIGN_IN = "stub.xsolla.SIGN_IN";
    public static final int ERROR_CANCELLED = 1;
    public static String projectId;
    /** The signed-in account; null until a successful login and after logout. */
    public static User user;

    private XLogin() {}

    public static void init(Context context, String projectId) { XLogin.projectId = projectId; }

    public static Intent createLoginIntent(Context context) { return new Intent(ACTION_SIGN_IN).putExtra("projectId", projectId); }

    /**
     * Ignores the returned Intent: the account comes from the stub.account system properties, and
     * a missing id counts as a cancelled login.
     */
    public static Result parseLoginResult(int resultCode, Intent data) {
        String id = StubInputs.accountId();
        if (resultCode != Activity.RESULT_OK || id == null) return new Result(null, ERROR_CANCELLED, "Login cancelled");
        // The token is built from the id, not issued by a login server.
        user = new User(id, StubInputs.accountName(), StubInputs.accountEmail(), "xsolla-token-" + id);
        return new Result(user, 0, "OK");
    }

    public static void logout() { user = null; }

    public static final class User {
        private final String id, name, email, token;

        User(String id, String name, String email, String token) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.token = token;
        }

        public String getId() { return id; }
        public String getName() { return name; }
        public String getEmail() { return email; }
        public String getToken() { return token; }
    }

    public static final class Result {
        private final User user;
        private final int errorCode;
        private final String message;

        Result(User user, int errorCode, String message) {
            this.user = user;
            this.errorCode = errorCode;
            this.message = message;
        }

        public boolean isSuccess() { return user != null; }
        public User getUser() { return user; }
        public int getErrorCode() { return errorCode; }
        public String getMessage() { return message; }
    }
}
