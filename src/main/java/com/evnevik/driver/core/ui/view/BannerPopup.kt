/*
 * Builds a banner popup for one Banner value and controls when it is shown. The constructor
 * inflates the layout and sets up the window. It then fills in the title, description and icon
 * according to the banner's runtime type, and for three subtypes it also sets colours and a click
 * handler. The instance show forwards to the companion show, which is guarded by the shown flag
 * and may start a BannerCountDown. dismissBanner clears that flag and closes the window, so the
 * same instance can be shown again.
 */
package com.evnevik.driver.core.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evnevik.driver.R
import com.google.android.material.card.MaterialCardView
import androidx.core.content.ContextCompat
import model.Banner
import timers.BannerCountDown
import helpers.AppHelper
import androidx.viewbinding.ViewBindings
import widgets.AccountDeletedBanner
import widgets.BannerClickListener
import widgets.CancelOrderBanner
import widgets.ChatBanner
import widgets.DarkModeBanner
import widgets.JobOfferBanner
import widgets.OutOfZoneBanner
import widgets.PaymentMandateBanner
import widgets.PlannerBanner

/**
 * isPaymentMandate is read only in the constructor, where it picks the description string for the
 * AccountDeletedBanner, DarkModeBanner and PaymentMandateBanner cases; every other branch ignores
 * it.
 */
class BannerPopup(val context: Context, private val banner: Banner, isPaymentMandate: Boolean = false) : PopupWindow() {

  /**
   * Set to true when the companion show first accepts this popup and back to false by
   * dismissBanner; while it is true, show returns without doing anything.
   */
  var shown = false
  var clickListener: () -> Unit = {}

  init {
    // The layout is inflated with no parent, so the root's own layout parameters are not applied
    // and the window size comes from the width and height set below.
    val rootView = LayoutInflater.from(context).inflate(R.layout.popup_banner, null, false)

    // Each required child is looked up by ID; if the layout lacks one, construction fails with a
    // NullPointerException naming the missing resource.
    val bannerCard = ViewBindings.findChildViewById<MaterialCardView>(rootView, R.id.banner_card)
      ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.banner_card))
    val bannerIcon = ViewBindings.findChildViewById<ImageView>(rootView, R.id.banner_icon)
      ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.banner_icon))
    val bannerDescription = ViewBindings.findChildViewById<TextView>(rootView, R.id.banner_description)
      ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.banner_description))
    val bannerTitle = ViewBindings.findChildViewById<TextView>(rootView, R.id.banner_title)
      ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.banner_title))

    contentView = rootView
    height = ViewGroup.LayoutParams.WRAP_CONTENT
    width = ViewGroup.LayoutParams.MATCH_PARENT
    // Zero elevation and a transparent background drawable leave only the card's own appearance.
    // Because the popup is neither focusable nor outside-touchable, it takes no input focus and
    // touches outside it reach the window underneath.
    elevation = 0f
    isOutsideTouchable = false
    isFocusable = false
    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    bannerTitle.apply {
      textAlignment = View.TEXT_ALIGNMENT_VIEW_START
    }

    // Branches on the banner's runtime type. A Banner matching no branch keeps the layout's
    // default text and icon and gets no click listener. All strings, colours and images are
    // referenced by raw integer resource IDs.
    when (banner) {
      is CancelOrderBanner -> {
        bannerTitle.text = context.getString(2131951945)
        bannerDescription.text = context.getString(2131951944)
        bannerIcon.setImageResource(2131165474)
      }
      is ChatBanner -> {
        bannerTitle.text = context.getString(2131952133)
        bannerDescription.text = context.getString(2131952134)
        bannerIcon.setImageResource(2131165438)
      }
      is JobOfferBanner -> {
        bannerTitle.text = context.getString(2131951943)
        bannerDescription.text = context.getString(2131951942)
        bannerIcon.setImageResource(2131165361)
      }
      is OutOfZoneBanner -> {
        bannerTitle.text = context.getString(2131952196)
        bannerDescription.text = context.getString(2131952195)
        bannerIcon.setImageResource(2131165446)
      }
      is PlannerBanner -> {
        bannerTitle.text = context.getString(2131951935)
        bannerDescription.text = context.getString(2131951934)
        bannerIcon.setImageResource(2131165421)
      }
      is AccountDeletedBanner -> {
        // The last three branches share one styling: coloured single-line title and description
        // cut with an ellipsis, a card background colour, and a BannerClickListener built from
        // this popup and a distinct index.
        bannerTitle.text = context.getString(2131951772)
        bannerTitle.setTextColor(ContextCompat.getColor(context, 2131034141))
        bannerTitle.maxLines = 1
        bannerTitle.ellipsize = TextUtils.TruncateAt.END
        // isPaymentMandate chooses between two description strings, here and in the next two
        // branches.
        bannerDescription.text = context.getString(if (isPaymentMandate) 2131951770 else 2131951769)
        bannerDescription.setTextColor(ContextCompat.getColor(context, 2131034140))
        bannerDescription.setMaxLines(1)
        bannerDescription.setEllipsize(TextUtils.TruncateAt.END)
        bannerIcon.setImageResource(2131165475)
        bannerCard.setCardBackgroundColor(ContextCompat.getColor(context, 2131034139))
        // This branch passes index 0; DarkModeBanner passes 1 and PaymentMandateBanner passes 2.
        bannerCard.setOnClickListener(BannerClickListener(this, 0))
      }
      is DarkModeBanner -> {
        bannerTitle.text = context.getString(2131951928)
        bannerTitle.setTextColor(ContextCompat.getColor(context, 2131034141))
        bannerTitle.maxLines = 1
        bannerTitle.ellipsize = TextUtils.TruncateAt.END
        bannerDescription.text = context.getString(if (isPaymentMandate) 2131951927 else 2131951926)
        bannerDescription.setTextColor(ContextCompat.getColor(context, 2131034140))
        bannerDescription.setMaxLines(1)
        bannerDescription.setEllipsize(TextUtils.TruncateAt.END)
        bannerIcon.setImageResource(2131165412)
        bannerCard.setCardBackgroundColor(ContextCompat.getColor(context, 2131034139))
        bannerCard.setOnClickListener(BannerClickListener(this, 1))
      }
      is PaymentMandateBanner -> {
        bannerTitle.setText(context.getString(2131951872))
        bannerTitle.setTextColor(ContextCompat.getColor(context, 2131034141))
        bannerDescription.setMaxLines(1)
        bannerTitle.setEllipsize(TextUtils.TruncateAt.END)
        bannerDescription.setText(
          context.getString(
            if (isPaymentMandate) {
              2131951871
            } else {
              2131951926
            }
          )
        )
        bannerDescription.setTextColor(ContextCompat.getColor(context, 2131034140))
        bannerDescription.setMaxLines(1)
        bannerDescription.setEllipsize(TextUtils.TruncateAt.END)
        bannerIcon.setImageResource(2131165393)
        bannerCard.setCardBackgroundColor(ContextCompat.getColor(context, 2131034139))
        bannerCard.setOnClickListener(BannerClickListener(this, 2))
      }
    }
  }

  /**
   * Clearing shown before closing the window is what allows show to display this popup again.
   */
  fun dismissBanner() {
    shown = false
    dismiss()
  }

  companion object {
    /**
     * Shows the popup at the top of parent's window, offset downwards. It displays nothing if the
     * popup is already marked shown, if parent is null, or if parent has no window token because
     * it is not attached to a window.
     */
    fun show(banner: BannerPopup, parent: ConstraintLayout?, bannerLength: BannerLength = BannerLength.LENGTH_LONG) {
      // The vertical offset below the top edge comes from AppHelper.dpToPx with 100 and the
      // popup's context, and it is computed on every call, including calls that show nothing.
      val yOffset = AppHelper.dpToPx(banner.context, 100)
      if (!banner.shown) {
        banner.shown = true
        if (parent != null && parent.windowToken != null) {
          banner.showAtLocation(parent, Gravity.TOP, 0, yOffset)
          // LENGTH_INFINITE starts no countdown, so the popup stays until it is dismissed. Any
          // other length passes its millis and this popup to a new BannerCountDown.
          if (bannerLength != BannerLength.LENGTH_INFINITE) {
            BannerCountDown(bannerLength.millis, banner).start()
          }
        }
      }
    }
  }

  /**
   * Forwards to the companion show with this popup.
   */
  fun show(parent: ConstraintLayout?, bannerLength: BannerLength = BannerLength.LENGTH_LONG) = show(this, parent, bannerLength)

  /** The kind of banner shown. */
  val type: Banner get() = banner
}
