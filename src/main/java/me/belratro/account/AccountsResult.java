package me.belratro.account;

import java.util.List;

/**
 * The shared accounts and the VK app ids that the app's backend gives.
 */
public class AccountsResult {
    private final List<Account> accounts;
    private final List<Integer> apps;

    public AccountsResult(List<Account> accounts, List<Integer> apps) {
        this.accounts = accounts;
        this.apps = apps;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public List<Integer> getApps() {
        return apps;
    }
}
