/*
 * Adds an optional file cache to ApiTask requests and turns their JSON replies into an EntityList.
 * With caching on, fetch first publishes any stored reply as a partial result. It then runs the
 * network request, overwrites the cache file with the raw reply and parses the fresh reply into
 * result. The cache file sits in the app's files directory and is named from the API method and
 * the params. The concrete subclass doing the parsing decides which entity type each item becomes.
 */
package me.belratro.auth;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.UnknownHostException;

import me.belratro.activity.VideoListLoader;
import me.belratro.exception.ValidationRequiredException;
import me.belratro.lists.AudioList;
import me.belratro.lists.AudioSearch;
import me.belratro.lists.BaseSession;
import me.belratro.lists.VideoCatalog;
import me.belratro.lists.VideoList;
import me.belratro.lists.VideoSearch;
import me.belratro.model.Album;
import me.belratro.model.AudioEntity;
import me.belratro.model.Entity;
import me.belratro.model.EntityList;
import me.belratro.model.VideoEntity;
import me.belratro.network.UpdateRequiredException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheableTask extends ApiTask {
    public static final String DURATION = "duration";
    public static final String ITEMS = "items";
    protected static final String RESPONSE = "response";
    protected static final String OFFSET = "offset";
    protected static final String FIELDS = "fields";
    protected static final String TITLE = "title";

    /**
     * When false, fetch neither reads nor writes the cache file, and showError reports every
     * error.
     */
    protected boolean cached;
    private File cacheFile;

    public CacheableTask() {
    }

    public CacheableTask(boolean cached) {
        this.cached = cached;
    }

    @Override
    public void fetch() throws IOException, AuthException, NetworkException, ServiceException, RateLimitException, MaintenanceException, UnexpectedRedirectError, ErrorHandlerException, NotSignedInException, ValidationRequiredException, UpdateRequiredException, JSONException {
        // The stored copy is published before the network call so data appears early. The task is
        // cast to CheckAdblockTask, whose publish forwards the list to the owner's
        // onPartialResult.
        if (isCacheValid()) {
            ((CheckAdblockTask) this.task).publish(readCache());
        }

        super.fetch();
        if (this.cached) {
            // The cache is rewritten only after super.fetch returns. A request that throws
            // therefore leaves the previous copy in place.
            try (Writer writer = new FileWriter(getCacheFile())) {
                writer.write(this.rawResponse);
            }
        }
        // result always comes from the live response, even when a cached copy was just published.
        this.result = parseResponse(this.response);
    }

    @Override
    public void showError(Exception e) {
        // A missing host is kept silent only when a cached copy exists, because cached data is
        // already on screen. Any other error, or any error with no cache, goes to the normal
        // handler.
        if (!isCacheValid() || !(e instanceof UnknownHostException)) {
            super.showError(e);
        }
    }

    private boolean isCacheValid() {
        return this.cached && getCacheFile().exists();
    }

    public boolean isCached() {
        return this.cached;
    }

    private File getCacheFile() {
        // The file is chosen once and then kept. Params changed after the first call do not move
        // it to a new file.
        if (this.cacheFile == null) {
            this.cacheFile = new File(this.context.getFilesDir(), this.method + this.params);
        }
        return this.cacheFile;
    }

    protected EntityList readCache() throws IOException, JSONException {
        try (Reader reader = new FileReader(getCacheFile())) {
            return parseResponse(new JSONObject(IOUtils.toString(reader)));
        }
    }

    /**
     * Accepts two reply shapes: response as an object holding count and items, or response as a
     * bare array. A missing or zero count uses the no-argument EntityList constructor.
     */
    protected EntityList parseResponse(JSONObject response) throws JSONException {
        EntityList data;
        JSONObject responseObject = response.optJSONObject(RESPONSE);
        long count = 0;
        JSONArray itemsArray;
        if (responseObject != null) {
            count = responseObject.optLong("count");
            // optLong yields 0 when count is absent, but getJSONArray throws JSONException when
            // items is absent.
            itemsArray = responseObject.getJSONArray(ITEMS);
        } else {
            itemsArray = response.getJSONArray(RESPONSE);
        }

        if (count != 0) {
            data = new EntityList(count);
        } else {
            data = new EntityList();
        }

        return parseItems(itemsArray, data);
    }

    protected EntityList parseItems(JSONArray itemsArray, EntityList data) throws JSONException {
        // Items are added in reply order.
        for (int i = 0; i < itemsArray.length(); i++) {
            data.add(parseItem(itemsArray.getJSONObject(i)));
        }
        return data;
    }

    // The kind of entity depends on which task parses the item
    protected Entity parseItem(JSONObject item) throws JSONException {
        // For a subclass that matches none of the branches, entity stays null and null is added to
        // the list.
        Entity entity = null;
        if (this instanceof AudioList
                || this instanceof BaseSession
                || this instanceof AudioSearch
                || this instanceof GroupTask
                || this instanceof PopularAudioList
                || this instanceof AudioTask) {
            // Artist and title are XML-unescaped. lyrics_id is optional and becomes 0 when
            // missing; the other fields are required and throw JSONException if absent.
            entity = new AudioEntity(item.getLong("id"), item.getLong("owner_id"), StringEscapeUtils.unescapeXml(item.getString("artist")), StringEscapeUtils.unescapeXml(item.getString(TITLE)), item.getInt(DURATION), item.getString("url"), item.optLong("lyrics_id"));
        } else if (this instanceof AlbumTask) {
            entity = new Album(item.getLong("owner_id"), item.getLong("id"), item.getString(TITLE));
        } else if (this instanceof VideoSearch
                || this instanceof VideoList
                || this instanceof VideoCatalog
                || this instanceof VideoListLoader) {
            // The thumbnail comes from photo_320. player is optional and becomes an empty string
            // when missing.
            entity = new VideoEntity(item.getLong("id"), item.getLong("owner_id"), StringEscapeUtils.unescapeXml(item.getString(TITLE)), item.getInt(DURATION), item.getString("photo_320"), item.optString("player"));
        }
        return entity;
    }
}
