package me.belratro.account;

/**
 * A shared account that the app's backend hands out while the user is not signed in.
 */
public class Account extends Credentials {

    public Account(String code, String password, String name) {
        super(name, password, code);
    }

    // AuthBase.getUserState has already forgotten the stored account when these are called, so the
    // next LoginScreen takes a new one from the backend; nothing is left to reset here.

    public void reset() {
    }

    public void resetValidation() {
    }

    public void resetAll() {
    }
}
