/*
 * Declares a class with no body whose private constructor stops any other code from creating
 * instances, so it has only the members it inherits.
 */
package kotlin.collections

import hb.f_2

class CollectionsKt private constructor() : f_2()
