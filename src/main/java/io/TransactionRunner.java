/*
 * Runs a transform Function2 as a transaction through a Continuation and exposes its
 * DataStoreSource scope.
 */
package io;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import source.DataStoreSource;

public interface TransactionRunner {
    DataStoreSource getScope();

    Object runTransaction(Function2 transform, Continuation continuation);
}
