/*
 * Wraps a response string in its own type, with no other state.
 */
package app.model

class ResponseText(val responseString: String)
