package me.belratro.model;

public class Album extends Entity {
    private static final long serialVersionUID = 1L;

    private final String title;

    public Album(Long ownerId, long id, String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The row shows the title only.
        return title;
    }
}
