/*
 * Wraps a LocaleHolder so that keys compare, hash and print by their locale's BCP 47 language tag,
 * and locales with the same tag match as one key.
 */
package locale

class LocaleKey(val locale: LocaleHolder) {
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is LocaleKey) return false
        if (this === other) return true
        return locale.locale.toLanguageTag() == other.locale.locale.toLanguageTag()
    }

    override fun hashCode(): Int {
        return locale.locale.toLanguageTag().hashCode()
    }

    override fun toString(): String {
        return locale.locale.toLanguageTag()
    }
}
