/*
 * Declares singleton Banner kinds, which compare by identity because each is an object, and a
 * click listener for a BannerPopup.
 */
package widgets

import android.view.View
import com.evnevik.driver.core.ui.view.BannerPopup
import model.Banner

/** No internet connection. */
object JobOfferBanner : Banner()

/** Battery low and not charging. */
object CancelOrderBanner : Banner()

/** Power saver on. */
object ChatBanner : Banner()

/** Ringer silent or on vibrate. */
object OutOfZoneBanner : Banner()

/** GPS switched off. */
object PlannerBanner : Banner()

/** Account holder: documents pending. */
object AccountDeletedBanner : Banner()

/** Account holder: documents declined. */
object DarkModeBanner : Banner()

/** Account holder: documents to be sent again. */
object PaymentMandateBanner : Banner()

/** A tap on a clickable (account) banner runs the banner's click listener; kind is the banner. */
class BannerClickListener(private val banner: BannerPopup, private val kind: Int) : View.OnClickListener {
    /**
     * Every tap calls the popup's clickListener function, whatever view it comes from.
     */
    override fun onClick(v: View?) {
        banner.clickListener()
    }
}
