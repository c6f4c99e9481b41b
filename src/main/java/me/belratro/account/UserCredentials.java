package me.belratro.account;

public class UserCredentials extends Credentials {

    public UserCredentials(String name, String password, String code) {
        super(name, password, code);
    }

    public UserCredentials(String login, String password) {
        super(login, password, null);
    }

    /**
     * Signed in through the VK SDK: no login or password is known.
     */
    public UserCredentials() {
        super(null, null, null);
    }
}
