package app.booking.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.evnevik.driver.feature.main.ui.fragment.home.AllowOnTopFragment

/** Kind 10 of the merged click listeners: opens this app's "display over other apps" setting. */
class AllowOnTopClickListener(private val fragment: AllowOnTopFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The package: URI opens the overlay permission page for this app only.
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${fragment.requireContext().applicationContext.packageName}")
        )
        fragment.startActivity(intent)
    }
}
