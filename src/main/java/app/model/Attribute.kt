/*
 * Holds a named attribute value with its type; the custom string form prints primitive and object
 * arrays element by element instead of as a type-and-hash string.
 */
package app.model

import com.moengage.core.internal.model.AttributeType
import java.util.Arrays
import org.json.JSONArray

data class Attribute(
    val name: String,
    val value: Any,
    val attributeType: AttributeType
) {
    /**
     * Keeps the name and type and replaces only the value with the given JSON array.
     */
    fun copyWithArrayValue(array: JSONArray): Attribute {
        return Attribute(name, array, attributeType)
    }

    /**
     * Each array kind needs its own Arrays.toString overload; any other value uses its own
     * toString.
     */
    override fun toString(): String {
        return "Attribute(name='$name', value=${
            when (value) {
                is FloatArray -> Arrays.toString(value)
                is IntArray -> Arrays.toString(value)
                is ShortArray -> Arrays.toString(value)
                is DoubleArray -> Arrays.toString(value)
                is LongArray -> Arrays.toString(value)
                is Array<*> -> Arrays.toString(value)
                else -> value.toString()
            }
        }, attributeType=$attributeType)"
    }
}
