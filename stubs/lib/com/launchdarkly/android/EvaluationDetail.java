// Local stand-in for com.launchdarkly.android.EvaluationDetail (a flag evaluation result of the
// feature flag client, 2.x API); no published code. isDefaultValue is true when the caller's default
// was returned because the flag has no usable value.
package com.launchdarkly.android;

public final class EvaluationDetail<T> {

    private final T value;
    private final boolean defaultValue;

    EvaluationDetail(T value, boolean defaultValue) {
        this.value = value;
        this.defaultValue = defaultValue;
    }

    public T getValue() {
        return value;
    }

    public boolean isDefaultValue() {
        return defaultValue;
    }
}
