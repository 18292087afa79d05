package resources.cache

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A pair composed of an [ImageVector] instance and its configuration flags.
 *
 * @property imageVector the cached vector image.
 * @property configFlags the configuration flags stored with the vector.
 */
internal data class ImageVectorEntry(val imageVector: ImageVector, val configFlags: Int)
