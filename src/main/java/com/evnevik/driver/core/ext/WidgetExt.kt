/*
 * Gives views a gone() call that hands the view to gone(view).
 */
package com.evnevik.driver.core.ext

import android.view.View

fun View.gone() = gone(this)
