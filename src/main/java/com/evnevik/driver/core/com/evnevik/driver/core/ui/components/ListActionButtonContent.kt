/*
 * Stores all fourteen arguments of one ListActionButton call, plus three flag words, so invoke can
 * repeat that call with just a d_2.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import Q.o_2
import androidx.compose.runtime.d_2
import b0.h_2
import l0.e_2

internal class ListActionButtonContent(
    private val modifier: h_2,
    private val text: String,
    private val subtitle: String,
    private val icon: e_2,
    private val trailingIcon: e_2,
    private val textColor: Long,
    private val iconColor: Long,
    private val enabled: Boolean,
    private val selected: Boolean,
    private val expanded: Boolean,
    private val visible: Boolean,
    private val loading: Boolean,
    private val onClick: () -> Unit,
    private val clickable: Boolean,
    private val changedFlags: Int,
    private val changedFlags1: Int,
    private val defaultFlags: Int,
) : (d_2, Int) -> Unit {
    override fun invoke(p1: d_2, p2: Int) {
        // Unlike the other wrappers here, both flag words pass through o_2.w, and only the first
        // has bit 1 set. For example, changedFlags 0x6 and changedFlags1 0 become o_2.w(0x7) and
        // o_2.w(0). defaultFlags is passed raw.
        ListActionButton(
            modifier,
            text,
            subtitle,
            icon,
            trailingIcon,
            textColor,
            iconColor,
            enabled,
            selected,
            expanded,
            visible,
            loading,
            onClick,
            clickable,
            p1,
            o_2.w(changedFlags or 1),
            o_2.w(changedFlags1),
            defaultFlags,
        )
    }
}
