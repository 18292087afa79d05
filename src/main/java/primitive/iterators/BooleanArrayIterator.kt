/*
 * Walks a BooleanArray from index 0, returning each element once, and throws
 * NoSuchElementException after the last one.
 */
package primitive.iterators

import java.util.NoSuchElementException

/**
 * An iterator over the boolean values of an array.
 */
internal class BooleanArrayIterator(private val array: BooleanArray) : BooleanIterator() {
    private var index = 0
    override fun nextBoolean(): Boolean {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so a failed call leaves index at array.size.
            index--
            throw NoSuchElementException(e.message)
        }
    }

    override fun hasNext(): Boolean {
        return index < array.size
    }
}
