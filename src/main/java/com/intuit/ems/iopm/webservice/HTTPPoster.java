package com.intuit.ems.iopm.webservice;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.ems.iopm.webservice.oauth2.OAuth2Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Static HTTP helpers. The request counter, user agent and cookie manager are shared by every call
 * in the process.
 */
public class HTTPPoster {

    /**
     * Used only in log prefixes. It starts at 1000 and is incremented after each completed call.
     */
    public static Integer requestCounter = 1000;
    private static final Object requestCounterLock = new Object();
    public static CookieManager cookieManager = new CookieManager();
    public static String userAgent;
    public static String realmIdHeader = "Intuit-realmid";

    /**
     * Add the authorization headers when the isIAM flag is set
     *
     * @param urlCon: connection to add the headers to
     */
    private static void getAuthorizationHeader(HttpURLConnection urlCon) {
        // GET and HEAD calls always add the realm id header along with the authorization headers.
        if (LoginManager.isIAM) {
            addAuthorizationHeaders(urlCon, true, false);
        }
    }

    /**
     * Get the default user agent string
     */
    public static String getUserAgent() {
        // The value is built once and cached, e.g. "Example Payroll App/android
        // 33/V<version>/<device>". Later changes to the version or device are not picked up.
        if (userAgent == null) {
            final String appName = "Example Payroll App";
            userAgent = String.format(Locale.US, "%s/android %d/V%s/%s", appName, Build.VERSION.SDK_INT,
                    PaydayUtil.getApplicationVersionCode(BaseIOPMActivity.currentContext), getDeviceName());
        }
        return userAgent;
    }

    /**
     * Add the request headers of a JSON post
     *
     * @param urlCon: connection being prepared
     * @param isBindingCall: passed on to the realm id lookup
     * @param isSelectCompanyContainer: true if the request selects a company container
     * @param byteSize: size of the request body
     * @return HttpURLCONNECTION
     */
    public static HttpURLConnection applyRequestHeaders(HttpURLConnection urlCon, boolean isBindingCall, boolean isSelectCompanyContainer, int byteSize) {
        urlCon.setRequestProperty("Content-Type", "application/json");
        urlCon.setRequestProperty("charset", "utf-8");
        urlCon.setRequestProperty("Content-Length", Integer.toString(byteSize));
        // Fixed-length streaming requires writing exactly byteSize bytes, or the write or close
        // throws an IOException. It must be set before the connection connects.
        urlCon.setFixedLengthStreamingMode(byteSize);
        urlCon.setRequestProperty("User-Agent", getUserAgent());
        urlCon.setRequestProperty("mm_path", "AWS");
        // The preview host header is sent only from a debuggable build with the preview flag on.
        if ((PaydayUtil.getAppDebuggable(BaseIOPMActivity.currentContext)) && PayrollModel.instance().getUsePreviewInBlueGreenInfra()) {
            getLogPrefix();
            urlCon.setRequestProperty("iop-previewHost", PaydayUtil.getPreviewInfraValue(BaseIOPMActivity.currentContext));
        }
        urlCon.setRequestProperty("Accept-Encoding", "gzip,deflate");
        urlCon.setRequestProperty("intuit_tid", generateTid());
        if (isSelectCompanyContainer) {
            urlCon.setRequestProperty(realmIdHeader, "*");
        }
        if (LoginManager.isIAM) {
            addAuthorizationHeaders(urlCon, !isSelectCompanyContainer, isBindingCall);
        }

        if (urlCon.getURL().toString().contains(PaydayUtil.getEditEmployeeURL(BaseIOPMActivity.currentContext))) {
            urlCon.setRequestProperty("ADRUM", "isAjax:true");
            urlCon.setRequestProperty("ADRUM_1", "isMobile:true");
            urlCon.setRequestProperty("Accept", "application/json;version=2.2.2;charset=utf-8");
            urlCon.setRequestProperty("Content-Type", "application/json;version=2.2.2;charset=utf-8");
        }
        return urlCon;
    }

    /**
     * Track the use of an unsecured endpoint
     *
     * @param endPoint: endpoint url
     */
    public static void trackUnsecuredEndpoint(@NonNull final String endPoint) {
        QBPTrackingEvent trackingEvent = new QBPTrackingEvent("UnsecuredEndPoint", "Network", "MainApp", "CompanyMenu");
        if (!TextUtils.isEmpty(endPoint)) {
            trackingEvent.getArgs().put("ArgUnsecuredEndPoint", endPoint);
        }
        AnalyticsDelegator.getInstance().trackAppEvent(trackingEvent);
    }
    /**
     * Track Network events
     * @param networkEvent - kind of network event eg UnableToEstablishConnection
     */
    public static void trackNetworkEvent(@NonNull final String networkEvent) {
        QBPTrackingEvent trackingEvent = new QBPTrackingEvent(networkEvent, "Network", "MainApp", "CompanyMenu");
        AnalyticsDelegator.getInstance().trackAppEvent(trackingEvent);
    }

    /**
     * Open the http connection
     *
     * @param response: response that gets the error code if the connection fails
     * @param urlString: request url
     * @param method: eg: PUT POST
     * @param connectionTimeout: connect timeout in millisec
     * @param readTimeout: timeout for reading the response in millisec
     * @return HttpURLCONNECTION
     */
    public static HttpURLConnection openConnection2(QBPServiceResponse response, String urlString, String method, int connectionTimeout, int readTimeout,
                                                     boolean doOutput) {
        HttpURLConnection connection = null;
        try {
            // The prefix check is case-sensitive. Only a lower-case "https:" avoids the
            // unsecured-endpoint event.
            if (urlString.startsWith("https:")) {
                connection = (HttpsURLConnection)new URL(urlString).openConnection();
            } else {
                trackUnsecuredEndpoint(urlString); // Send the event for analytics
                connection = (HttpURLConnection)new URL(urlString).openConnection();
            }
            connection.setDoOutput(doOutput);
            // Redirects are not followed. A 3xx reaches the caller as a non-success code.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(method);
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(false);
        } catch (ProtocolException e) {
            String msg = getLogPrefix() + "Unable to set the request method to : " + method;
            e.printStackTrace();
        } catch (IOException e) {
            getLogPrefix();
            response.setCode(QBPServiceResponseCodes.UNABLE_TO_ESTABLISH_CONNECTION.getCode());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            String msg = getLogPrefix() + "Cannot set read timeouts to negative: " + readTimeout;
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * The next attachCookies or storeCookies call creates a new, empty manager.
     */
    public static void clearCookies() {
        cookieManager = null;
        String msg = getLogPrefix() + "-cookie: ";
    }

    /**
     * @return A string like AndroidCall-1000-
     */
    public static String getLogPrefix() {
        return "AndroidCall-" + requestCounter + "-";
    }

    /**
     * Get the device Name
     *
     * @return Manufacturer + Model, or only the Model if it already starts with the Manufacturer
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // The check is case-sensitive. Manufacturer "Acme" with model "Acme X1" gives "Acme X1",
        // and model "X1" gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     *
     * @return Public Cookie manager
     */
    public static CookieManager getCookieManager() {
        return cookieManager;
    }

    public static String generateTid() {
        Random random = new Random();
        // Four values in 0..99998 are concatenated without padding, so the id is 4 to 20 digits
        // long. For example 5, 12345, 0, 99998 gives "512345099998".
        return Integer.toString(random.nextInt(99999)) + Integer.toString(random.nextInt(99999)) + Integer.toString(random.nextInt(99999)) + Integer.toString(random.nextInt(99999));
    }

    /**
     * Method to do a http post operation
     *
     * @param postURL
     * @param jsonRequestString
     * @param bindingCall
     * @return QBPServiceResponse
     */
    public static QBPServiceResponse qbpDoPost(String postURL, String jsonRequestString, boolean bindingCall) {
        DataOutputStream dataWrite = null;

        // Build a response object that will be used to read response and return back
        QBPServiceResponse response = new QBPServiceResponse();
        // A null body returns MISSING_JSON_REQUEST before any connection is opened.
        if (null == jsonRequestString) {
            response.setCode(QBPServiceResponseCodes.MISSING_JSON_REQUEST.getCode());
            return response;
        }
        boolean doOutput = true;

        // Convert the body to byte array
        byte[] byteRequestData = jsonRequestString.getBytes(StandardCharsets.UTF_8);
        int byteSize = byteRequestData.length;    /* Maximum size of a byte array can be 2GB, so int is enough */

        boolean isForceReAuth = false;
        // Any occurrence of the text in the JSON body counts, including inside a value.
        if (jsonRequestString.contains("getCompanyContainers")) {
            isForceReAuth = true;
        }
        boolean isSelectCompanyContainer = jsonRequestString.contains("selectCompanyContainer");
        HttpURLConnection connection = openConnection2(response, appendRebuildPrincipal(postURL, isForceReAuth), "POST", 20000, 300000, doOutput);
        if (connection == null) {
            return response;
        }
        applyRequestHeaders(connection, bindingCall, isSelectCompanyContainer, byteSize);
        // Attach cookies
        attachCookies(postURL, connection);
        try {
            OutputStream poststream;
            // The failure is reported to the instrumentation and then rethrown, so the outer catch
            // maps it to a response code.
            InstrumentationCallbacks.requestAboutToBeSent(connection);
            try {
                poststream = connection.getOutputStream();
                InstrumentationCallbacks.requestSent(connection);
            } catch (IOException e) {
                InstrumentationCallbacks.networkError(connection, e);
                throw e;
            }
            dataWrite = new DataOutputStream(poststream);
            dataWrite.write(byteRequestData);
        } catch (IOException e) {
            // A failed connect or write returns at once, without reading a response.
            trackNetworkEvent("UnableToEstablishConnection");
            response.setCode(QBPServiceResponseCodes.UNABLE_TO_ESTABLISH_CONNECTION.getCode());
            getLogPrefix();
            connection.disconnect();
            return response;
        } finally {
            if (dataWrite != null) {
                try {
                    dataWrite.flush();
                    dataWrite.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    getLogPrefix();
                }
            }
        }

        // read response
        QBPServiceResponse temp = fetchResponse(connection, StandardCharsets.UTF_8, true);
        synchronized (requestCounterLock) {
            requestCounter++;
            String msg = getLogPrefix() + "req==";
            msg = getLogPrefix() + "resp==" + temp.toString();
        }
        return temp;
    }

    /**
     * Method to do a http get operation
     *
     * @param getURL
     * @return QBPServiceResponse
     */
    public static QBPServiceResponse qbpDoGet(String getURL) {
        // Build a response object that will be used to read response and return back
        QBPServiceResponse response = new QBPServiceResponse();
        QBPServiceResponse temp = null;
        boolean storeCookies = true;
        boolean doOutput = false;

        HttpURLConnection connection = openConnection2(response, getURL, "GET", 20000, 300000, doOutput);
        if (connection == null) {
            return response;
        }
        applyCommonHeaders(connection);
        getAuthorizationHeader(connection);
        // Attach cookies
        attachCookies(getURL, connection);
        // A null charset lets an empty or PDF body come back as bytes, while other bodies are read
        // as UTF-8 text.
        temp = fetchResponse(connection, null, storeCookies);
        synchronized (requestCounterLock) {
            requestCounter++;
            String msg = getLogPrefix() + "resp==" + temp.toString();
        }

        return temp;
    }

    /**
     * Method used for doing preparing for get request
     * @param urlCon: connection being prepared
     * @return HttpURLCONNECTION
     */
    public static HttpURLConnection applyCommonHeaders(HttpURLConnection urlCon) {
        urlCon.setRequestProperty("User-Agent", getUserAgent());
        if ((PaydayUtil.getAppDebuggable(BaseIOPMActivity.currentContext)) && PayrollModel.instance().getUsePreviewInBlueGreenInfra()) {
            String msg = getLogPrefix();
            urlCon.setRequestProperty("iop-previewHost", PaydayUtil.getPreviewInfraValue(BaseIOPMActivity.currentContext));
        }
        return urlCon;
    }

    /**
     * Method to do a http head operation
     *
     * @param getURL
     * @return QBPServiceResponse
     */
    public static QBPServiceResponse qbpDoHead(String getURL){
        // Build a response object that will be used to read response and return back
        QBPServiceResponse response = new QBPServiceResponse();
        // HEAD replies never update the cookie store.
        boolean storeCookies = false;

        boolean doOutput = false;
        HttpURLConnection connection = openConnection2(response, getURL, "HEAD", 20000, 300000, doOutput);
        if (connection == null) {
            return response;
        }
        applyCommonHeaders(connection);

        getAuthorizationHeader(connection);
        attachCookies(getURL, connection);

        synchronized (requestCounterLock) {
            requestCounter++;
            String msg = getLogPrefix() + "Resp==" + response.toString();
        }

        QBPServiceResponse respon = fetchResponse(connection, StandardCharsets.UTF_8, storeCookies);
        return respon;
    }

    /**
     * Set some additional Headers
     * @param connection
     * @param isFromDashboard: also add the realm id header
     * @param isBoundGetCall: passed on to the realm id lookup
     */
    public static void addAuthorizationHeaders(HttpURLConnection connection, boolean isFromDashboard, boolean isBoundGetCall) {
        // Add the folowing headers
        Map<String, String> authHeaderMap = LoginManager.getInstance().getAuthorizationHeaders();
        // A null header map adds no authorization headers and no realm id header.
        if (null != authHeaderMap) {
            for (Map.Entry<String, String> mEntry : authHeaderMap.entrySet()) {
                connection.setRequestProperty(mEntry.getKey(), mEntry.getValue());
            }
            if (isFromDashboard) {
                addRealmIdHeader(connection, isBoundGetCall);
            }
        }
    }

    /**
     * Read response and extract body, then disconnect
     *
     * @param connection
     * @param charSet      charset of a text body; null reads empty or PDF bodies as bytes
     * @param storeCookies store the returned cookies
     * @return QBPServiceResponse
     */
    public static QBPServiceResponse fetchResponse(@NonNull HttpURLConnection connection, @Nullable Charset charSet, boolean storeCookies) {
        // Catch order matters: the IOException subclasses must come before IOException. Any other
        // IOException is reported as RESPONSE_TIMEOUT. On an exception the caller gets a fresh
        // response holding only the code, and cookies are not stored.
        QBPServiceResponse response = new QBPServiceResponse();
        if (connection != null) {
            try {
                response = readResponse(connection, charSet);
                if (storeCookies)
                    storeCookies(connection, response);
            } catch (UnsupportedEncodingException e) {
                trackNetworkEvent("UnsupportedEncodingException");
                String msg = getLogPrefix() + "Unsupported Encoding " + charSet;
                response.setCode(QBPServiceResponseCodes.UN_SUPPORTED_CHARSET.getCode());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                getLogPrefix();
                response.setCode(QBPServiceResponseCodes.RESPONSE_TIMEOUT.getCode());
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                getLogPrefix();
                response.setCode(QBPServiceResponseCodes.END_POINT_NOT_REACHABLE.getCode());
                e.printStackTrace();
            } catch (EOFException e) {
                getLogPrefix();
                response.setCode(QBPServiceResponseCodes.END_OF_FILE.getCode());
                e.printStackTrace();
            } catch (IOException e) {
                getLogPrefix();
                response.setCode(QBPServiceResponseCodes.RESPONSE_TIMEOUT.getCode());
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    // The connection is always disconnected here, so it cannot be read again after
                    // this call.
                    connection.disconnect();
                }
            }
        }
        return response;
    }

    /**
     * Attach cookies before we make a call to network
     *
     * @param postURL
     * @param connection
     */
    public static void attachCookies(String postURL, HttpURLConnection connection) {
        //Handle cookies
        if (cookieManager == null) {
            // The manager is recreated lazily after clearCookies.
            cookieManager = new CookieManager();
            String msg = getLogPrefix() + "-created-";
        }
        CookieStore cookieJar = cookieManager.getCookieStore();
        List<HttpCookie> cookies = cookieJar.getCookies();
        for (HttpCookie cookie : cookies) {
            String msg = getLogPrefix() + "-" + "-REQUEST COOKIE -: " + cookie.toString();
        }
        // setDefault is process-wide, so every HttpURLConnection in the app uses this cookie
        // manager from now on.
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * Read the response
     *
     * @param urlCon
     * @returns convert the URLConnection to QBPServiceResponse
     * @throws IOException
     */
    public static QBPServiceResponse readResponse( @NonNull HttpURLConnection urlCon, @Nullable Charset charSet) throws IOException {
        if (null != urlCon) {
            String iStreamText = null;
            byte[] iStreamByte = null;
            // read the response and return it
            // get response code
            int respCode;
            // getResponseCode sends the request if it has not been sent, so it is wrapped in the
            // instrumentation callbacks like other network calls.
            InstrumentationCallbacks.requestAboutToBeSent(urlCon);
            try {
                respCode = urlCon.getResponseCode();
                InstrumentationCallbacks.requestHarvestable(urlCon);
            } catch (IOException e) {
                InstrumentationCallbacks.networkError(urlCon, e);
                throw e;
            }

            String respMsg;
            InstrumentationCallbacks.requestAboutToBeSent(urlCon);
            try {
                respMsg = urlCon.getResponseMessage();
                InstrumentationCallbacks.requestHarvestable(urlCon);
            } catch (IOException e) {
                InstrumentationCallbacks.networkError(urlCon, e);
                throw e;
            }
            // Only the success code reads the input stream. Any other code reads the error stream
            // as text, and a null error stream gives "".
            if (respCode == QBPServiceResponseCodes.SUCCESS.getCode()) {
                // Without a charset, an empty or PDF body is read as raw bytes
                if(!isCharsetPresent(charSet) && !isNotPdfContentType(getInstrumentedHeaderField(urlCon, "Content-Type"))){
                    // Only a gzip Content-Encoding, compared case-insensitively, is unwrapped. Any
                    // other encoding is read as is.
                    if (getInstrumentedHeaderField(urlCon, "Content-Encoding") != null && "gzip".equalsIgnoreCase(getInstrumentedHeaderField(urlCon, "Content-Encoding"))) {
                        InputStream inStr = InstrumentationCallbacks.getInputStream(urlCon);
                        GZIPInputStream gzlStream =
                                new GZIPInputStream(inStr);
                        iStreamByte = readStreamBytes(gzlStream);
                    } else {
                        InputStream iStream = InstrumentationCallbacks.getInputStream(urlCon);
                        iStreamByte = readStreamBytes(iStream);
                    }
                }else{
                    if (getInstrumentedHeaderField(urlCon, "Content-Encoding") != null && "gzip".equalsIgnoreCase(getInstrumentedHeaderField(urlCon, "Content-Encoding"))) {
                        InputStream inStr = InstrumentationCallbacks.getInputStream(urlCon);
                        GZIPInputStream gzlStream =
                                new GZIPInputStream(inStr);
                        iStreamText = readTextStream(gzlStream,charSet);
                    } else {
                        InputStream iStream = InstrumentationCallbacks.getInputStream(urlCon);
                        iStreamText = readTextStream(iStream,charSet);
                    }
                }

            } else {
                InputStream istr = InstrumentationCallbacks.getErrorStream(urlCon);
                iStreamText = readTextStream(istr,charSet);
            }

            // On the byte path iStreamText is null, and on the text path iStreamByte is null.
            return new QBPServiceResponse(iStreamText, iStreamByte, respMsg, respCode, getInstrumentedHeaderFields(urlCon));
        }
        return null;
    }

    /**
     * @return The string obtained by reading the stream line by line with the given charset
     * (UTF-8 if null), each line trimmed; empty if the stream is null.
     */
    public static String readTextStream(InputStream stream,Charset charSet) throws IOException {
        if(charSet == null){
            charSet = StandardCharsets.UTF_8;
        }
        if (stream != null) {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(stream, charSet));
            String buf;
            while ((buf = br.readLine()) != null) {
                // Lines are trimmed and joined with no separator: "a \n b" becomes "ab".
                sb.append(buf.trim());
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Read Response from a raw stream
     *
     * @param iStream
     * @return
     * @throws IOException
     */
    public static byte[] readStreamBytes(InputStream iStream) throws IOException { //NOTE: this method should not be called twice for a connection
        ByteArrayOutputStream outByStr = new ByteArrayOutputStream();
        try {
            // The 1 KB buffer is drained until EOF. The stream is always closed, and close errors
            // are ignored.
            byte buff[] = new byte[1024];
            int bytes;
            while ((bytes = iStream.read(buff)) != -1) {
                outByStr.write(buff, 0, bytes);
            }
        } finally {
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                }
            }
        }
        return outByStr.toByteArray();
    }

    /**
     * Collect the returning cookies
     *
     * @param connection
     * @param response
     * @throws IOException
     */
    public static void storeCookies(HttpURLConnection connection, QBPServiceResponse response) throws IOException {
        List<String> cookieList = getInstrumentedHeaderFields(connection).get("Set-Cookie");
        // Cookies are kept only when the body is non-null and does not contain "logoutResponse",
        // so a logout reply does not store new cookies.
        if ((cookieList != null) && (response.getBody() != null) && (!response.getBody().contains("logoutResponse"))) {
            for (String cookieTemp : cookieList) {
                String msg = getLogPrefix() + "---Resp---" + "cookie: ";
                if (cookieManager == null) {
                    cookieManager = new CookieManager();
                    msg = getLogPrefix() + "-created-";
                }
                // Only the first cookie parsed from each Set-Cookie value is stored, keyed by the
                // full request URI.
                cookieManager.getCookieStore().add(URI.create(connection.getURL().toString()), HttpCookie.parse(cookieTemp).get(0));
            }
        }
    }

    /**
     * Add Realm ID request headers
     *
     */
    public static HttpURLConnection addRealmIdHeader(HttpURLConnection connection, boolean isBoundGetCall){
        // IAM Service call with availableRealId which needs to be dynamically read
        String availableRealIds = OAuth2Utils.getRealmIdToBind(PayrollModel.instance().getCompanyContainer(), isBoundGetCall);
        // A null or empty realm id falls back to "*". addRequestProperty appends, so a realm id
        // header set earlier would be sent as well.
        if(!TextUtils.isEmpty(availableRealIds))
            connection.addRequestProperty(realmIdHeader, availableRealIds);
        else {
            connection.addRequestProperty(realmIdHeader, "*");
        }
        return connection;
    }

    /**
     * Checks that the content type is present and is not PDF.
     *
     * @param contentType
     * @return boolean
     */
    public static boolean isNotPdfContentType(String contentType){
        // Parsed as (isEmpty || contains) ? false : true. A null, empty or "application/pdf; ..."
        // type gives false, and "application/json" gives true.
        return TextUtils.isEmpty(contentType) || contentType.contains("application/pdf") ? false : true;
    }

    /**
     * Add rebuildPrincipal=true to the URL when requested
     * @param redirectedURL
     * @return
     */
    public static String appendRebuildPrincipal(String redirectedURL, boolean isForceRegenRequest){
        // The suffix always starts with "?": ".../v1" becomes ".../v1?rebuildPrincipal=true".
        String rebuildPrincipal = "?rebuildPrincipal=true";
        return isForceRegenRequest ? redirectedURL.concat(rebuildPrincipal) : redirectedURL;
    }

    public static boolean isCharsetPresent(@Nullable Charset charSet){
        return charSet != null;
    }

    /**
     * Read a response header, reporting the access to the instrumentation
     */
    private static String getInstrumentedHeaderField(HttpURLConnection connection, String name) {
        // Header reads are bracketed by the same instrumentation callbacks as other network
        // access.
        InstrumentationCallbacks.requestAboutToBeSent(connection);
        String value = connection.getHeaderField(name);
        InstrumentationCallbacks.requestHarvestable(connection);
        return value;
    }

    /**
     * Read all response headers, reporting the access to the instrumentation
     */
    private static Map<String, List<String>> getInstrumentedHeaderFields(HttpURLConnection connection) {
        InstrumentationCallbacks.requestAboutToBeSent(connection);
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        InstrumentationCallbacks.requestHarvestable(connection);
        return headerFields;
    }
}
