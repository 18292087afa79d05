/*
 * Groups configuration values in one immutable data class: feature states as strings, intervals
 * and times as Long, a batch count as Int, and event, attribute, OEM and identifier lists as sets.
 */
package app.model

/**
 * As a data class, payloads with equal fields compare equal and copy() can change single values;
 * the set fields drop duplicates.
 */
data class ConfigPayload(
    val appState: String,
    val inAppState: String,
    val geofenceState: String,
    val pushAmpState: String,
    val rttState: String,
    val miPushState: String,
    val periodicFlushState: String,
    val remoteLoggingState: String,
    val dataSyncRetryInterval: Long,
    val periodicFlushTime: Long,
    val eventBatchCount: Int,
    val pushAmpExpiryTime: Long,
    val pushAmpSyncDelay: Long,
    val blackListedEvents: Set<String>,
    val flushEvents: Set<String>,
    val userAttributeCacheTime: Long,
    val gdprEvents: Set<String>,
    val blockUniqueIdRegex: Set<String>,
    val rttSyncTime: Long,
    val sessionInActiveDuration: Long,
    val sourceIdentifiers: Set<String>,
    val logLevel: String,
    val blackListedUserAttributes: Set<String>,
    val cardState: String,
    val inAppsStatsLoggingState: String,
    val whitelistedOEMs: Set<String>,
    val whitelistedEvents: Set<String>,
    val backgroundModeDataSyncInterval: Long,
    val gzipState: String
)
