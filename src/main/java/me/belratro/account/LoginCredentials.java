package me.belratro.account;

/**
 * The account a login uses and the VK app it signs in to.
 */
public class LoginCredentials {
    private Credentials credentials;
    private final int appId;

    public LoginCredentials(Credentials credentials, int appId) {
        this.credentials = credentials;
        this.appId = appId;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * Forgets the login; what is left is what an empty store gives, an account with no name.
     */
    public void clear() {
        credentials = new Account(null, null, null);
    }
}
