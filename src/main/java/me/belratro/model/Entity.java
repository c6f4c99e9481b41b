package me.belratro.model;

import java.io.Serializable;

/**
 * A row of a list; toString() is the text the row shows.
 */
public abstract class Entity implements Serializable {
    /**
     * Serializable so entities can travel in intents, as the resume intent does.
     */
    private static final long serialVersionUID = 1L;
}
