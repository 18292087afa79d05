/*
 * Shows a forced-update screen and drives Google Play's in-app update from it. onCreate prepares
 * the Hilt saved-state holder, inflates and checks the layout, attaches UpdateButtonListener to
 * the button and logs a forced_update event. A click asks Play for update info.
 * UpdateFlowResultHandler then either starts an immediate update through updateLauncher, whose
 * results go to UpdateResultCallback, or calls openPlayStore. The saved-state holder is cleared in
 * onDestroy.
 */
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import base.BaseLocaleActivity
import com.evnevik.driver.R
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import update.result.UpdateResultCallback

    class UpdateActivity: BaseLocaleActivity(), GeneratedComponentManager<Any> {
        /**
         * Saved-state holder taken from the component manager; it stays null when the application
         * is not a GeneratedComponentManager, and it is cleared in onDestroy.
         */
        private var viewModel: SavedStateHandleHolder? = null
        /**
         * Volatile so that a manager created on one thread is seen by another thread reading it
         * outside the lock.
         */
        @Volatile
        private var componentManager: ActivityComponentManager? = null
        private val lock = Any()
        var injected = false
        private lateinit var binding: UpdateViews

        /**
         * Registered as a property initializer, so registration happens during construction and
         * before the activity is started, as the Activity Result API requires.
         */
        val updateLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            UpdateResultCallback(this)
        )
        override fun generatedComponent(): Any {
            return getComponentManager().generatedComponent()
        }

        /**
         * Lazily creates one ActivityComponentManager with double-checked locking: the second null
         * check inside the lock stops two racing threads from each creating one.
         */
        fun getComponentManager(): ActivityComponentManager {
            if (componentManager == null) {
                synchronized(lock) {
                    if (componentManager == null) componentManager = ActivityComponentManager(this)
                }
            }
            return componentManager!!
        }

        /**
         * Opens the app's store page with the market scheme; when no installed app handles it,
         * retries with the web URL for the same package.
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
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }

        /**
         * Order matters: initViewModel runs super.onCreate first, and bindViews must set binding
         * before startUpdateFlow reads the lateinit property.
         */
        protected override fun onCreate(bundle: Bundle?) {
            initViewModel(bundle)

            val layout = inflateLayout()
            binding = bindViews(layout)
            setContentView(layout)
            startUpdateFlow()
            AnalyticsTracker.logEvent(this, "forced_update", null)
        }

        private fun initViewModel(bundle: Bundle?) {
            super.onCreate(bundle)
            if (application is GeneratedComponentManager<*>) {
                val holder: SavedStateHandleHolder = getComponentManager().savedStateHandleHolder
                viewModel = holder
                // Give the holder this activity's creation extras when it has none yet.
                if (holder.isInvalid) {
                    holder.setExtras(defaultViewModelCreationExtras)
                }
            }
        }

        fun inflateLayout(): View {
            val inflate: View = getLayoutInflater().inflate(R.layout.activity_new_version_ui, null, false)
            return inflate
        }

        /**
         * Looks up each required view in turn and keeps only the button and the root. id always
         * holds the last id tried, so if tv_title is missing, the exception names tv_title's
         * resource.
         */
        fun bindViews(view: View): UpdateViews {
            var id = R.id.updateButton
            val updateButton = ViewBindings.findChildViewById<MaterialButton>(view, id)

            if (updateButton != null) {
                id = R.id.iv_update
                val ivUpdate = ViewBindings.findChildViewById<ImageView>(view, id)

                if (ivUpdate != null) {
                    val constraintLayout = view as ConstraintLayout
                    id = R.id.tv_title
                    val tvTitle = ViewBindings.findChildViewById<TextView>(view, id)

                    if (tvTitle != null) {
                        id = R.id.tv_version
                        val tvVersion = ViewBindings.findChildViewById<TextView>(view, id)

                        if (tvVersion != null) {
                            return UpdateViews(
                                updateButton,
                                constraintLayout
                            )
                        }
                    }
                }
            }

            val resourceName = view.getResources().getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }

        /** Adds listener for the update button to start the flow for immediate update.  */
        fun startUpdateFlow() {
            binding.target
                .setOnClickListener(UpdateButtonListener(this))
        }

        /**
         * Clears the holder only when initViewModel set one.
         */
        protected override fun onDestroy() {
            super.onDestroy()
            if (viewModel != null) {
                viewModel!!.clear()
            }
        }

        companion object {
            val requestCode: Int = 0
        }
    }
