/*
 * Returns one shared a_2 instance, creating it on the first call.
 */
package view.factory

import collection.CollectionUtils
import java.util.ArrayList

/**
 * The first call builds the instance from an empty list and two true flags and stores it in a_2.e;
 * later calls return that stored instance.
 */
fun getReflectiveFallbackViewCreator2(): io.github.inflationx.viewpump.a_2 {
    return io.github.inflationx.viewpump.a_2.e ?: io.github.inflationx.viewpump.a_2(
        CollectionUtils.toList(ArrayList<Any>()),
        true,
        true
    ).also { io.github.inflationx.viewpump.a_2.e = it }
}
