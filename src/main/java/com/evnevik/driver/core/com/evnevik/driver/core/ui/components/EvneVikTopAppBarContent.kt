/*
 * Keeps every argument of one EvneVikTopAppBar call, including title, colours, leading icon,
 * enabled state, elevation and click handler, so invoke can repeat that call given only a d_2.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import Q.o_2
import androidx.compose.runtime.d_2
import b0.h_2
import l0.e_2

/**
 * Recomposition entry that calls EvneVikTopAppBar again with the captured arguments and flags.
 */
internal class EvneVikTopAppBarContent(
    private val modifier: h_2,
    private val title: String,
    private val titleColor: Long,
    private val leadingIcon: e_2,
    private val leadingIconTint: Long,
    private val trailingIconTint: Long,
    private val enabled: Boolean,
    private val elevation: Float,
    private val onClick: () -> Unit,
    private val changedFlags: Int,
    private val changedFlags1: Int,
) : (d_2, Int) -> Unit {
    override fun invoke(p1: d_2, p2: Int) {
        // Arguments go out in constructor order. Only changedFlags is altered: bit 1 is set and
        // the result goes through o_2.w, so 0x4 becomes o_2.w(0x5). changedFlags1 is passed
        // unchanged.
        EvneVikTopAppBar(
            modifier,
            title,
            titleColor,
            leadingIcon,
            leadingIconTint,
            trailingIconTint,
            enabled,
            elevation,
            onClick,
            p1,
            o_2.w(changedFlags or 1),
            changedFlags1,
        )
    }
}
