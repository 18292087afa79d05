/*
 * Events the login flow posts: a failed login with its error, or no tenant.
 */
package events

data class LoginFailedEvent(val domainError: Any?)

/** No tenant could be loaded or found in the cache. */
object NoTenantEvent
