package me.belratro.auth;

import java.io.IOException;

import lombok.SneakyThrows;
import me.belratro.Prefs;
import me.belratro.exception.ValidationRequiredException;
import me.belratro.network.UpdateRequiredException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the VK API method with params and the stored access token; keeps the answer as text and
 * as JSON. VK's errors become the exceptions whose dialogs fit them.
 */
public abstract class ApiTask extends AuthBase {
    private static final String API_URL = "https://api.vk.com/method/";
    private static final String VERSION = "5.131";

    protected String method;
    protected String rawResponse;
    protected JSONObject response;
    /**
     * False for a call that gives all its items at once.
     */
    protected boolean paged = true;

    @Override
    public void fetch() throws IOException, AuthException, NetworkException, ServiceException, RateLimitException, MaintenanceException, UnexpectedRedirectError, ErrorHandlerException, NotSignedInException, ValidationRequiredException, UpdateRequiredException, JSONException {
        String token = Prefs.get(ACCESS_TOKEN);
        if (token == null && needsLogin)
            throw new ServiceException(null, getCredentials().getName());
        RequestParams query = new RequestParams();
        query.putAll(params);
        if (token != null)
            query.put(ACCESS_TOKEN, token);
        query.put("v", VERSION);
        // requestPage adds the captcha answer, if the user just gave one
        rawResponse = requestPage(API_URL + method + "?" + query);
        response = new JSONObject(rawResponse);
        JSONObject error = response.optJSONObject("error");
        if (error != null)
            throwError(error);
        result = response;
    }

    // ImageException and StopException are not in the fetch throws list, so they are thrown unchecked
    @SneakyThrows
    private void throwError(JSONObject error) {
        String message = error.optString("error_msg");
        switch (error.optInt("error_code")) {
            case 5: // no valid token
                throw new ServiceException(rawResponse, getCredentials().getName());
            case 6: // too many requests per second
            case 9: // flood control
                throw new RateLimitException(rawResponse, getCredentials().getName());
            case 10: // internal server error
                throw new MaintenanceException(message);
            case 14: // captcha
                throw new ImageException(error.getString(CAPTCHA_SID), new ImageLoader(error.getString("captcha_img")).load());
            case 15: // content only the user's own account may see
                throw new StopException();
            default:
                throw new ErrorHandlerException(message);
        }
    }
}
