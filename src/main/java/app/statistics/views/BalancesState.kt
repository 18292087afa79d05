/*
 * Sealed statistics page states: loading and error are singletons, and empty is a class.
 */
package app.statistics.views

/** What a statistics page shows: progress, no data, an error, or one of the Show*Event results. */
sealed class BalancesState

object LoadingState : BalancesState()

/**
 * EmptyState is a class, not an object: each instance is distinct, so test for it with is rather
 * than ==.
 */
class EmptyState : BalancesState()

object ErrorState : BalancesState()
