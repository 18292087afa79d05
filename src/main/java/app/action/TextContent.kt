/*
 * Immutable value grouping a title, a message and a summary text.
 */
package app.action

data class TextContent(val title: CharSequence, val message: CharSequence, val summary: CharSequence)
