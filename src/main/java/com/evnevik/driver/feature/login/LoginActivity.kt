/*
 * Sets the login layout on an activity that takes its locale handling from BaseLocaleActivity and
 * leaves the flow to that layout.
 */
package com.evnevik.driver.feature.login

import android.os.Bundle
import base.BaseLocaleActivity
import com.evnevik.driver.R

/** Hosts the login navigation graph: login, then what the login leads to. */
class LoginActivity : BaseLocaleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }
}
