package me.belratro.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A web form: where it is sent and its fields.
 */
public class ValidationForm {
    private String action;
    /**
     * Null until setFields runs; the caller's map is kept and returned as it is.
     */
    private Map<String, String> fields;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public void setFields(HashMap<String, String> fields) {
        this.fields = fields;
    }
}
