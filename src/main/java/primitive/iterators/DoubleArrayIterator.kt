/*
 * Walks a DoubleArray from index 0, returning each element once, and throws NoSuchElementException
 * after the last one.
 */
package primitive.iterators

import java.util.NoSuchElementException

/**
 * An iterator over the double values of an array.
 */
internal class DoubleArrayIterator(private val array: DoubleArray) : DoubleIterator() {
    private var index = 0
    override fun nextDouble(): Double {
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
