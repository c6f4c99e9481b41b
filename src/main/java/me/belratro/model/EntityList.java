package me.belratro.model;

import java.util.ArrayList;

/**
 * A page of a list, with the total count the server gave for the whole list.
 */
public class EntityList extends ArrayList<Entity> {
    private static final long serialVersionUID = 1L;

    private final long count;

    public EntityList() {
        this(0);
    }

    public EntityList(long count) {
        this.count = count;
    }

    /**
     * The total given by the server, or the size of this page when it gave none.
     */
    public long getCount() {
        // Count 0 with 20 rows gives 20; count 500 gives 500.
        return count != 0 ? count : size();
    }
}
