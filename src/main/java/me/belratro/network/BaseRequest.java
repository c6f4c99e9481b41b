/*
 * Builds requests from a fixed base URL plus an action name, with key, version and package
 * parameters on every call. sendRequest sends the parameters in a POST body or in the query
 * string, depending on whether the request is a SignRequest. It keeps the status code, and on 200
 * only the body text, for subclasses to parse. After delivery, the parent task is either restarted
 * or shown an update error.
 */
package me.belratro.network;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

import me.belratro.App;
import me.belratro.auth.RequestParams;

import org.apache.commons.io.IOUtils;

abstract public class BaseRequest extends ExecutableRequest {

	protected int responseCode;
	protected String response;
	private static String BASE_URL = "https://api.example/";
	private String action;
	protected RequestParams params = new RequestParams();

	public BaseRequest(String action) {
		this.action = action;
		params.put("key", "YOUR_API_KEY");
		params.put("version", App.getVersionCode());
		params.put("package", App.packageName);
	}

	/**
	 * Only exactly 200 counts; other 2xx codes are treated as failure.
	 */
	public boolean isSuccessful(){
		return responseCode == HttpURLConnection.HTTP_OK;
	}

	@Override
	public void sendRequest() throws IOException {
		// Sign requests post their parameters in the body, the others in the query string
		boolean sign = this instanceof SignRequest;
		// For example, action "accs" gives BASE_URL + "accs?" followed by the params text, while a
		// SignRequest uses just BASE_URL + "sign".
		String u = BASE_URL + action + (sign ? "" : "?" + params);
		HttpsURLConnection connection = (HttpsURLConnection) openConnection(u);
		if(sign){
			connection.setDoOutput(true);
			OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
			IOUtils.write(params.toString(), outputStream);
			outputStream.close();
		}
		// getResponseCode sends the request and waits for the status; for a non-200 status the
		// body is not read, and response keeps whatever value it had before.
		responseCode = connection.getResponseCode();
		if(isSuccessful()){
			InputStream inputStream = connection.getInputStream();
			response = IOUtils.toString(inputStream);
			inputStream.close();
		}
        connection.disconnect();
	}

	@Override
	public void deliverResult(Object result, Exception exception) {
		super.deliverResult(result, exception);
        // Restarts the parent task after this request delivers; an available update goes to the
        // parent's dialog instead, whose Later button restarts it.
        if(parent != null && exception instanceof UpdateRequiredException)
            parent.showError(exception);
        else if(parent != null)
            parent.start();
	}
}
