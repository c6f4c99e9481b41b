package me.belratro.account;

/**
 * A VK login: the user's own (UserCredentials) or a shared one from the app's backend (Account).
 */
public abstract class Credentials {
    private final String name;
    private final String password;
    private final String code;

    Credentials(String name, String password, String code) {
        this.name = name;
        this.password = password;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The digits of the phone number that the security check asks for.
     */
    public String getCode() {
        return code;
    }
}
