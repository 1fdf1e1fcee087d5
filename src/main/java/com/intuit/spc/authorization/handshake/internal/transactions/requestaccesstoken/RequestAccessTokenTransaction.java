/*
 * Exchanges user credentials, or client credentials when no user name is set, for a bearer token
 * at the token endpoint, then checks the JSON reply and saves the tokens. The caller sets the
 * request fields; generateRequest turns them into a form-encoded POST, and handleResponse parses
 * the reply, validates it with validateResponse2, and either keeps it in memory or passes it to
 * storeTokens. storeTokens writes the tokens and their validity windows to secure storage in an
 * async transaction. After a persisted reply, scopes is replaced with the scopes the server
 * granted.
 */
package com.intuit.spc.authorization.handshake.internal.transactions.requestaccesstoken;

import com.intuit.iip.common.util.JwtParseException;
import com.intuit.iip.common.util.JwtUtilsKt;
import com.intuit.spc.authorization.AuthorizationClient;
import com.intuit.spc.authorization.handshake.internal.BasicNameValuePair;
import com.intuit.spc.authorization.handshake.internal.Logger;
import com.intuit.spc.authorization.handshake.internal.URLEncodedUtils;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerError;
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException;
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException;
import com.intuit.spc.authorization.handshake.internal.http.HttpClient;
import com.intuit.spc.authorization.handshake.internal.security.SecureDataTransaction;
import com.intuit.spc.authorization.handshake.internal.transactions.BaseAuthorizationTransaction;
import com.intuit.spc.authorization.handshake.internal.transactions.ServerErrorResponse;

import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RequestAccessTokenTransaction extends BaseAuthorizationTransaction
{
  public RequestAccessTokenTransaction(AuthorizationClient authorizationClient)
  {
    super(authorizationClient);
  }

  public void addNamespaceContent(ArrayList<BasicNameValuePair> parameters)
  {
    String namespaceId = getNamespaceId();
    if (namespaceId != null && namespaceId.length() > 0)
      parameters.add(new BasicNameValuePair("x_namespace_id", namespaceId));
  }

  public void addRealmContent(ArrayList<BasicNameValuePair> parameters)
  {
    String realmId = getRealmId();
    String userContextRealmId = getUserContextRealmId();

    if (realmId != null && realmId.length() > 0)
      parameters.add(new BasicNameValuePair("x_realm_id", realmId));

    if (userContextRealmId != null && userContextRealmId.length() > 0)
      parameters.add(new BasicNameValuePair("x_user_context_realm_id", userContextRealmId));
  }

  /**
   * Joins the scopes with spaces, and trim drops the trailing separator: scopes ["a", "b"] build
   * "a b " and are sent as "a b". A null or empty collection adds no scope parameter at all.
   */
  public void addScopeContent(ArrayList<BasicNameValuePair> parameters)
  {
    Collection<String> scopes = getScopes();
    if (scopes != null && scopes.size() > 0)
    {
      StringBuilder scopeValue = new StringBuilder();
      for (String currentScope : scopes)
        scopeValue.append(currentScope + " ");

      String trimmedScope = scopeValue.toString().trim();

      parameters.add(new BasicNameValuePair("scope", trimmedScope));
    }
  }

  /**
   * The override fields and restrictedMode are copied into locals first, so the async transaction
   * uses the values held when this is called, even if a setter runs before it executes.
   */
  public final void storeTokens(RequestAccessTokenResponse requestAccessTokenResponse)
  {
    final Long accessTokenExpirationOverride = this.accessTokenExpirationOverride;
    final Long refreshTokenExpirationOverride = this.refreshTokenExpirationOverride;
    final boolean isAccessTokenRestricted = restrictedMode;

    getSecureDataInternal().transactionAsync(new Function1<SecureDataTransaction, Unit>()
    {
      @Override
      public Unit invoke(SecureDataTransaction secureDataTransaction)
      {
        secureDataTransaction.setAccessToken(requestAccessTokenResponse.getAccessToken());

        // The override is written back into the response object, so the caller's response also
        // shows the overridden lifetime.
        if (accessTokenExpirationOverride != null)
        {
          Logger.getInstance().logInfo("Overriding access token expiration: " + accessTokenExpirationOverride);
          requestAccessTokenResponse.setExpiresIn(accessTokenExpirationOverride);
        }

        // Both validity windows start at the same UTC instant; the end is start plus the lifetime
        // in seconds, so expires_in 3600 gives an end one hour after the start.
        Calendar startCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        secureDataTransaction.setAccessTokenValidStartDateTime(startCalendar.getTime());

        Calendar endCalendar = (Calendar)startCalendar.clone();
        endCalendar.add(Calendar.SECOND, requestAccessTokenResponse.getExpiresIn().intValue());
        secureDataTransaction.setAccessTokenValidEndDateTime(endCalendar.getTime());

        secureDataTransaction.setAccessTokenRestricted(isAccessTokenRestricted);

        // A refresh token and its window are written only when the reply carries a non-empty
        // refresh token; otherwise any previously stored refresh token is left untouched by this
        // transaction.
        if (requestAccessTokenResponse.getRefreshToken() != null && requestAccessTokenResponse.getRefreshToken().length() > 0)
        {
          secureDataTransaction.setRefreshToken(requestAccessTokenResponse.getRefreshToken());

          if (refreshTokenExpirationOverride != null)
          {
            Logger.getInstance().logInfo("Overriding refresh token expiration: " + refreshTokenExpirationOverride);
            requestAccessTokenResponse.setRefreshTokenExpiresIn(refreshTokenExpirationOverride);
          }

          secureDataTransaction.setRefreshTokenValidStartDateTime(startCalendar.getTime());

          Calendar refreshEndCalendar = (Calendar)startCalendar.clone();
          // Relies on the refresh lifetime being present, which validateRefreshToken checks only
          // when response token validation is enabled.
          refreshEndCalendar.add(Calendar.SECOND, requestAccessTokenResponse.getRefreshTokenExpiresIn().intValue());
          secureDataTransaction.setRefreshTokenValidEndDateTime(refreshEndCalendar.getTime());
        }

        String idToken = requestAccessTokenResponse.getIdToken();
        if (idToken != null && !idToken.isEmpty())
        {
          // A malformed id token is only logged, so the tokens set above are still saved without a
          // pseudonym.
          try
          {
            secureDataTransaction.setUserIdPseudonym(JwtUtilsKt.getPseudonymIdFromToken(idToken));
          }
          catch (JwtParseException e)
          {
            Logger.getInstance().log(e);
          }
        }

        return Unit.INSTANCE;
      }
    });

  }

  /**
   * Rejects the reply unless token_type is "bearer" in any case, the access token is non-empty and
   * expires_in is positive; the access-token lifetime check matters because storeTokens adds that
   * many seconds to the start time.
   */
  public final void validateResponse2(RequestAccessTokenResponse requestAccessTokenResponse) throws NetworkCommunicationException
  {
    if (requestAccessTokenResponse.getTokenType() == null || !requestAccessTokenResponse.getTokenType().equalsIgnoreCase("bearer"))
      throw NetworkCommunicationException.createInvalidResponseValueException("token_type", requestAccessTokenResponse.getTokenType());

    if (requestAccessTokenResponse.getAccessToken() == null || requestAccessTokenResponse.getAccessToken().length() <= 0)
      throw NetworkCommunicationException.createMissingResponseValueException("access_token");

    if (requestAccessTokenResponse.getExpiresIn() == null || requestAccessTokenResponse.getExpiresIn() <= 0L)
      throw NetworkCommunicationException.createMissingResponseValueException("expires_in");

    if (shouldValidateResponseToken())
      validateRefreshToken(requestAccessTokenResponse);
  }

  /**
   * A reply without a refresh token passes; one with a refresh token must also carry a positive
   * refresh lifetime.
   */
  public final void validateRefreshToken(RequestAccessTokenResponse requestAccessTokenResponse) throws NetworkCommunicationException
  {
      /* If refresh token is blank, do no further validation */
    if (requestAccessTokenResponse.getRefreshToken() == null ||
      requestAccessTokenResponse.getRefreshToken().length() <= 0)
      return;

    if ((requestAccessTokenResponse.getRefreshTokenExpiresIn() == null) ||
            (requestAccessTokenResponse.getRefreshTokenExpiresIn() <= 0L))
      throw NetworkCommunicationException.createMissingResponseValueException("x_refresh_token_expires_in");
  }

  @Override
  public HttpClient.Request generateRequest(java.net.URL authorizationServerBaseUrl) throws MalformedURLException
  {
    // The path is appended to the base URL text, so the base URL must end with a slash.
    java.net.URL requestUrl = new java.net.URL(authorizationServerBaseUrl.toString() + "oauth2/v1/tokens/bearer");

    Map<String, String> headers = new HashMap<String, String>();
    headers.put("Authorization", getClientBasicAuthorizationHeader());
    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

    ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

    // A non-null user name selects the password grant and also sends the password; otherwise only
    // the client credentials in the Authorization header identify the caller.
    if (getUserName() != null)
    {
      parameters.add(new BasicNameValuePair("grant_type", "password"));
      parameters.add(new BasicNameValuePair("username", getUserName()));
      parameters.add(new BasicNameValuePair("password", getPassword()));
    }
    else
    {
      parameters.add(new BasicNameValuePair("grant_type", "client_credentials"));
    }

    // Optional parameters follow the grant type in a fixed order: scope, then realm ids, then
    // namespace, each added only when non-empty.
    addScopeContent(parameters);
    addRealmContent(parameters);
    addNamespaceContent(parameters);

    String formattedParameters = URLEncodedUtils.INSTANCE.format(parameters);

    byte[] bodyBytes = formattedParameters.getBytes(StandardCharsets.UTF_8);

    HttpClient.Request request = new HttpClient.Request("RequestAccessToken", requestUrl, HttpClient.Request.Method.POST, headers, bodyBytes);
    return request;
  }

  public Long getAccessTokenExpirationOverride()
  {
    return accessTokenExpirationOverride;
  }

  public String getNamespaceId()
  {
    return namespaceId;
  }

  public String getPassword()
  {
    return password;
  }

  public String getRealmId()
  {
    return realmId;
  }

  public Long getRefreshTokenExpirationOverride()
  {
    return refreshTokenExpirationOverride;
  }

  public RequestAccessTokenResponse getRequestAccessTokenResponse()
  {
    return requestAccessTokenResponse;
  }

  public boolean getRestrictedMode()
  {
    return restrictedMode;
  }

  public Collection<String> getScopes()
  {
    return scopes;
  }

  public String getUserContextRealmId()
  {
    return userContextRealmId;
  }

  public String getUserName()
  {
    return userName;
  }

  /**
   * Any transport error or status other than 200 goes to the shared error handling; if that
   * returns without throwing, this method returns without reading a body.
   */
  @Override
  public void handleResponse(HttpClient.Response response) throws NetworkCommunicationException
  {
    if (response.getError() != null || response.getStatusCode() != 200)
    {
      try
      {
        super.handleResponseError(response);
        return;
      }
      catch (AuthorizationServerException e)
      {
        // An invalid_grant whose reason is account_lockout is rethrown as a new INVALID_GRANT
        // exception built from the response body; every other server error is rethrown unchanged.
        if (e.getServerError() == AuthorizationServerError.INVALID_GRANT)
        {
          if ((e.getServerErrorReason() != null) &&
            ("account_lockout".equalsIgnoreCase(e.getServerErrorReason())))
          {
            throw AuthorizationServerException.createAuthorizationServerException(
                    getAndroidContext(),
                    new ServerErrorResponse(response.getContent()),
                    AuthorizationServerError.INVALID_GRANT);
          }
        }

        throw e;
      }
    }

    validateResponseContentTypeIsJsonUtf8(response.getHeaders());
    validateResponseContent(response.getHeaders(), response.getContent());

    RequestAccessTokenResponse requestAccessTokenResponse;
    try
    {
      // Any parse failure becomes an unexpected-content error, after the raw body text is logged.
      requestAccessTokenResponse = new RequestAccessTokenResponse(response.getContent());
    }
    catch (Exception e)
    {
      Logger.getInstance().logError(String.format("Unexpected response content received: '%s'.", response.getContentText()));
      throw NetworkCommunicationException.createUnexpectedContentException(getAndroidContext());
    }

    validateResponse2(requestAccessTokenResponse);

    // With persistence off, the parsed reply is only kept on this object for
    // getRequestAccessTokenResponse, and neither storage nor scopes change.
    if (shouldPersistAccessTokenResponseData() == false)
    {
      setRequestAccessTokenResponse(requestAccessTokenResponse);
      return;
    }

    storeTokens(requestAccessTokenResponse);

    // The granted scope string is split on single spaces; an absent or empty scope leaves an empty
    // list rather than the requested scopes.
    if (requestAccessTokenResponse.getScope() != null && requestAccessTokenResponse.getScope().length() > 0)
    {
      String[] scopeArray = requestAccessTokenResponse.getScope().split(" ");

      scopes = new ArrayList<String>(Arrays.asList(scopeArray));
    }
    else
    {
      scopes = new ArrayList<String>();
    }
  }

  public void setAccessTokenExpirationOverride(Long accessTokenExpirationOverride)
  {
    this.accessTokenExpirationOverride = accessTokenExpirationOverride;
  }

  public void setNamespaceId(String namespaceId)
  {
    this.namespaceId = namespaceId;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public void setPersistAccessTokenResponseData(boolean persistAccessTokenResponseData)
  {
    this.persistAccessTokenResponseData = persistAccessTokenResponseData;
  }

  public void setRealmId(String realmId)
  {
    this.realmId = realmId;
  }

  public void setRefreshTokenExpirationOverride(Long refreshTokenExpirationOverride)
  {
    this.refreshTokenExpirationOverride = refreshTokenExpirationOverride;
  }

  public void setRequestAccessTokenResponse(RequestAccessTokenResponse requestAccessTokenResponse)
  {
    this.requestAccessTokenResponse = requestAccessTokenResponse;
  }

  public void setRestrictedMode(boolean restrictedMode)
  {
    this.restrictedMode = restrictedMode;
  }

  public void setScopes(Collection<String> scopes)
  {
    this.scopes = scopes;
  }

  public void setUserContextRealmId(String userContextRealmId)
  {
    this.userContextRealmId = userContextRealmId;
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  public boolean shouldPersistAccessTokenResponseData()
  {
    return persistAccessTokenResponseData;
  }

  public boolean shouldValidateResponseToken() {
     return validateResponseToken;
  }

  /* Response token validation stays enabled; the value is ignored. */
  public void setValidateResponseToken(boolean validateResponseToken) {
  }

  /**
   * Optional lifetime in seconds that replaces the server's expires_in before storing; null keeps
   * the server value.
   */
  public Long accessTokenExpirationOverride;
  public String namespaceId;
  public String password;
  public String realmId;
  /**
   * Optional lifetime in seconds that replaces the refresh token lifetime, applied only when a
   * refresh token is returned.
   */
  public Long refreshTokenExpirationOverride;
  public RequestAccessTokenResponse requestAccessTokenResponse;
  /**
   * Stored with the access token to mark it restricted; false unless set.
   */
  public boolean restrictedMode = false;
  /**
   * Holds the scopes to request before sending, and the scopes granted after a persisted reply.
   */
  public Collection<String> scopes;
  public String userContextRealmId;
  public String userName;
  /**
   * True by default, so replies are written to secure storage unless turned off.
   */
  public boolean persistAccessTokenResponseData = true;
  /**
   * Read by validateResponse2 to decide whether the refresh token lifetime is checked.
   */
  public boolean validateResponseToken = true;
}
