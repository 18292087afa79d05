/*
 * Walks a ShortArray from index 0, returning each element once, and throws NoSuchElementException
 * after the last one.
 */
package primitive.iterators

import java.util.NoSuchElementException

/**
 * An iterator over the short values of an array.
 */
internal class ShortArrayIterator(private val array: ShortArray) : ShortIterator() {
    private var index = 0
    override fun nextShort(): Short {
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
