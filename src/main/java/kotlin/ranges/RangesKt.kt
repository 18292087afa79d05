/*
 * Declares a class with no members of its own whose private constructor allows no instances
 * outside it, so all of its behaviour comes from its superclass.
 */
package kotlin.ranges

class RangesKt private constructor() : a_2()
