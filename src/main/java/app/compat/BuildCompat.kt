/*
 * Offers a static check for Android 13 (Tiramisu) or a later prerelease, plus a constant NONE
 * equal to 0. The object's init block runs once, on first access.
 */
package app.compat

import android.os.Build
import java.util.Locale

object BuildCompat {



    // On API 30+ the extension versions are looked up; the results are not kept.
    init {
        val sdk = Build.VERSION.SDK_INT
        val extensions = SdkExtensions

        if (sdk >= Build.VERSION_CODES.R) {
            extensions.registerExtension(Build.VERSION_CODES.R)

        }
        if (sdk >= Build.VERSION_CODES.R) {
            extensions.registerExtension(Build.VERSION_CODES.S)
        }

        if (sdk >= Build.VERSION_CODES.R) {
            extensions.registerExtension(Build.VERSION_CODES.TIRAMISU)
        }


        if (sdk >= Build.VERSION_CODES.R) {
            extensions.registerExtension(1000000)
        }
    }

    @JvmField
    val NONE = 0




    @JvmStatic
    fun isAtLeastTiramisu(): Boolean {
        // True on API 33 or higher. Also true on a prerelease build at API 32 or higher whose
        // codename sorts at or after TIRAMISU: UPSIDEDOWNCAKE passes, while S fails.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                (Build.VERSION.SDK_INT >= 32 &&
                        Build.VERSION.CODENAME != "REL" &&
                        Build.VERSION.CODENAME.uppercase(Locale.ROOT)
                            .compareTo("Tiramisu".uppercase(Locale.ROOT)) >= 0)
    }
}
