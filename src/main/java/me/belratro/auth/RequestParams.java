package me.belratro.auth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put; toString() gives them as a URL-encoded query in
 * the charset set (UTF-8 by default).
 */
public class RequestParams extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    /**
     * Any charset name URLEncoder knows; it is checked only when toString() runs.
     */
    private String charset = "UTF-8";

    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, Object> param : entrySet()) {
                // The separator goes only between pairs, so {a=1, b=x y} gives a=1&b=x+y.
                if (query.length() > 0)
                    query.append('&');
                // String.valueOf turns a null value into the text "null".
                query.append(URLEncoder.encode(param.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), charset));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset is a caller error, so it becomes unchecked.
            throw new IllegalArgumentException(e);
        }
        return query.toString();
    }
}
