/*
 * Draws one icon by looking up a painter and a tint color through ResourceHelpers and CommonUtils
 * from fixed resource ids, then handing both to i.a. When (p2 and 0xb) equals 2 (for example p2 =
 * 2, but not 3) and app.compat.I() is true, it calls app.compat.W() instead.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.material3.i
import androidx.compose.runtime.Composer

import res.ResourceHelpers

import util.CommonUtils

import kotlin.Unit
import kotlin.jvm.functions.Function2

internal object SumInputFieldLambda1 : Function2<Composer, Int, Unit> {
    override operator fun invoke(p1: Composer, p2: Int) {
        if ((p2 and 0xb) == 2 && app.compat.I()) {
            app.compat.W()
        } else {
            val painter = ResourceHelpers.painterResource(2131165411, p1)
            val tint = CommonUtils.colorResource(2131034297, p1)
            i.a(painter, null, null, tint, p1, 56, 0x4)
        }
        return Unit
    }
}
