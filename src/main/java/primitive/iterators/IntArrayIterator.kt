/*
 * Iterates either the elements of an IntArray or the keys of a SparseIntArray, with the choice
 * fixed by the constructor used. Both sources share one position counter.
 */
package primitive.iterators

import java.util.NoSuchElementException

import android.util.SparseIntArray

/**
 * An iterator over the int values of an array or the keys of a sparse array.
 */
internal class IntArrayIterator
private constructor(
    private val kind: Int,
    private val source: Any
) : IntIterator() {
    constructor(array: IntArray) : this(0, array)
    // Yields keys, not values, in the sparse array's index order.
    constructor(sparseArray: SparseIntArray) : this(1, sparseArray)

    private var index: Int = 0
    override fun nextInt(): Int {
        return when (kind) {
            0 -> {
                try {
                    (source as IntArray)[index++]
                } catch (e: ArrayIndexOutOfBoundsException) {
                    // Undoes the increment so a failed call leaves index at the array size.
                    index--
                    throw NoSuchElementException(e.message)
                }
            }
            else -> {
                (source as SparseIntArray).keyAt(index++)
            }
        }
    }

    override fun hasNext(): Boolean {
        return when (kind) {
            0 -> {
                index < (source as IntArray).size
            }
            else -> {
                index < (source as SparseIntArray).size()
            }
        }
    }
}
