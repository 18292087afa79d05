package resources.cache

import android.content.res.Resources

/**
 * Key class for lookups depending both on a theme and a resource id.
 *
 * @property theme, resources' theme
 * @property id, resource identifier value
 */
internal data class ThemeKey(val theme: Resources.Theme, val id: Int) {
    /**
     * Prints as Key(...) rather than the generated ThemeKey(...) form.
     */
    override fun toString(): String = "Key(theme=$theme, id=$id)"
}
