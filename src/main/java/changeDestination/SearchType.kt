package changeDestination

/** How the driver picks the new destination on the change-destination screen. */
sealed class SearchType

/** Typing an address and picking one of the predictions. */
object DefaultSearchType : SearchType()

/** Moving the map under the pin. */
object AlternativeSearchType : SearchType()

/** Back to the search field after a chosen place could not be used. */
object ShowSearch : SearchType()

/** The search mode taken after a FallbackResult. */
object FallbackSearchType : SearchType()
