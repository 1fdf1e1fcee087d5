/*
 * Works out the facet ID of an app or browser that calls the UAF client and checks that facet
 * against the App ID. validateCaller derives the facet in one of three ways: from an HTTPS origin
 * after vetting the calling browser, from the caller's APK signing-certificate hash, or from the
 * activity's referrer. It then passes the facet to verifyFacetId, which accepts blank, equal,
 * local or same-host cases directly. Otherwise it compares the facet with the trusted list fetched
 * by refreshTrustedFacets, cached in a SharedPreferences file named from a SHA-1 of the App ID.
 * The public suffix set is static, is loaded once and is shared by all instances.
 */
package com.dorrotro.android.uaf.framework.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import com.fido.android.framework.service.Mfac;
import com.fido.uaf.ver0100.types.TrustedFacets;
import com.fido.uaf.ver0100.types.UafException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dorrotro.android.client.asm.api.uaf.json.Version;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.AppUtils;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.HttpClient;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.StrictTypeAdapter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Helper class for retrieving trusted facets, checking calling app permissions and retrieving facet ID.
 **/

public class FacetIDsValidator {
    public static final String LOG_TAG = "FacetIDsValidator";
    /**
     * Stays null until loadPublicSuffixes first runs, then holds the configured suffixes, possibly
     * none; an empty set later turns suffix filtering off.
     */
    public static Set<String> publicSuffixes = null;

    /**
     * CheckDefaultPeriod refetches only after the stored expireTime has passed, while ForceUpdate
     * always refetches.
     */
    public enum CacheUpdateStrategy {
        CheckDefaultPeriod,
        ForceUpdate
    }

    public final Context context;
    public final String appId;
    /**
     * Assigned by verifyFacetId before it calls refreshTrustedFacets, which reads and writes "ids"
     * and "expireTime" through it, so it must be set before any refresh.
     */
    public SharedPreferences prefs;

    /**
     * Gson target for the trusted-apps JSON served at the App ID URL; the field name is the JSON
     * key it binds to.
     */
    public static class TrustedApps {
        public TrustedFacets[] trustedFacets;

        /**
         * A missing array is invalid and an empty one counts as valid; otherwise one invalid entry
         * makes the whole document invalid.
         */
        public boolean isValid()
        {
        	if (null == trustedFacets) {
        		return false;
        	}
        	if (trustedFacets.length > 0) {
        		for (TrustedFacets facets : trustedFacets) {
        			if (!facets.isValid()) {
        				return false;
        			}
        		}
        	}
        	return true;
        }
    }

    /**
     * Constructor
     *
     * @param appId   App ID
     * @param context Application context
     **/
    public FacetIDsValidator(String appId,
                             Context context){

        this.context = context;
        this.appId   = appId;
    }

	public static boolean isHttpsUrl(String url) {
		try {
			URL u = new URL(url);
			return "https".equals(u.getProtocol());
		} catch (MalformedURLException ex) {
			Logger.w(LOG_TAG, url + " Invalid URL.");
			return false;
		} catch (Exception ex) {
			Logger.e(LOG_TAG, "Error while checking URL protocol is https or not", ex);
			return false;
		}
	}

    /**
     *  Validates a FacetID against a list of trusted facets
     *  @param facetId      Facet id to be verified
     *  @param checkHost  True to verify the host from appId url, false otherwise
     * 	@param isLocalCall True if this is a local request, false otherwise
     * 	@param version   UAF protocol version
     **/
    public final String verifyFacetId(String facetId, boolean checkHost, boolean isLocalCall, Version version) {
        Logger.d(LOG_TAG, String.format("Checking facet ID: facetID=%s AppID=%s", facetId, appId));

		if (appId == null || appId.length() == 0) {
			Logger.d(LOG_TAG, "Facet ID trusted because App ID is blank");
			return facetId; //Empty AppID is allowed
		}

		// A non-HTTPS App ID, such as an apk-key-hash string, passes only on exact equality with
		// the facet; any other facet gets PROTOCOL_ERROR.
		if (!isHttpsUrl(appId)) {
			if (!facetId.equals(appId)) { //Non https AppIDs are only trusted when they equal the facet ID
				throw new UafException(Outcome.PROTOCOL_ERROR, "App ID is not HTTPS");
			}
			Logger.d(LOG_TAG, "Facet ID trusted because it matches the App ID");
			return facetId;
		} else if (isLocalCall){
			Logger.d(LOG_TAG, "Facet ID trusted because this is a local request");
			return facetId;
		}

		try {
			if (checkHost) {
				URL appIDURL = new URL(appId);
				URL facetIDURL = new URL(facetId);
				if (appIDURL.getHost().compareToIgnoreCase(facetIDURL.getHost()) == 0) {
					Logger.d(LOG_TAG, "Facet ID trusted because the host matches the App ID");
					return facetId;
				}
			}
		} catch (MalformedURLException e) {
			throw new UafException(Outcome.APP_NOT_FOUND, "App ID is an invalid URL");
		}

		// Each App ID has its own preference file, opened from the framework's context when the
		// Mfac singleton has one and from this instance's context otherwise.
		Mfac mfac = Mfac.Instance();
		if (mfac.getContext() != null) {
			prefs = mfac.getContext().getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE);
		} else {
            prefs = context.getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE);
		}

        // The first pass uses the cache unless it has expired, and the second always refetches, so
        // a stale cache lacking the facet costs one network fetch before rejection.
        final CacheUpdateStrategy[] cacheUpdateStrategy = {CacheUpdateStrategy.CheckDefaultPeriod, CacheUpdateStrategy.ForceUpdate};

        // first try cached version of TrustedFacets, then try forcing an update.
		for (CacheUpdateStrategy strategy : cacheUpdateStrategy) {
			refreshTrustedFacets(strategy, appId, version, 0);
			String idsString = prefs.getString("ids", null);

			String facetURLStr = null;
			try {
				URL facetURL = new URL(facetId);
				facetURLStr = facetURL.getProtocol()+"://"+facetURL.getAuthority();
				Logger.d(LOG_TAG, "facetURL scheme+host+port: " + facetURLStr);
			} catch (MalformedURLException ex) {
			}

			boolean match = false;

			if (idsString == null || idsString.length() == 0) {
				Logger.i(LOG_TAG, "IDS list is empty");
			} else {
				// The stored string ends with a comma, and split drops trailing empty strings, so
				// "a,b," yields two entries.
				String[] idsList = idsString.split(",");
				for (String validID : idsList) {
					if (facetURLStr != null) { //compare scheme, host and port
						try {
							URL validIDURL = new URL(validID);
							String validIDURLStr = validIDURL.getProtocol()+"://"+validIDURL.getAuthority();

							if (facetURLStr.equalsIgnoreCase(validIDURLStr)) {
								match = true;
								break;
							}
						} catch (MalformedURLException ex) {
						}
					}

					// Exact match is the only route for apk-key-hash entries, since those are not
					// URLs.
					if (facetId.equals(validID)) {
						match = true;
						break;
					}
				}
			}

			if (match) {
                Logger.d(LOG_TAG, "Facet ID trusted because it is in the list");
                return facetId;
            }

		}

		// Reached only when neither the cached nor the refetched list matched.
		throw new UafException(Outcome.APP_NOT_FOUND, "Facet ID is not trusted");

	}

	/**
	 * The first call reads the newline-separated publicSuffixList config into the shared set;
	 * later calls return at once. Synchronization keeps concurrent first calls on one instance
	 * from both loading, but it locks the instance, not the class.
	 */
	public final synchronized void loadPublicSuffixes() {
		if(null != publicSuffixes) {
            return;
        }
		Set<String> suffixes = new HashSet<String>();

		String publicSuffixList = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.publicSuffixList).getAsString();
		if(!publicSuffixList.isEmpty()) {
			String[] publicSuffixArray = publicSuffixList.split("\n");
            suffixes.addAll(Arrays.asList(publicSuffixArray));
		}
		publicSuffixes = suffixes;
	}

    /**
     * Builds "android:apk-key-hash:" plus Base64 of the SHA-1 of the signature bytes, without
     * padding or line breaks; 20 digest bytes become 27 characters. Returns null when no signature
     * is found or SHA-1 is unavailable.
     */
    public final String getApkKeyFacetId(String packageName){
        Signature cert = AppUtils.getSignature(context, packageName);

        if (null == cert) {
            Logger.e(LOG_TAG, "Null Signature. Failed to generate FacetID for " + packageName);
            return null;
        }

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(LOG_TAG, "Failed to generate FacetID for " + packageName, e);
            return null;
        }
        md.update(cert.toByteArray());

        return "android:apk-key-hash:" + Base64.encodeToString(md.digest(), Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Exact string match against each element of the allowedBrowsers config array; when that key
     * is absent, no caller is an allowed browser.
     */
    public final Boolean isAllowedBrowser(String facetID) {
        JsonElement allowedBrowsers = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.allowedBrowsers);
        if(null != allowedBrowsers)
        {
            JsonArray jarr = allowedBrowsers.getAsJsonArray();

            for(JsonElement browserElem : jarr)
            {
                String browserFacetID = browserElem.getAsString();

                if(facetID.equals(browserFacetID))
                    return true;
            }
        }
        return false;
    }

	/**
	 * Get FacetID
	 * @param pid       Process id of the caller
	 * @param uid       User id of the caller
	 * @param activity  local activity
	 * @param originStr Calling browser's origin
	 * @param isLocalCall True if this is a local request, false otherwise
	 * @param version    UAF protocol version
	 * @return FacetID
	 */
	public String validateCaller(int pid, int uid, Activity activity, String originStr, boolean isLocalCall, Version version) {
		boolean checkHost = false;
		String facetID = null;

		if (originStr != null) {
			if (!isHttpsUrl(originStr)) {
				throw new UafException(Outcome.APP_NOT_FOUND,"Origin is not HTTPS.");
			}

			// A remote caller must have a signing-key facet listed as an allowed browser and must
			// declare ACT_AS_WEB_BROWSER in its manifest; declaring that permission alone is not
			// enough.
			if (!isLocalCall) {
				String callerPkg = activity.getCallingPackage();
				String callerFacetID = getApkKeyFacetId(callerPkg);

				if (!isAllowedBrowser(callerFacetID)){
					throw new UafException(Outcome.FAILURE, "Access denied: " + callerPkg + " is not allowed.");
				}

				PackageManager pm = context.getPackageManager();
				boolean ACT_AS_WEB_BROWSERGranted = false;
				String caller = activity.getCallingPackage();

				try {
					PackageInfo pi = pm.getPackageInfo(caller, PackageManager.GET_PERMISSIONS);
					String[] permissions = pi.requestedPermissions;
					if (permissions != null) {
						for (String permission : permissions) {
							if (permission.matches("org.fidoalliance.uaf.permissions.ACT_AS_WEB_BROWSER")) {
								ACT_AS_WEB_BROWSERGranted = true;
								break;
							}
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					Logger.e(LOG_TAG, "Failed to get requestedPermissions for " + caller, e);
				}

				if (!ACT_AS_WEB_BROWSERGranted) {
					throw new UafException(Outcome.FAILURE, "ACT_AS_WEB_BROWSER permission denied");
				}
			}
			else {
				// A local call is instead checked for an actual runtime grant of
				// ACT_AS_WEB_BROWSER to the given pid and uid.
				int ACT_AS_WEB_BROWSERGranted = context.checkPermission("org.fidoalliance.uaf.permissions.ACT_AS_WEB_BROWSER", pid, uid);

				if (ACT_AS_WEB_BROWSERGranted != PackageManager.PERMISSION_GRANTED) {
					throw new UafException(Outcome.FAILURE, "ACT_AS_WEB_BROWSER permission denied");
				}
			}

			// Browser origins can later be trusted on a host match with the App ID, which app
			// facets never get.
			checkHost = true;

			try {
				URI uri = new URI(originStr);

				String path = uri.getRawPath();
				if (path != null && path.length() > 0) {
					int pathStart = originStr.indexOf(path, originStr.indexOf("//") + 2);
					if (pathStart >= 0) {
						originStr = originStr.substring(0, pathStart);
					}
				}

				int port = uri.getPort();
				if (port != -1 && uri.getScheme().equalsIgnoreCase("https")) {
					if (port == 443) {
						String[] originParts = originStr.split(":443");
						originStr = originParts[0];
					}
				}

				if (!originStr.endsWith("/")) {
					originStr+="/";
				}

				facetID = originStr;

			} catch (URISyntaxException e) {
				Logger.e(LOG_TAG, "Error while resolving FacetID", e);
			}
		}
		else {
			// Without an origin the facet is the caller's apk-key-hash, found by uid for local
			// calls and by the activity's calling package otherwise.
			if (isLocalCall) {
				facetID = getCallerFacetId(uid, null);
			}
			else {
				facetID = getCallerFacetId(uid, activity);
			}
		}

		// When no facet could be derived, API 23 and later may still accept an App Links browser.
		// The referring package is read from Activity's private mReferrer by reflection, and any
		// exception there is logged and leaves facetID null.
		if (null == facetID) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Logger.d(LOG_TAG, "Trying mReferrer for App Links approved browser");

				if (activity != null) { //Use mReferrer when the referring package is an allowed browser
					try {
						Field rf = Activity.class.getDeclaredField("mReferrer");
						rf.setAccessible(true);
						String caller = (String)rf.get(activity);

						if (caller != null) {
							Logger.d(LOG_TAG, "Possible browser caller is: " + caller);
							String callerFacetID = getApkKeyFacetId(caller);

							if (isAllowedBrowser(callerFacetID)) {
								String facetURLStr = activity.getReferrer().toString();
								if (facetURLStr != null) {
									Logger.d(LOG_TAG, "facetURL from getReferrer() is: " + facetURLStr);
									try {
										URL referrerURL = new URL(facetURLStr);
										facetID = verifyFacetId((referrerURL.getProtocol()+"://"+referrerURL.getAuthority()).toLowerCase(), true, isLocalCall, version);
									} catch (MalformedURLException ex) {
									}
								}
							}
						}
					} catch (Exception e) {
						Logger.e(LOG_TAG, "There was a problem getting the facetURL", e);
					}
				}
			}

			if (facetID == null) {
				throw new UafException(Outcome.APP_NOT_FOUND, "Failed to retrieve facetID");
			}
			return facetID;
		}

		return verifyFacetId(facetID, checkHost, isLocalCall, version);
	}

    /* Get the public suffix of the given URL's host to use for the trusted facet check.
     * Returns an empty string if no public suffix list is configured and null if no suffix matches.
     */
    public final String findPublicSuffix(String appId) {
        loadPublicSuffixes();
        if(publicSuffixes.isEmpty()) {
        	return "";
        }
        Logger.i(LOG_TAG, "TLD checking is enabled.");


        // Starting at -1 makes the first substring(ind + 1) keep the whole host.
        int ind = -1;
        try {
            String appDomain = new URL(appId).getHost();
            // find a matching TLD
            do {
                //strip through each subdomain level and compare remainder to see if it's a TLD
                appDomain = appDomain.substring(ind + 1);
                if(publicSuffixes.contains(appDomain)) {
                    return appDomain;
                }
                ind = appDomain.indexOf('.');
            } while (ind != -1);
        } catch (MalformedURLException ex) {
            Logger.e(LOG_TAG, "Failed to parse URL", ex);

        }
        return null;
    }

    // UAF TrustedFacets list(id list) updater
    public final void refreshTrustedFacets(CacheUpdateStrategy strategy, String appId, Version version, int recursiveCount) {
        if (strategy != CacheUpdateStrategy.ForceUpdate) {
                // A missing expireTime reads as 0, so the first check always fetches; fetching is
                // skipped only while the current time is at or before expireTime.
                if (strategy == CacheUpdateStrategy.CheckDefaultPeriod && (new Date().getTime() > prefs.getLong("expireTime", 0L))) {
                    Logger.i(LOG_TAG, "Need to update TrustedFacets list based on " + strategy + " policy");
                } else {
                    Logger.i(LOG_TAG, "TrustedFacets list is up to date.");
                    return;
                }
        } else {
                Logger.i(LOG_TAG, "Need to update TrustedFacets list based on " + strategy + " policy");
        }



        // ids collects comma-terminated entries. failed forces the stored expiry to 0 so the next
        // check refetches, and skipUpdate leaves the stored values untouched.
        StringBuilder ids = new StringBuilder();
        boolean failed = false;
        boolean skipUpdate = false; // a redirect was followed, so the stored list is not overwritten here
        long expireTime = 0;
        try {
            HttpClient client = new HttpClient(appId, HttpClient.HttpMethod.GET, context);
            {
                Mfac mfac = Mfac.Instance();
                AppSDKConfig appSDKConfig = mfac.getConfig();
                JsonElement jallowedSslProtocols = appSDKConfig.get(AppSDKConfig.Key.allowedSslProtocols);
                // When the framework config has no allowedSslProtocols key, null is passed to the
                // client.
                String[] allowedSslProtocols = jallowedSslProtocols != null ? new Gson().fromJson(jallowedSslProtocols, String[].class) : null;
                client.setAllowedSSLProtocols(allowedSslProtocols);
            }
            // Redirects are handled by hand so one is followed only when
            // FIDO-AppID-Redirect-Authorized is exactly "true" and Location is an HTTPS URL.
            client.setFollowRedirects(false);
            client.addHeader("Accept", "application/fido.trusted-apps+json");
            client.sendRequest();
            int responseCode = client.getStatusCode();
            if ((responseCode >= 300) && (responseCode < 400))
            {
            	Logger.i(LOG_TAG, "HTTP response status:" + responseCode);
            	String authorizedStatus = client.getHeader("FIDO-AppID-Redirect-Authorized", 0);
            	String redirectURL = null;
            	
            	if ((authorizedStatus != null) && authorizedStatus.matches("true"))
            	{
            		redirectURL = client.getHeader("Location", 0);
            	}
            	
            	if ((null == authorizedStatus) || (null == redirectURL) || (false == isHttpsUrl(redirectURL)))
            	{
            	    Logger.e(LOG_TAG, "Missing or incomplete FIDO-AppID-Redirect-Authorized header");
            	    failed = true;
            	}
            	else if (recursiveCount < 5)
            	{
            		skipUpdate = true;
            		refreshTrustedFacets(strategy, redirectURL, version, recursiveCount + 1);
            		return;
            	}
            	else
            	{
            		Logger.e(LOG_TAG, "Failed to get FacetIDs list - too much redirections!");
            		// After too many redirects nothing is written, so the previously stored list
            		// and expiry remain.
            		skipUpdate = true;
            	}
            }
            else if (responseCode == 200)
            {
	            // The "\A" delimiter makes the whole response body a single token.
	            Scanner scanner = new Scanner(client.getResponse()).useDelimiter("\\A");
	            final String facetId = scanner.hasNext() ? scanner.next() : null;
	            scanner.close();
	            
				if (facetId == null || facetId.length() == 0) {
					Logger.e(LOG_TAG, "The response is empty");
    				failed = true;
				} else {
					Logger.i(LOG_TAG, "facetID file:" + facetId);

					Gson gson = StrictTypeAdapter.GsonBuilder().create();
					TrustedApps trustedApps = gson.fromJson(facetId, TrustedApps.class);
					if (!trustedApps.isValid()){
						Logger.e(LOG_TAG, "Trusted apps structure is invalid");
						failed = true;
					} else {
						TrustedFacets[] trustedFacetsList = trustedApps.trustedFacets;

						Version version_1_0 = new Version((short)1, (short)0);
						Version version_1_1 = new Version((short)1, (short)1);

                        // The suffix comes from this.appId, the original App ID, even when the
                        // appId parameter is a redirect target.
                        final String ap = findPublicSuffix(this.appId);

						// Only the first entry with version 1.0 or 1.1 contributes ids; later
						// entries are not read.
						parsing:
						for (TrustedFacets trustedFacets : trustedFacetsList) {
							if (trustedFacets.version.equals(version_1_0) || trustedFacets.version.equals(version_1_1)) {
								List<String> facetIds = trustedFacets.ids;
								if (facetIds != null) {
									for (String trustedFacetId : facetIds) {
										boolean isValidTruseFacet = matchesPublicSuffix(trustedFacetId, ap);

										if (isValidTruseFacet) {
											ids.append(trustedFacetId);
											ids.append(",");
										}
									}
								}
								break parsing;
							}
						}

						// A parsable Expires gives its time in epoch milliseconds, and an
						// unparsable one gives now plus one minute. A missing value or "0" marks
						// failure, so the ids gathered above are still stored, but with expiry 0.
						String expires = client.getHeader("Expires", 0);
		            	if (expires != null && !expires.equals("0")) {
		            		expireTime = parseExpiresHeader(expires);
		            	}
		            	else
		            	{
		            	    Logger.w(LOG_TAG, "\"Expires\" header is missing. An update will be enforced for each request");
		            	    failed = true;
		            	}
					}
				}
            }
            else
            {
            	Logger.e(LOG_TAG, "Unexpected HTTP response status:" + responseCode);
    			failed = true;
            }
        } catch (IOException e) {
        	Logger.e(LOG_TAG, "Failed to retrieve TrustedFacets list", e);
        	failed = true;
        } catch (JsonParseException e) {
            Logger.e(LOG_TAG, "Failed at parsing TrustedFacets JSON", e);
            failed = true;
        } catch (CertificateEncodingException e) {
            Logger.e(LOG_TAG, "Failed to encode HTTPS certificate.", e);
            failed = true;
        } finally {
        	// Writes whatever ids were collected, which is nothing for errors before parsing,
        	// replacing the previous list. apply() commits asynchronously, but later reads of the
        	// same prefs object already see the new values.
        	if (!skipUpdate) {
	        	if (failed) {
	        		expireTime = 0;
	        	}
		        SharedPreferences.Editor editor = prefs.edit();
		        editor.putString("ids", ids.toString());
		        editor.putLong("expireTime", expireTime);
		        editor.apply();
		        Logger.i(LOG_TAG, "Updated Preferences:\n" + prefs.getAll());
        	}
        }
    }

    /**
     * Returns the SHA-1 of the UTF-8 App ID as 40 lowercase hex characters, or null when SHA-1 is
     * unavailable.
     */
    public final String getPreferenceFileName() {
        String hashName = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(appId.getBytes(Charsets.utf8Charset));
            byte[] hash = md.digest();
            StringBuilder sbHex = new StringBuilder();

            for (byte aHash : hash) {
                // Masking after the shift drops sign extension; byte 0xA3 gives the high nibble
                // 10, written as 'a' (10 - 10 + 97), then the low nibble 3, written as '3' (3 +
                // 48).
                int byte0 = (aHash >>> 4) & 0x0F;
                int count = 0;

                do {
                    if (0 <= byte0 && byte0 <= 9) {
                        sbHex.append((char) (byte0 + 48));
                    } else {
                        sbHex.append((char) (byte0 - 10 + 97));
                    }

                    byte0 = aHash & 0x0F;
                } while(count++ < 1);

            }

            hashName = sbHex.toString();
            Logger.i(LOG_TAG, "Preferences file name:" + hashName);
        } catch (NoSuchAlgorithmException e) {
            Logger.w(LOG_TAG, "Failed to generate preference file name", e);
        }

        return hashName;
    }

    /**
     * Returns the caller's apk-key-hash facet, or null when no package can be resolved. Without an
     * activity, only the first package sharing the uid is used.
     */
    public final String getCallerFacetId(int uid, Activity activity) {
        String callerFacetId = null;
        String packageName = null;

        PackageManager pm = context.getPackageManager();

        if (activity != null) {
            packageName = activity.getCallingPackage();
        }
        else {
            String[] packages = pm.getPackagesForUid(uid);
            if (packages == null) {
                return null;
            }

            try {
                PackageInfo packageInfo = pm.getPackageInfo(packages[0], 0);
                packageName = packageInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(LOG_TAG, "Failed to get packageName", e);
                return null;
            }
        }

        if (packageName != null) {
            callerFacetId = getApkKeyFacetId(packageName);
        }

        return callerFacetId;
    }
    
    /**
     * Expects the HTTP date form, such as "Wed, 01 Jan 2020 00:00:00 GMT", parsed with US day and
     * month names. A parse failure returns now plus 60000 ms, which makes the list refresh after a
     * minute.
     */
    public static long parseExpiresHeader(String expires)
    {
    	final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";
    	
    	try
    	{
	    	SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
	    	Date date = sdf.parse(expires);	    	
	    	return date.getTime();
    	}
    	catch (ParseException e)
    	{
    		Logger.e(LOG_TAG, "Error while getting expires", e);
    		return new Date().getTime() + 60 * 1000;
    	}
    }
    
    public final boolean matchesPublicSuffix(String trustedFacetId, String ap)
    {
    	if (trustedFacetId.startsWith("android:apk-key-hash:"))
    	{
			return true;
    	}
		else if (!isHttpsUrl(trustedFacetId))
		{
			return false;
		}

		if (ap == null)
        {
            //TLD checking unsupported
            return false;
        }

		try
		{
			String host = new URL(trustedFacetId).getHost().toLowerCase(Locale.US);
			if (ap.isEmpty())
			{
				return true;
			}
			String domain = registrableDomain(new URL(appId).getHost(), ap).toLowerCase(Locale.US);
			return host.equals(domain) || host.endsWith("." + domain);
		}
		catch (MalformedURLException ex)
		{
			Logger.e(LOG_TAG, "Failed to parse URL", ex);
		}


		return false;
	}

	/**
	 * Keeps the suffix plus one label to its left; host "a.b.example.com" with suffix "com" leaves
	 * "a.b.example", whose last label gives "example.com". A host no longer than the suffix is
	 * returned unchanged.
	 */
	private static String registrableDomain(String host, String suffix)
	{
		if (host.length() <= suffix.length())
		{
			return host;
		}
		String rest = host.substring(0, host.length() - suffix.length() - 1);
		return rest.substring(rest.lastIndexOf('.') + 1) + "." + suffix;
	}
	
}
