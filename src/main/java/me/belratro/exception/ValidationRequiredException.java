package me.belratro.exception;

import me.belratro.model.ValidationForm;
import me.belratro.network.ApiException;

/**
 * VK's security check: the form to send the missing phone digits with, and the shown begin and end
 * of the phone number.
 */
public class ValidationRequiredException extends ApiException {
    private static final long serialVersionUID = 1L;

    private final ValidationForm form;
    private final String begin;
    private final String end;

    /**
     * begin and end are the visible parts of the number; either may be empty.
     */
    public ValidationRequiredException(ValidationForm form, String begin, String end) {
        this.form = form;
        this.begin = begin;
        this.end = end;
    }

    /**
     * When made by ValidationFactory, the action is already an absolute URL.
     */
    public ValidationForm getForm() {
        return form;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }
}
