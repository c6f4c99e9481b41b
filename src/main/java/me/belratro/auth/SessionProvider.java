/*
 * Exposes the params inherited from BaseSession as the session's request parameters.
 */
package me.belratro.auth;

import me.belratro.lists.BaseSession;

public class SessionProvider extends BaseSession {

    public RequestParams getSession() {
        return params;
    }
}
