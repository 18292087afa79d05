/*
 * A Runnable that makes one of three calls with a context on a c_2, chosen by kind. Kind 0, the
 * default of the two-argument constructor, calls b on a new remoteconfig a_2 with the owner's a;
 * kind 1 calls g.b, and any other kind calls g.c.
 */
package sdk

import android.content.Context
import com.moengage.core.internal.c_2

class SdkTask(
    val sdkInstanceOwner: c_2, val context: Context, val kind: Int
    ) : Runnable {
        constructor(
            context: Context, sdkInstance: c_2
        ) : this(sdkInstance, context, 0)

        override fun run(
        ) {
            when (kind) {
                0 -> com.moengage.core.internal.remoteconfig.a_2().b(context, sdkInstanceOwner.a)
                1 -> sdkInstanceOwner.g.b(context)
                else -> sdkInstanceOwner.g.c(context)
            }
        }
    }
