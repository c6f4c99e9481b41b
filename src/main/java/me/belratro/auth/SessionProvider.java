package me.belratro.auth;

import me.belratro.request.BaseSession;

public class SessionProvider extends BaseSession {

    public RequestParams getSession() {
        return params;
    }
}
