/*
 * Pairs an instance id with an enabled flag that is always true.
 */
package app.model

class InstanceMeta(val instanceId: String) {
    val enabled: Boolean = true
}
