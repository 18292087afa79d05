/*
 * Runs one attribute operation on a background executor, choosing the operation from the integer
 * action code. Codes 0, 2 and any other value each call a different method on a helper built from
 * the data store's field, while code 1 calls the store's own member. Every path passes the same
 * context and attribute.
 */
package core.attribute

import android.content.Context

import app.model.Attribute

import com.moengage.core.internal.data.a_2

class AttributeTask(
    val dataStore: a_2,
    val appContext: Context,
    val attribute: Attribute,
    val action: Int
) : Runnable {

    override fun run() {
        // Any code outside 0–2, negatives included, falls into the else branch rather than being
        // rejected.
        when (action) {
            0 -> {
                dataStore.run {
                    com.moengage.core.internal.data.userattributes.a_2(dataStore.a).e(
                        appContext,
                        attribute
                    )
                }
            }

            1 -> {
                dataStore.c.a(appContext, attribute)
            }

            2 -> {
                dataStore.run {
                    com.moengage.core.internal.data.userattributes.a_2(dataStore.a).b(
                        appContext,
                        attribute
                    )
                }
            }

            else -> {
                dataStore.run {
                    com.moengage.core.internal.data.userattributes.a_2(dataStore.a).c(
                        appContext,
                        attribute
                    )
                }
            }
        }
    }
}
