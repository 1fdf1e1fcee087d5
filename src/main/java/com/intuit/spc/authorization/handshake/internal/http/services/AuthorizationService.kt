/*
 * Declares the Retrofit calls to the OAuth2 endpoints: registering a client, getting a bearer
 * token from client credentials or from an authorization code, and revoking a token. Each call
 * posts a form-urlencoded body. Each returns an ErrorHandlingCall typed to a nested class, which
 * Gson fills from the snake_case keys in @SerializedName. The token and revoke calls take the
 * Authorization header as a ready-made string, so the caller builds it.
 */
package com.intuit.spc.authorization.handshake.internal.http.services

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.handshake.internal.http.ErrorHandlingCall
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthorizationService {

    /**
     * With encoded = true, Retrofit sends these values exactly as given, so they must already be
     * URL-encoded; a raw '&' inside a token would split the form.
     */
    @FormUrlEncoded
    @POST("oauth2/v1/clients")
    fun activateClient(
        @Field(value = "x_app_token", encoded = true) appToken: String,
        @Field(value = "x_client_context", encoded = true) clientContext: String
    ): ErrorHandlingCall<ActivateClientResponse>

    /**
     * The Kotlin default lets callers omit grantType, and the body then carries
     * grant_type=client_credentials.
     */
    @FormUrlEncoded
    @POST("oauth2/v1/tokens/bearer")
    fun requestAccessTokenWithClientCredentials(
        @Header("Authorization") clientAuthorization: String,
        @Field(value = "grant_type", encoded = true) grantType: String = "client_credentials"
    ): ErrorHandlingCall<AccessTokenResponse>

    @FormUrlEncoded
    @POST("oauth2/v1/tokens/bearer")
    fun requestAccessTokenWithAuthorizationCode(
        @Header("Authorization") clientAuthorization: String,
        @Field(value = "code", encoded = true) authorizationCode: String,
        @Field(value = "redirect_uri", encoded = true) redirectUri: String,
        @Field(value = "grant_type", encoded = true) grantType: String = "authorization_code",
        @Field(value = "x_realm_id", encoded = true) realmId: String? = null,
        @Field(value = "x_user_context_realm_id", encoded = true) contextRealmId: String? = null
    ): ErrorHandlingCall<AccessAndRefreshTokenResponse>

    /**
     * Here token uses default encoding, so Retrofit URL-encodes it itself. Unit means only success
     * or failure matters.
     */
    @FormUrlEncoded
    @POST("oauth2/v1/tokens/revoke")
    fun revokeToken(
        @Header("Authorization") clientAuthorization: String,
        @Field("token") token: String
    ): ErrorHandlingCall<Unit>

    class ActivateClientResponse(
        @SerializedName("client_id")
        val clientId: String,
        @SerializedName("client_secret")
        val clientSecret: String
    )

    class AccessTokenResponse(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("token_type")
        val tokenType: String,
        @SerializedName("expires_in")
        val expiresIn: Long
    )

    /**
     * The last three fields are nullable, so a response without a refresh token still maps.
     */
    class AccessAndRefreshTokenResponse(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("token_type")
        val tokenType: String,
        @SerializedName("expires_in")
        val expiresIn: Long,
        @SerializedName("refresh_token")
        val refreshToken: String?,
        @SerializedName("x_refresh_token_expires_in")
        val refreshTokenExpiresIn: Long?,
        @SerializedName("scope")
        val scope: String?
    )
}
