package button

/** The look of an EvneVikButton: filled, outlined, text-only or a warning fill. */
enum class ButtonType { PRIMARY, SECONDARY, TERTIARY, DANGER }
