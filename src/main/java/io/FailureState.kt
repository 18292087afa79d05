/*
 * A DataState that holds the Throwable given as finalException.
 */
package io

class FailureState(val finalException: Throwable) : DataState()
