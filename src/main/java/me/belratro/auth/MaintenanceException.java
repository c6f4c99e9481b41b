package me.belratro.auth;

import android.app.Activity;
import android.app.AlertDialog;

import me.belratro.network.ApiException;

/**
 * VK is down for maintenance; shows VK's own message.
 */
public class MaintenanceException extends ApiException {
    private static final long serialVersionUID = 1L;

    public MaintenanceException(String message) {
        super(message);
    }

    /**
     * Needs an Activity; the dialog's text is the message passed in.
     */
    public void show(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getMessage());
        // No listener, so OK just closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }
}
