/*
 * Carries a timeout in milliseconds, exposed as a read-only property.
 */
package oem

class OemWhitelistConfig(
    val timeoutMillis: Long,
    whiteListedOems: Set<String>
)
