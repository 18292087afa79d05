/*
 * A one-shot timer that dismisses a BannerPopup.
 */
package timers

import android.os.CountDownTimer
import com.evnevik.driver.core.ui.view.BannerPopup

/** Dismisses a banner once its length has passed. */
class BannerCountDown(millis: Long, private val banner: BannerPopup) : CountDownTimer(millis, millis) {
    /**
     * The interval equals the full length, so ticks do no work and only onFinish matters.
     */
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        banner.dismissBanner()
    }
}
