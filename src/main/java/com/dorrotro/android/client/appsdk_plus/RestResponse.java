/*
 * Turns a server reply in JSON into a RestResponse and back again, using Gson. The String form of
 * fromJSON handles the empty reply and the error wrapper, then hands the resulting object to the
 * JsonObject form. Both fromJSON methods and toJSON register a custom adapter, so SessionData
 * travels as a flat string-to-string JSON object. Gson parse failures become an AppSDKException
 * with SERVER_ERROR. Getters return the stored fields unchanged, except getReturnURL, which
 * URL-decodes on each call.
 */
package com.dorrotro.android.client.appsdk_plus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;

public class RestResponse {

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static class ModeResult {
        // all items can be null if not present in response
        @Expose public String rawData;
        @Expose public QrCode qrCode;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static class QrCode {
        // all items can be null if not present in response
        @Expose public String qrImage;
    }

    // all items can be null if not present in response
    @Expose public String id;
    @Expose public String userName;
    @Expose public String statusCode;
    @Expose public String message;
    /**
     * additionalInfo and registrations are kept as raw Gson trees, so callers must read their
     * inner structure themselves.
     */
    @Expose public JsonObject additionalInfo;
    @Expose public String additionalData;
    @Expose public JsonArray registrations;
    @Expose public String oobStatusHandle;
    /**
     * Read and written through the SessionData adapters in fromJSON(JsonObject) and toJSON, not by
     * Gson's default field reflection.
     */
    @Expose public SessionData sessionData;
    @Expose public String returnURL;
    @Expose public ModeResult modeResult;

    public static RestResponse fromJSON(String asJSON) {

        // An empty reply yields an instance whose fields are all null, not an exception.
        if(asJSON.isEmpty()){
            return new RestResponse();
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject response = parser.parse(asJSON).getAsJsonObject();
            // An error reply is unwrapped only when both keys are present. For example,
            // {"error":..,"message":{"statusCode":"4001"}} parses as if the body were just
            // {"statusCode":"4001"}.
            if(response.has("error") && response.has("message")){
                response = response.get("message").getAsJsonObject();
            }
            return fromJSON(response);
        }catch (JsonParseException e) {
            throw new AppSDKException(ResultType.SERVER_ERROR);
        }
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public JsonObject getAdditionalInfo() {
        return additionalInfo;
    }

    public String getMessage() {
        return message;
    }

    public JsonArray getRegistrations() {
        return registrations;
    }

    public String getReturnURL() {
        try {
            return returnURL != null ? URLDecoder.decode(returnURL, "UTF-8") : null;
            //UnsupportedEncodingException only happens if UTF-8 is not available.
        } catch (UnsupportedEncodingException e) {
            throw new AppSDKException(ResultType.SERVER_ERROR, "failed to decode returnURL.");
        }
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getUserName() {
        return userName;
    }

    public JsonObject toJSON() {
        JsonObject jsonObject;
        // Without this serializer, Gson would reflect SessionData and nest its map under a
        // "cookies" key. With it, a session holding s=1 is written as {"s":"1"}, which is the same
        // shape the deserializer in fromJSON(JsonObject) reads.
        JsonSerializer<SessionData> sessionDataSerializer = new JsonSerializer<SessionData>() {
            @Override
            public JsonElement serialize(SessionData src, Type typeOfSrc, JsonSerializationContext context) {
                Gson gson = new Gson();
                return gson.toJsonTree(src.getMap(), HashMap.class);
            }
        };

        Gson serializeGson = new GsonBuilder().registerTypeAdapter(SessionData.class, sessionDataSerializer).create();
        try {
            jsonObject = serializeGson.toJsonTree(this, RestResponse.class).getAsJsonObject();
        } catch (JsonParseException e) {
            throw new AppSDKException(ResultType.SERVER_ERROR);
        }
        return jsonObject;
    }

    public static RestResponse fromJSON(JsonObject asJSON) {
        JsonDeserializer<SessionData> sessionDataDeserializer = new JsonDeserializer<SessionData>() {
            @Override
            public SessionData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // A TypeToken is needed so Gson keeps the String/String generic types when it
                // builds the map.
                Type stringStringMap = new TypeToken<HashMap<String, String>>(){}.getType();
                Gson gson = new Gson();
                HashMap<String,String> map = gson.fromJson(json, stringStringMap);
                SessionData res = new SessionData();
                // Each call builds a fresh SessionData, so the parsed values never share state
                // with an existing session.
                res.putAll(map);
                return res;
            }
        };
        Gson gson2 = new GsonBuilder().registerTypeAdapter(SessionData.class, sessionDataDeserializer).create();
        try {
            return gson2.fromJson(asJSON, RestResponse.class);
        } catch (JsonParseException e) {
            throw new AppSDKException(ResultType.SERVER_ERROR);
        }
    }


    /**
     * These codes are Strings, so compare them with equals against getStatusCode(), not ==.
     */
    public final static String UAF_SUCCESS_STATUS_CODE = "4000";
    public final static String UAF_SUCCESS_OPTIONAL_CHECK = "4002";
    public final static String UAF_UVI_NOT_MATCH_STATUS_CODE = "4001";
    public final static String UAF_REG_NOTFOUND_STATUS_CODE = "4400";
    public final static String UAF_NO_REGISTRATIONS_STATUS_CODE = "4430";
    public final static String UAF_CANCEL_STATUS_CODE = "4450";
}
