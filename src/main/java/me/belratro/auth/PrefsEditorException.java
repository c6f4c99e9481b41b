/*
 * An ApiException that carries a SharedPreferences editor, which CheckAdblockTask uses to hand its
 * editor on to error handling.
 */
package me.belratro.auth;

import android.content.SharedPreferences;

import me.belratro.network.ApiException;

class PrefsEditorException extends ApiException {
    private static final long serialVersionUID = 1;
    private SharedPreferences.Editor editor;

    PrefsEditorException(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    SharedPreferences.Editor getEditor() {
        return this.editor;
    }
}
