/*
 * Iterates either the elements of a LongArray or the keys of a LongSparseArray, with the choice
 * fixed by the constructor used. Both sources share one position counter.
 */
package primitive.iterators

import android.util.LongSparseArray

import java.util.NoSuchElementException

/**
 * An iterator over the long values of an array or the keys of a LongSparseArray.
 */
internal class LongArrayIterator
private constructor(
    private val kind: Int,
    private val source: Any
) : LongIterator() {
    constructor(array: LongArray) : this(0, array)
    // Yields keys, not values, in the sparse array's index order.
    constructor(array: LongSparseArray<*>) : this(1, array)

    private var index: Int = 0
    override fun nextLong(): Long {
        return when (kind) {
            0 -> {
                try {
                    (source as LongArray)[index++]
                } catch (e: ArrayIndexOutOfBoundsException) {
                    // Undoes the increment so a failed call leaves index at the array size.
                    index--
                    throw NoSuchElementException(e.message)
                }
            }
            else -> {
                (source as LongSparseArray<*>).keyAt(index++)
            }
        }
    }

    override fun hasNext(): Boolean {
        return when (kind) {
            0 -> {
                index < (source as LongArray).size
            }
            else -> {
                index < (source as LongSparseArray<*>).size()
            }
        }
    }
}
