/*
 * Wraps a single target object whose type depends on kind, and each method casts target to the
 * type it needs, so calling a method on a holder of the wrong kind can fail with
 * ClassCastException. The int constructor builds either a set (kind 6), which updateMembership
 * needs, or a deque, which addLimited needs. Kind 1 wraps a k_2 for drawPainter. The accessor
 * methods read the g0_2 that the kind 3 constructor stores.
 */
package app.account

import C.l_2

import E.k_2

import Q.M

import T2.e_2

import android.content.Context

import e6.J
import app.work.Q_2
import app.work.b0_2
import app.work.g0_2
import app.work.o0_2
import app.work.p1_2
import app.work.x_2

import g0.f_2

import h.I_2

import i3.i

import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.IdentityHashMap

import l3.p_2
import l3.v_2
import l3.y_2

import z.q_2

abstract class ValueHolder(val target: Any?, val kind: Int) : q_2, e_2, o0_2, l3.q_2 {
    override fun t(): List<Any?> = target as List<Any?>

    /**
     * True for an empty list, or for exactly one element whose c() returns true; two or more
     * elements always give false.
     */
    override fun u(): Boolean {
        val actions = t()
        return actions.isEmpty() || actions.size == 1 && (actions[0] as a3.a_2).c()
    }

    override fun q(factory: v_2): p_2 = l3.c_2(target as y_2, 2)

    abstract fun applyLayout(layout: l_2)
    abstract fun measureChild(layout: l_2, scope: yb.y_2)

    /**
     * H5.v_2.j receives the listener only after the primary constructor has stored it as target
     * with kind 3.
     */
    constructor(countListener: g0_2) : this(countListener, 3) {
        H5.v_2.j(countListener)
    }

    // Kind 6 tracks members by identity; every other kind is a bounded queue.
    constructor(kind: Int) : this(
        when (kind) {
            // ArrayDeque(20) only sets the starting capacity; the limit of 20 comes from
            // addLimited.
            6 -> Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
            else -> ArrayDeque<Any?>(20)
        },
        kind
    )

    override fun toString(): String = when (kind) {
        2 -> {
            val list = target as List<*>
            val value = StringBuilder()
            // An empty list yields an empty string, not "values=[]".
            if (list.isNotEmpty()) value.append("values=").append(Arrays.toString(list.toTypedArray()))
            value.toString()
        }
        else -> super.toString()
    }

    /**
     * Reads C, passes it to g0_2.d, then calls E(); zzl returns the same object after the same
     * check.
     */
    fun flushQueue() {
        val taskQueue = (target as g0_2).C
        g0_2.d(taskQueue)
        taskQueue.E()
    }

    fun getFirstField(): Q_2 {
        val first = (target as g0_2).A
        g0_2.c(first)
        return first
    }

    fun getSecondField(): p1_2 {
        val second = (target as g0_2).E
        g0_2.c(second)
        return second
    }

    override fun zza(): Context = (target as g0_2).t

    override fun zzj(): J {
        val logger = (target as g0_2).B
        g0_2.d(logger)
        return logger
    }

    override fun zzd(): x_2 = (target as g0_2).y

    override fun zzb(): L5.a_2 = (target as g0_2).G

    override fun zzl(): b0_2 {
        val taskQueue = (target as g0_2).C
        g0_2.d(taskQueue)
        return taskQueue
    }

    constructor(accountMeta: AccountMeta) : this(accountMeta, 0) {}

    abstract fun onLastRemoved()

    abstract fun onFirstAdded()

    constructor(animating: Boolean, animatable: M) : this(k_2(animating, animatable), 1) {}

    /**
     * previousSize is read before the change, so onFirstAdded fires only on a move from empty, and
     * onLastRemoved only when a value was really removed from a one-element set. Example: adding x
     * to an empty set calls onFirstAdded, adding x again calls nothing, and removing y from {x}
     * calls nothing.
     */
    fun updateMembership(value: Any?, added: Boolean) {
        val currentSet = target as MutableSet<Any?>
        val previousSize = currentSet.size

        if (added) {
            currentSet.add(value)
            if (previousSize == 0) onFirstAdded()
        } else if (currentSet.remove(value) && previousSize == 1) {
            onLastRemoved()
        }
    }

    fun drawPainter(
        contentScale: j0.e_2,
        alpha1: Float,
        colorFilter1: Long
    ) {
        val state = target as k_2
        val bounded = state.a_3
        // A NaN alpha1 selects N.d_2.a with the scope's d(); any other value goes through
        // contentScale.t.
        val radius = if (alpha1.isNaN()) N.d_2.a(contentScale, bounded, contentScale.d()) else contentScale.t(alpha1)
        val alpha = ((state.c as androidx.compose.animation.core.a_2).d() as Number).toFloat()
        // An alpha at or below zero, or NaN, skips drawing entirely.
        if (alpha > 0f) {
            val color = h0.q_2.b(colorFilter1, alpha)
            if (bounded) {
                // Clip to the scope's size while drawing, then restore the previous state.
                val width = f_2.e(contentScale.d())
                val height = f_2.c(contentScale.d())
                val drawContext = contentScale.x()
                val previousSize = drawContext.u()
                drawContext.s().n()
                ((drawContext.t as I_2).u as Z.e_2).s().g(0f, 0f, width, height, 1)
                // Same call as the unbounded branch, placed between n() and i() so the clip above
                // covers only this draw.
                j0.d_2.c(contentScale, color, radius, 0L, null, 124)
                drawContext.s().i()
                drawContext.D(previousSize)
            } else {
                j0.d_2.c(contentScale, color, radius, 0L, null, 124)
            }
        }
    }

    fun addLimited(element: i) {
        val queue = target as ArrayDeque<Any?>
        // Once 20 elements are held, further offers are dropped silently and older ones stay.
        if (queue.size < 20) {
            queue.offer(element)
        }
    }
}
