/*
 * Walks a CharArray from index 0, returning each element once, and throws NoSuchElementException
 * after the last one.
 */
package primitive.iterators

import java.util.NoSuchElementException

/**
 * An iterator over the char values of an array.
 */
internal class CharArrayIterator(private val array: CharArray) : CharIterator() {
    private var index = 0
    override fun nextChar(): Char {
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
