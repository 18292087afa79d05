/*
 * A sealed set of two variants, so a when over them is exhaustive.
 */
package variant

/** The look of a Slider: the default one, or one whose label follows a flag. */
sealed class SliderVariant

object NullParam : SliderVariant()

class BooleanParam(val value: Boolean) : SliderVariant()
