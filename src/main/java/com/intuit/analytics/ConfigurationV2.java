/*
 * Builds and checks the analytics configuration object. Data comes either from a JSON asset, read
 * by readAssetFile and mapped by parseConfiguration, or from the older configuration type through
 * convertToV2. validateConfiguration requires the four identity strings and a "trinity"
 * integration with a non-empty topic. It then raises the dispatch interval to the 30-second floor,
 * changing the object it checks. One shared instance comes from getInstance, and
 * readConfigFromAssets also stores its parsed result in the static currentConfiguration. Failures
 * are reported as IAException.
 */
package com.intuit.analytics;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ConfigurationV2 {
    /**
     * Floor for the dispatch interval in seconds; IntuitAnalytics multiplies the interval by 1000
     * to get its timer period.
     */
    public static final Integer MIN_DISPATCH_INTERVAL = 30;
    /**
     * Set only by readConfigFromAssets, and before validation runs, so it keeps the parsed
     * configuration even when validation then throws.
     */
    public static IAConfigurationV2 currentConfiguration;
    public static ConfigurationV2 instance;

    /**
     * Copies the flat fields of the older form and builds a one-entry integration map under
     * "trinity" from its three integration fields. The interval goes through setDispatchInterval,
     * so it is recorded as user-provided. The closing validation clamps it: an old interval of 10
     * comes back as 30.
     */
    public IAConfigurationV2 convertToV2(IAConfiguration oldConf) throws IAException {
        IAConfigurationV2 newConfiguration = new IAConfigurationV2();
        newConfiguration.setAppId(oldConf.appId);
        newConfiguration.setOfferingId(oldConf.offeringId);
        newConfiguration.setAppName(oldConf.appName);
        newConfiguration.setAppVersion(oldConf.appVersion);
        newConfiguration.setDebug(oldConf.debug);
        newConfiguration.setDeviceId(oldConf.deviceId);
        newConfiguration.setUniqueId(oldConf.uniqueId);
        DispatchConfiguration dispatchConfiguration = new DispatchConfiguration();
        dispatchConfiguration.setDispatchInterval(oldConf.dispatchInterval);
        newConfiguration.setDispatchConfiguration(dispatchConfiguration);
        IAIntuitIntegrationConfigV2 integration = new IAIntuitIntegrationConfigV2();
        integration.setBasepath(oldConf.intuitIntegrationBasePath);
        integration.setHost(oldConf.intuitIntegrationHostname);
        integration.setTopic(oldConf.intuitIntegrationTopic);
        Map<String, Object> integrationHashMap = new HashMap<>();
        integrationHashMap.put("trinity", integration);
        newConfiguration.setIntergration(integrationHashMap);
        validateConfiguration(newConfiguration);
        return newConfiguration;
    }

    /**
     * Lazily creates the shared instance. The synchronized method and the inner block lock the
     * same class monitor, so concurrent first calls still create a single instance.
     */
    public static synchronized ConfigurationV2 getInstance() {
        ConfigurationV2 configurationV2;
        synchronized (ConfigurationV2.class) {
            if (instance == null) {
                instance = new ConfigurationV2();
            }
            configurationV2 = instance;
        }
        return configurationV2;
    }

    /**
     * Leaves an interval of 30 or more untouched. A lower one, such as 12, becomes 30, and because
     * the setter also records the value, userProvidedDispatchInterval becomes 30 too. A missing
     * dispatch block is replaced by a default one: interval 30 and no user-provided value.
     */
    public final void enforceMinimumDispatchInterval(IAConfigurationV2 configuration) {
        DispatchConfiguration dispatchConfiguration = configuration.getDispatchConfiguration();
        if (dispatchConfiguration != null) {
            int interval = dispatchConfiguration.getDispatchInterval();
            Integer minInterval = MIN_DISPATCH_INTERVAL;
            if (interval < minInterval) {
                dispatchConfiguration.setDispatchInterval(minInterval);
                IALogger.logInfo("dispatcherInterval cannot be less than 30. dispatcherInterval has been set to 30.");
                return;
            }
            return;
        }
        configuration.setDispatchConfiguration(new DispatchConfiguration());
    }

    /**
     * Expects a top-level "analytics" object holding appId, offeringId, appName, appVersion and
     * integrations, where integrations holds a "trinity" object with a topic. It maps the
     * analytics node onto the bean, then fills dispatch and integrations by hand. It checks only
     * that keys are present; value checks are left to validateConfiguration.
     */
    public final IAConfigurationV2 parseConfiguration(String configuration) throws IAException {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            // Needed because the "dispatch" and "integrations" keys match no property of
            // IAConfigurationV2; without it the convertValue call below would fail on them.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            JsonNode tree = objectMapper.readTree(configuration);
            requireFields(tree, "analytics");
            JsonNode analyticsNode = tree.get("analytics");
            requireFields(analyticsNode, "appId", "offeringId", "appName", "appVersion", "integrations");
            IAConfigurationV2 analyticsConfiguration = objectMapper.convertValue(analyticsNode, IAConfigurationV2.class);
            // Without a "dispatch" key the dispatch configuration stays null until validation
            // installs the default.
            if (analyticsNode.has("dispatch")) {
                analyticsConfiguration.setDispatchConfiguration(objectMapper.convertValue(analyticsNode.get("dispatch"), DispatchConfiguration.class));
            }
            Map<String, Object> integrations = new HashMap<>();
            JsonNode integrationsNode = analyticsNode.get("integrations");
            // The other integrations keep the generic form Jackson gives them, such as maps and
            // lists, since only "trinity" has a typed class here.
            Map<String, Object> integrationsMap = objectMapper.convertValue(integrationsNode, Map.class);
            if (integrationsNode.has("trinity")) {
                JsonNode trinity = integrationsNode.get("trinity");
                requireFields(trinity, "topic");
                IAIntuitIntegrationConfigV2 intuit = objectMapper.convertValue(trinity, IAIntuitIntegrationConfigV2.class);
                integrations.put("trinity", intuit);
                // Removed before the copy loop, so the raw map for "trinity" cannot overwrite the
                // typed object put above.
                integrationsMap.remove("trinity");
                for (Map.Entry toAdd : integrationsMap.entrySet()) {
                    integrations.put((String) toAdd.getKey(), toAdd.getValue());
                }
                analyticsConfiguration.setIntergration(integrations);
                return analyticsConfiguration;
            }
            throw new IAException("Analytics configuration cannot be intialized, trinity is required parameter.");
        } catch (Exception e) {
            throw new IAException(e.toString());
        }
    }

    /**
     * Checks only that each key is present and stops at the first missing one; a key whose value
     * is JSON null still counts as present.
     */
    public final void requireFields(JsonNode node, String... fields) throws IAException {
        for (String field : fields) {
            if (!node.has(field)) {
                throw new IAException("Analytics configuration cannot be intialized," + field + " is required parameter.");
            }
        }
    }

    /**
     * Sizes the buffer from available(), reads once and decodes the bytes as UTF-8. An IOException
     * from opening, reading or closing is logged and rethrown as an IAException, with the original
     * as its cause.
     */
    public static String readAssetFile(Context activityContext, String fileName) throws IAException {
        InputStream is = null;
        try {
            is = activityContext.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            IALogger.logError(e.getMessage());
            throw new IAException(e.toString(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    IALogger.logError(e2.getMessage());
                    throw new IAException(e2.toString(), e2);
                }
            }
        }
    }

    /**
     * Checks in this order: the four identity strings (StringUtils.isEmpty treats null and empty
     * alike), then a non-null "trinity" entry, then its topic. Passing has a side effect:
     * enforceMinimumDispatchInterval may raise the interval or install a default dispatch block on
     * the given object.
     */
    public void validateConfiguration(IAConfigurationV2 configuration) throws IAException {
        if (configuration == null || StringUtils.isEmpty(configuration.getAppId()) || StringUtils.isEmpty(configuration.getOfferingId()) || StringUtils.isEmpty(configuration.getAppName()) || StringUtils.isEmpty(configuration.getAppVersion())) {
            throw new IAException("Analytics configuration cannot be intialized,analytics,appId,offeringId,appName,appVersion are required parameters.");
        } else if (configuration.getIntergration() != null && configuration.getIntergration().get("trinity") != null) {
            // Converting through Jackson accepts both the typed object that parseConfiguration
            // stores and a plain map with the same keys.
            IAIntuitIntegrationConfigV2 intuit = (IAIntuitIntegrationConfigV2) getIntegrationAsObject("trinity", configuration, IAIntuitIntegrationConfigV2.class);
            if (intuit.getTopic() == null || intuit.getTopic().isEmpty()) {
                throw new IAException("Analytics configuration cannot be intialized,topic is required parameter.");
            }
            enforceMinimumDispatchInterval(configuration);
        } else {
            throw new IAException("Analytics configuration cannot be intialized,integrations,trinity are required parameters.");
        }
    }

    /**
     * Converts whatever is stored under the name into the requested class with Jackson; a name
     * that is absent yields null. Failures are logged and rethrown with the cause kept.
     */
    public Object getIntegrationAsObject(String integrationName, IAConfigurationV2 configuration, Class output) throws IAException {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.convertValue(configuration.getIntergration().get(integrationName), output);
        } catch (Exception e) {
            IALogger.logError(e.toString());
            throw new IAException(e.toString(), e);
        }
    }

    /**
     * Converts the older form first, which runs validateConfiguration, so an invalid configuration
     * throws here before any lookup.
     */
    public Object getIntegrationAsObject(String integrationName, IAConfiguration configuration, Class output) throws IAException {
        try {
            IAConfigurationV2 convertedConfiguration = convertToV2(configuration);
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.convertValue(convertedConfiguration.getIntergration().get(integrationName), output);
        } catch (Exception e) {
            IALogger.logError(e.toString());
            throw new IAException(e.toString(), e);
        }
    }

    /**
     * Runs the steps in order: read, parse, store in currentConfiguration, validate. The inner
     * steps already throw IAExceptions, and this catch wraps them again, so each layer puts the
     * wrapped exception's class name in front of the message.
     */
    public IAConfigurationV2 readConfigFromAssets(Context activityContext, String fileName) throws IAException {
        try {
            String analyticsConfig = readAssetFile(activityContext, fileName);
            IAConfigurationV2 parseConfiguration = parseConfiguration(analyticsConfig);
            currentConfiguration = parseConfiguration;
            validateConfiguration(parseConfiguration);
            return currentConfiguration;
        } catch (Exception e) {
            throw new IAException(e.toString());
        }
    }
}
