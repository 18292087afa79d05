/*
 * ResultWrapper that holds one DataState, fixed at construction.
 */
package io;

public final class StateWrapper extends ResultWrapper {
    public final DataState state;

    public StateWrapper(DataState dataState) {
        this.state = dataState;
    }
}
