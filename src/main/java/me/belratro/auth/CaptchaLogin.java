package me.belratro.auth;

import android.net.Uri;

import lombok.SneakyThrows;
import me.belratro.model.ValidationForm;

/**
 * Sends the security-check form with the digits given, then takes the token as LoginScreen does.
 */
class CaptchaLogin extends LoginScreen {
    private final ValidationForm form;
    private LoginScreen login;

    CaptchaLogin(ValidationForm form) {
        this.form = form;
    }

    @Override
    public void setParent(BaseAuthTask requester) {
        if (requester instanceof LoginScreen)
            login = (LoginScreen) requester;
        super.setParent(requester);
    }

    // EmptyException is not in the fetch throws list, so it is thrown unchecked
    @Override
    @SneakyThrows
    public void fetch() {
        submit(form);
        // The same page again: the digits were wrong
        if ("security_check".equals(Uri.parse(getCurrentUrl()).getQueryParameter("act")))
            throw new EmptyException();
        result = authorize();
    }

    @Override
    protected void onResult(Object result) {
        // The login that met the check finishes with the token
        (login != null ? login : this).initModules((String) result);
    }
}
