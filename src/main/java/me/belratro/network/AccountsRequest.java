/*
 * Fetches a list of accounts and a list of integer app ids from the "accs" action and parses them
 * into an AccountsResult. runInBackground hands off to fetchAccounts, which first runs the
 * inherited HTTP send and then parses the stored response body. The returned object becomes the
 * task result that is passed to onResult.
 */
package me.belratro.network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.belratro.account.Account;
import me.belratro.account.AccountsResult;
import me.belratro.auth.AuthException;
import me.belratro.auth.ErrorHandlerException;
import me.belratro.auth.MaintenanceException;
import me.belratro.auth.NetworkException;
import me.belratro.auth.NotSignedInException;
import me.belratro.auth.RateLimitException;
import me.belratro.auth.ServiceException;
import me.belratro.auth.UnexpectedRedirectError;
import me.belratro.exception.ValidationRequiredException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountsRequest extends BaseRequest {

	public AccountsRequest() {
		super("accs");
	}

	@Override
	public Object runInBackground() throws IOException, AuthException,
			NetworkException, ServiceException, RateLimitException,
			MaintenanceException, UnexpectedRedirectError,
			ErrorHandlerException, NotSignedInException,
			ValidationRequiredException, UpdateRequiredException, JSONException {
		return fetchAccounts();
	}

	public AccountsResult fetchAccounts() throws IOException, AuthException,
			NetworkException, ServiceException, RateLimitException,
			MaintenanceException, UnexpectedRedirectError,
			ErrorHandlerException, NotSignedInException,
			ValidationRequiredException, UpdateRequiredException, JSONException {

		// Runs HttpRequest.runInBackground, which calls BaseRequest.sendRequest; the response
		// field is filled only when the status is 200.
		super.runInBackground();
		
		// Every non-200 status is reported as NotSignedInException, so the parsing below only runs
		// on a body read by this call.
		if(!isSuccessful())
			throw new NotSignedInException();

		List<Account> accounts = new ArrayList<>();
		JSONObject object = new JSONObject(response);
		JSONArray accountsArray = object.getJSONArray("accounts");
		for(int i = 0; i < accountsArray.length(); i++){
			JSONObject account = accountsArray.getJSONObject(i);
			// Each entry must have string fields name, password and code, or getString throws
			// JSONException, which AsyncTaskWrapper records as the task's error.
			String domain = account.getString("name"); 
			String password = account.getString("password");
			String lastLetters = account.getString("code");
			accounts.add(new Account(lastLetters, password, domain));			
		}
		
		// apps must be an array of integers; an empty array gives an empty list.
		JSONArray appsArray = object.getJSONArray("apps");
		List<Integer> apps = new ArrayList<>();
		for(int i = 0; i < appsArray.length(); i++){
			apps.add(appsArray.getInt(i));
		}
		
		return new AccountsResult(accounts, apps);
	}

}
