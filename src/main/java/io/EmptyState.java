/*
 * DataState with no fields; all users share the static INSTANCE.
 */
package io;

public final class EmptyState extends DataState {
    public static final EmptyState INSTANCE = new EmptyState();
}
