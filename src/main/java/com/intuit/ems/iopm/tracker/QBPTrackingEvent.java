package com.intuit.ems.iopm.tracker;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event: its action name, where it happened (area, function, view) and string
 * arguments.
 */
public class QBPTrackingEvent {

    private final String action;
    private final String area;
    private final String function;
    private final String view;
    private final Map<String, String> args = new HashMap<>();

    public QBPTrackingEvent(String action, String area, String function) {
        this(action, area, function, null);
    }

    public QBPTrackingEvent(String action, String area, String function, String view) {
        this.action = action;
        this.area = area;
        this.function = function;
        this.view = view;
    }

    public String getAction() {
        return action;
    }

    public String getArea() {
        return area;
    }

    public String getFunction() {
        return function;
    }

    public String getView() {
        return view;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public QBPTrackingEvent decorateEventWithArg(String key, String value) {
        args.put(key, value);
        return this;
    }

    /**
     * Attaches error details as the GenericErrorDetails argument. Returns true when details were
     * attached, so the caller records a fixed stop reason instead of the raw text.
     */
    public boolean decorateTrackingEvent(String details) {
        if (StringUtils.isEmpty(details)) {
            return false;
        }
        args.put(AnalyticsAppHelper.ARG_GENERIC_ERROR_DETAILS, details);
        return true;
    }
}
