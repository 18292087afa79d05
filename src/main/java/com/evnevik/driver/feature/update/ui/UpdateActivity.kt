package com.evnevik.driver.feature.update.ui

import search.AnalyticsTracker
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBindings
import base.BaseLocaleActivity
import com.evnevik.driver.R
import com.google.android.material.button.MaterialButton
import update.result.UpdateResultCallback

    /**
     * Screen shown when an update is required; it only offers a button that starts the update.
     */
    class UpdateActivity: BaseLocaleActivity() {
        private lateinit var binding: MaterialButton

        /**
         * Registered at construction because result launchers must exist before the activity
         * starts.
         */
        val updateLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            UpdateResultCallback(this)
        )
        /**
         * Tries the store app first and falls back to the web page if no app handles the market
         * scheme.
         */
        fun openPlayStore() {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                // This second start is not guarded; if nothing handles the web link either, it
                // throws.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }

        /**
         * Order matters: super.onCreate runs before views are bound and the button is wired.
         */
        protected override fun onCreate(bundle: Bundle?) {
            super.onCreate(bundle)

            val layout = inflateLayout()
            binding = bindViews(layout)
            setContentView(layout)
            startUpdateFlow()
            // Logged on every creation, including recreation after a configuration change.
            AnalyticsTracker.logEvent(this, "forced_update", null)
        }

        fun inflateLayout(): View {
            val inflate: View = getLayoutInflater().inflate(R.layout.activity_new_version_ui, null, false)
            return inflate
        }

        /**
         * Each required view is checked in turn; id holds the one being checked, for the error
         * message.
         */
        fun bindViews(view: View): MaterialButton {
            var id = R.id.updateButton
            val updateButton = ViewBindings.findChildViewById<MaterialButton>(view, id)

            if (updateButton != null) {
                id = R.id.iv_update
                val ivUpdate = ViewBindings.findChildViewById<ImageView>(view, id)

                if (ivUpdate != null) {
                    id = R.id.tv_title
                    val tvTitle = ViewBindings.findChildViewById<TextView>(view, id)

                    if (tvTitle != null) {
                        id = R.id.tv_version
                        val tvVersion = ViewBindings.findChildViewById<TextView>(view, id)

                        if (tvVersion != null) {
                            return updateButton
                        }
                    }
                }
            }

            // Reached when any required view is absent; the message names the first missing id.
            val resourceName = view.getResources().getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }

        /** Adds listener for the update button to start the flow for immediate update.  */
        fun startUpdateFlow() {
            binding
                .setOnClickListener(UpdateButtonListener(this))
        }

        companion object {
            val requestCode: Int = 0
        }
    }
