/*
 * Holds an app id and an int kind. As a Gson ObjectConstructor it never builds anything: construct
 * always throws JsonIOException with the app id as its message.
 */
package app.account

import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor

class AccountMeta(val appId: String, val kind: Int) : ObjectConstructor<Any> {

    /**
     * Metadata for an account
     *
     * @property appId id of the app
     */
    constructor(appId: String) : this(appId, 0)

    override fun construct(): Any {
        throw JsonIOException(appId)
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 0 prints the id.
            0 -> "AccountMeta(appId='$appId')"
            else -> super.toString()
        }
    }
}
