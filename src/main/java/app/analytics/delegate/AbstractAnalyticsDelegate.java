/*
 * Abstract base that implements AnalyticsApi and declares no members.
 */
package app.analytics.delegate;

import work.AnalyticsApi;

abstract public class AbstractAnalyticsDelegate implements AnalyticsApi {
}
