/*
 * Routes touches on a banner view through a GestureDetector to a BannerGestureListener given this
 * listener, and dismissBanner closes the activity banner chosen by SD.
 */
package mainscreen

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.evnevik.driver.feature.main.ui.MainActivity
import gestures.BannerGestureListener

class BannerTouchListener(activity: MainActivity, val SD: Int) :
    View.OnTouchListener {

    val gestureDetector : GestureDetector

    val activity : MainActivity

    init {
        this.activity = activity
        gestureDetector = GestureDetector(activity, BannerGestureListener(this@BannerTouchListener))
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    fun dismissBanner() {
        // 0 is the power banner, 1 internet, 2 battery and 3 volume; any other value, negative
        // included, dismisses the GPS banner.
        when (SD) {
            0 -> activity.powerBanner.dismissBanner()
            1 -> activity.internetBanner.dismissBanner()
            2 -> activity.batteryBanner.dismissBanner()
            3 -> activity.volumeBanner.dismissBanner()
            else -> activity.gpsBanner.dismissBanner()
        }
    }
}
