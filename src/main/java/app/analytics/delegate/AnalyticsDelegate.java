/*
 * Wraps another AnalyticsApi and forwards every call to it with the same arguments, returning its
 * result unchanged. Each override is final, so a subclass cannot alter the forwarding, and the
 * wrapper keeps no state beyond the wrapped instance.
 */
package app.analytics.delegate;

import android.os.Bundle;

import work.AnalyticsApi;

import java.util.List;
import java.util.Map;

public final class AnalyticsDelegate extends AbstractAnalyticsDelegate {
    /**
     * Set once in the constructor; a null here only surfaces as a NullPointerException on the
     * first forwarded call.
     */
    public final AnalyticsApi delegate;

    public AnalyticsDelegate(AnalyticsApi delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void setUserId(String userId) {
        delegate.setUserId(userId);
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle) {
        delegate.setDefaultEventParameters(bundle);
    }

    @Override
    public final void logEvent(String eventName, String viewType, Bundle paramsBundle) {
        delegate.logEvent(eventName, viewType, paramsBundle);
    }

    /**
     * The raw List and Map return types pass the wrapped instance's results through with no
     * element checks or copying here.
     */
    @Override
    public final List getConditionalUserProperties(String origin, String propertyFilter) {
        return delegate.getConditionalUserProperties(origin, propertyFilter);
    }

    @Override
    public final Map getUserProperties(String origin, String propertyFilter, boolean searchOptions) {
        return delegate.getUserProperties(origin, propertyFilter, searchOptions);
    }

    @Override
    public final void setConditionalUserProperty(String origin, String name, Bundle value) {
        delegate.setConditionalUserProperty(origin, name, value);
    }

    @Override
    public final int getMaxUserProperties(String origin) {
        return delegate.getMaxUserProperties(origin);
    }

    @Override
    public final void resetAnalyticsData(String origin) {
        delegate.resetAnalyticsData(origin);
    }

    /**
     * Nothing is cached in this class, so each call reaches the wrapped instance again.
     */
    @Override
    public final long nextEventId() {
        return delegate.nextEventId();
    }

    @Override
    public final String getAppInstanceId() {
        return delegate.getAppInstanceId();
    }

    @Override
    public final String getCurrentScreenName() {
        return delegate.getCurrentScreenName();
    }

    @Override
    public final String getCurrentScreenClass() {
        return delegate.getCurrentScreenClass();
    }

    @Override
    public final String getGmpAppId() {
        return delegate.getGmpAppId();
    }
}
