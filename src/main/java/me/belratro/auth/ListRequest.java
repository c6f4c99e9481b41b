package me.belratro.auth;

/**
 * A list loaded a page at a time: "count" items from "offset".
 */
public class ListRequest extends CacheableTask {

    public ListRequest(boolean cached, long count) {
        super(cached);
        params.put("count", count);
        params.put(OFFSET, 0);
    }
}
