/*
 * Reads a string attribute, resolving resource references through Lokalise and returning literal
 * attribute text unchanged.
 */
package extensions

import android.content.res.TypedArray
import com.lokalise.sdk.LokaliseResources

/** The text of a string attribute, taken through Lokalise when the attribute names a string resource. */
fun TypedArray.getLokaliseText(index: Int, resources: LokaliseResources): String? {
    // An id of 0 means the attribute holds plain text or is unset.
    val id = getResourceId(index, 0)
    return if (id != 0) resources.getString(id) else getString(index)
}
