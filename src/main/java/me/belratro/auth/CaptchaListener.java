/*
 * OK handler for the captcha dialog. It puts the sid from the ImageException and the typed text
 * into extra params, then restarts the owning task so its next page request carries them.
 */
package me.belratro.auth;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.HashMap;

class CaptchaListener implements DialogInterface.OnClickListener {

    final AuthBase owner;
    final Exception error;
    final EditText codeInput;

    CaptchaListener(AuthBase owner, Exception error, EditText codeInput) {
        this.owner = owner;
        this.error = error;
        this.codeInput = codeInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        HashMap map = new HashMap();
        // The stored error must be an ImageException; its getText value is sent as the captcha
        // sid.
        map.put("captcha_sid", ((ImageException) error).getText());
        map.put("captcha_key", codeInput.getText().toString());
        owner.setParams(map);
        owner.start();
    }
}
