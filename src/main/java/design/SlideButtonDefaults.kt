/*
 * Holds the default variant flag for the slide button.
 */
package design

import variant.BooleanParam

object SlideButtonDefaults {
    /** The home slider's look: the one that asks to slide to start. */
    val content = BooleanParam(false)
}
