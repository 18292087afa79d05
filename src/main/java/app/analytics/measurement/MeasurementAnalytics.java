/*
 * Adapts AnalyticsApi onto a g0_2 instance. Write methods build a command object from the service
 * and their arguments and hand it to service.e. Getters that need a value first create an S_2
 * receiver. They pass an n0_2 carrying that receiver and a selector number to service.e. They then
 * read the value back through receiver.b and S_2.h, cast to the expected type. The property
 * queries call service.c, service.d and service.a directly and return those results.
 */
package app.analytics.measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.S_2;
import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.h0_2;
import com.google.android.gms.internal.measurement.j0_2;
import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.internal.measurement.n0_2;
import com.google.android.gms.internal.measurement.p0_2;

import work.AnalyticsApi;

import java.util.List;
import java.util.Map;
import java.util.Random;

public final class MeasurementAnalytics implements AnalyticsApi {

    public final g0_2 service;

    public MeasurementAnalytics(g0_2 service) {
        this.service = service;
    }

    @Override
    public void setUserId(String userId) {
        service.e(new k0_2(service, userId, 1));
    }

    @Override
    public void setDefaultEventParameters(Bundle bundle) {
        service.e(new h0_2(service, bundle, 0));
    }

    @Override
    public void logEvent(String eventName, String viewType, Bundle paramsBundle) {
        service.e(new j0_2(service, eventName, viewType, paramsBundle, 1));
    }

    @Override
    public List getConditionalUserProperties(String origin, String propertyFilter) {
        return service.c(origin, propertyFilter);
    }

    @Override
    public Map getUserProperties(String origin, String propertyFilter, boolean searchOptions) {
        return service.d(origin, propertyFilter, searchOptions);
    }

    @Override
    public void setConditionalUserProperty(String origin, String name, Bundle value) {
        service.e(new p0_2(service, origin, name, value, true));
    }

    @Override
    public int getMaxUserProperties(String origin) {
        return service.a(origin);
    }

    @Override
    public void resetAnalyticsData(String origin) {
        // Uses the same k0_2 class as setUserId, with selector 2 instead of 1.
        service.e(new k0_2(service, origin, 2));

    }

    @Override
    public long nextEventId() {
        S_2 receiver = new S_2();
        service.e(new n0_2(service, receiver, 3));
        // A null from S_2.h is what selects the fallback branch below.
        Long eventId = (Long) S_2.h(receiver.b(500L), Long.class);
        long result;
        if (eventId == null) {
            // No id came back: derive one from a time-seeded random and a local counter.
            long nanoTime = System.nanoTime();
            long seed = nanoTime ^ System.currentTimeMillis();
            // The pre-increment raises service.f by one on every fallback, so two fallbacks that
            // happen to get the same seed still return different ids; the long sum wraps on
            // overflow.
            result = new Random(seed).nextLong() + ++service.f;
        } else {
            result = eventId;
        }
        return result;
    }


    @Override
    public String getAppInstanceId() {
        S_2 receiver = new S_2();
        service.e(new n0_2(service, receiver, 0));
        // Passes 50L to receiver.b, where the other getters pass 500L.
        return (String) S_2.h(receiver.b(50L), String.class);
    }

    @Override
    public String getCurrentScreenName() {
        S_2 receiver = new S_2();
        // Selector numbers 0 to 4 tell the n0_2 requests apart across these getters, and each
        // getter uses a different one.
        service.e(new n0_2(service, receiver, 4));
        return (String) S_2.h(receiver.b(500L), String.class);
    }

    @Override
    public String getCurrentScreenClass() {
        S_2 receiver = new S_2();
        service.e(new n0_2(service, receiver, 2));
        return (String) S_2.h(receiver.b(500L), String.class);
    }

    @Override
    public String getGmpAppId() {
        S_2 receiver = new S_2();
        service.e(new n0_2(service, receiver, 1));
        return (String) S_2.h(receiver.b(500L), String.class);
    }

}
