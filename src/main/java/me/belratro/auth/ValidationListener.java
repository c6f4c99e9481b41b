/*
 * OK handler for the security-check dialog. It passes the typed text and the original
 * ValidationRequiredException to the owner's submitValidationCode, which fills the form's code
 * field and posts the form through a CaptchaLogin.
 */
package me.belratro.auth;

import android.content.DialogInterface;
import android.widget.EditText;

class ValidationListener implements DialogInterface.OnClickListener {

    final AuthBase owner;
    final EditText codeInput;
    final Exception error;

    ValidationListener(AuthBase owner, EditText codeInput, Exception error) {
        this.owner = owner;
        this.codeInput = codeInput;
        this.error = error;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.submitValidationCode(codeInput.getText().toString(), error);
    }
}
