/*
 * DataState that carries the Throwable given at construction.
 */
package io;

public final class FailureState2 extends DataState {
    public final Throwable error;

    public FailureState2(Throwable error) {
        this.error = error;
    }
}
