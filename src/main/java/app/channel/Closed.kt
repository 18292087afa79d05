/*
 * Marks a closed channel and holds an optional cause. Equality compares causes, and a null cause
 * hashes to 0.
 */
package app.channel

class Closed(@JvmField val cause: Throwable?) : FailureMarker() {
       override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
       override fun hashCode(): Int = cause.hashCode()
       override fun toString(): String = "Closed($cause)"
   }
