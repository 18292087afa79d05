package io;

/**
 * Pairs a value with its hash from storage time. A null value counts as hash 0.
 */
public final class MutationGuard extends DataState {
    public final Object value;
    public final int hash;

    public MutationGuard(Object value, int hash) {
        this.value = value;
        this.hash = hash;
    }

    // Fails when the value's hash no longer matches the one it was stored with
    public final void checkUnchanged() {
        Object obj = this.value;
        if (!(this.hash == (obj != null ? obj.hashCode() : 0))) {
            throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.".toString());
        }
    }
}
