/*
 * Exchanges an authorization code for tokens at the same token endpoint, reusing the parent's
 * parsing, validation and storage. generateRequest sends the code and a redirect URI, falling back
 * to a fixed default when none is set. handleResponse also unlocks the application after the
 * parent handling succeeds, while handleResponseForFido runs the parent handling alone.
 * rebindRealmIfNeeded starts an async realm binding with this object as the completion handler,
 * and that callback replaces the stored scopes.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.requestaccesstokenfromauthcode;

import android.net.Uri;

import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.handshake.internal.BasicNameValuePair;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.URLEncodedUtils;
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException;
import com.intuit.spc.authorization.handshake.internal.http.HttpClient;
import com.intuit.spc.authorization.handshake.internal.transactions.requestaccesstoken.RequestAccessTokenTransaction;

import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RequestAccessTokenFromAuthCodeTransaction extends RequestAccessTokenTransaction implements AuthorizationClient.BindToRealmCompletionHandler
{
  public RequestAccessTokenFromAuthCodeTransaction(AuthorizationClient authorizationClient)
  {
    super(authorizationClient);
  }

  @Override
  public HttpClient.Request generateRequest(java.net.URL authorizationServerBaseUrl) throws MalformedURLException
  {
    java.net.URL requestUrl = new java.net.URL(authorizationServerBaseUrl.toString() + "oauth2/v1/tokens/bearer");

    Map<String, String> headers = new HashMap<String, String>();
    headers.put("Authorization", getClientBasicAuthorizationHeader());
    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

    ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

    parameters.add(new BasicNameValuePair("grant_type", "authorization_code"));
    parameters.add(new BasicNameValuePair("code", authorizationCode));

    // The default is stored in the field, so later calls and getRedirectUri see it too.
    if(redirectUri == null) {
      try {
        redirectUri = Uri.parse("https://oauth2.auth-provider.example/nativeredirect/v1");
      } catch(Exception ignored) {}
    }
    parameters.add(new BasicNameValuePair("redirect_uri", redirectUri.toString()));

    String formattedParameters = URLEncodedUtils.INSTANCE.format(parameters);

    byte[] bodyBytes = formattedParameters.getBytes(StandardCharsets.UTF_8);

    HttpClient.Request request = new HttpClient.Request("RequestAccessTokenFromAuthCode", requestUrl, HttpClient.Request.Method.POST, headers, bodyBytes);
    return request;
  }

  public String getAuthorizationCode()
  {
    return authorizationCode;
  }

  public Uri getRedirectUri() {
    return redirectUri;
  }

  /**
   * Handles the response and unlocks the application when the response carries no error.
   */
  @Override
  public void handleResponse(HttpClient.Response response) throws NetworkCommunicationException
  {
    super.handleResponse(response);

    // Reached only when the parent handling did not throw; the unlock also needs the response to
    // carry no transport error.
    if (response.getError() == null)
      getAuthorizationClient().unlockApplicationInternal();
  }

  public void handleResponseForFido(HttpClient.Response response) throws NetworkCommunicationException
  {
    super.handleResponse(response);
  }

  public void rebindRealmIfNeeded()
  {
    try
    {
      String realmId = getRealmId();
      String userContextRealmId = getUserContextRealmId();

      // Binding starts only when at least one realm id is non-empty, and any failure while
      // starting it is logged, not thrown.
      if ((realmId != null && !realmId.isEmpty()) ||
              (userContextRealmId != null && !userContextRealmId.isEmpty()))
        getAuthorizationClient().bindToRealmAsync(realmId, userContextRealmId, this);
    }
    catch (Exception e)
    {
      Logger.getInstance().log(e);
    }
  }

  /**
   * Callback for the binding started in rebindRealmIfNeeded; it stores the scopes it receives
   * whether or not an error is reported.
   */
  @Override
  public void refreshAccessTokenCompleted(Collection<String> scopes, Exception error)
  {
    setScopes(scopes);
  }

  public void setAuthorizationCode(String authorizationCode)
  {
    this.authorizationCode = authorizationCode;
  }

  public void setRedirectUri(Uri redirectUri)
  {
    this.redirectUri = redirectUri;
  }

  public String authorizationCode;
  public Uri redirectUri;
}
