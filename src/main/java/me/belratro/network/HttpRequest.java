/*
 * Opens HTTP connections with 30-second connect and read timeouts, an optional browser User-Agent,
 * and optional TLS that trusts only certificates in a key store bundled as a raw resource.
 * runInBackground calls sendRequest, a no-op here that subclasses replace, and returns the result
 * field. deliverResult stores each delivered result in that field before passing it up to
 * BaseTask. The key store and socket factory are static, so they are built on first use and shared
 * by every request.
 */
package me.belratro.network;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import me.mv.i1.R;
import me.belratro.App;
import me.belratro.Logger;
import me.belratro.auth.AuthException;
import me.belratro.auth.ErrorHandlerException;
import me.belratro.auth.MaintenanceException;
import me.belratro.auth.NetworkException;
import me.belratro.auth.NotSignedInException;
import me.belratro.auth.RateLimitException;
import me.belratro.auth.ServiceException;
import me.belratro.auth.UnexpectedRedirectError;
import me.belratro.exception.ValidationRequiredException;

import org.json.JSONException;

abstract public class HttpRequest extends BaseTask {

	/**
	 * Holds the last delivered result; runInBackground returns it after sendRequest, so a subclass
	 * can also set it while sending.
	 */
	protected Object result;

	private static KeyStore keyStore;
	private static SSLSocketFactory socketFactory;

	protected boolean useCustomCertificate;
	protected boolean sendBrowserUserAgent;

	protected static final int TIMEOUT = 30000;
	/**
	 * Read once when the class loads, so App must be able to supply a context by then.
	 */
	public static Context context = App.getContext();

	protected HttpURLConnection openConnection(String u) throws IOException {
		// The query string may carry keys and tokens, so only the part before it is logged
		int query = u.indexOf('?');
		Logger.log(query < 0 ? u : u.substring(0, query));
		URL url = new URL(u);

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();

		if (sendBrowserUserAgent)
			connection
					.setRequestProperty("User-Agent",
							"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36");

		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);

		// The connection is cast to HttpsURLConnection, so the URL must use https when this flag
		// is set.
		if (useCustomCertificate) {
			// Trusts only the certificates from the bundled key store
			if (socketFactory == null) {
				SSLContext sslContext;
				String algorithm = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory tmf;
				try {
					tmf = TrustManagerFactory.getInstance(algorithm);

					// The raw resource is read only while no key store has been loaded, so later
					// calls reuse the loaded one.
					if (keyStore == null) {
						keyStore = KeyStore.getInstance("BKS");
						InputStream is = context.getResources()
								.openRawResource(R.raw.avb);
						char[] password = "KEYSTORE_PASSWORD".toCharArray();
						// An IOException from an unreadable key store resource propagates to the
						// caller, unlike the failures caught below.
						keyStore.load(is, password);
						is.close();
					}

					tmf.init(keyStore);
					sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, tmf.getTrustManagers(), null);
					socketFactory = sslContext.getSocketFactory();
				} catch (NoSuchAlgorithmException | KeyStoreException
						| CertificateException | KeyManagementException e) {
					// Algorithm, key store, certificate and key-management failures are rethrown
					// as unchecked, so AsyncTaskWrapper does not catch them.
					throw new RuntimeException(e);
				}
			}
			((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
		}
		return connection;
	}

	/**
	 * ExecutableRequest overrides this again, so requests that extend it get a PreExecuteTask
	 * instead of this plain wrapper.
	 */
	@Override
	protected AsyncTaskWrapper createTask() {
		return new AsyncTaskWrapper(this);
	}

	@Override
	public Object runInBackground() throws IOException, AuthException,
			NetworkException, ServiceException, RateLimitException,
			MaintenanceException, UnexpectedRedirectError,
			ErrorHandlerException, NotSignedInException,
			ValidationRequiredException, UpdateRequiredException, JSONException {
		sendRequest();
		return result;
	}

	public void sendRequest() throws IOException, AuthException,
			NetworkException, ServiceException, RateLimitException,
			MaintenanceException, UnexpectedRedirectError,
			ErrorHandlerException, NotSignedInException,
			ValidationRequiredException, UpdateRequiredException, JSONException {

	}

	@Override
	protected void deliverResult(Object result, Exception exception) {
		this.result = result;
		super.deliverResult(result, exception);
	}
}
