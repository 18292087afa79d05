/*
 * Always reports Size.ZERO, and every instance compares equal and hashes the same because each
 * holds that same size.
 */
package layout3

class DefaultSizeSource : SizeProvider {

    val size: Size = Size.ZERO

    override suspend fun getSize(): Size = size

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is DefaultSizeSource) {
            size == other.size
        } else false
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }
}
