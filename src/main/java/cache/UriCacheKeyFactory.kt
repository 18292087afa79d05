package cache

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import request.RequestOptions

class UriCacheKeyFactory : ChartPopupListener {

    override fun createCacheKey(data: Any, request: RequestOptions): String {
        // Callers must pass a Uri; anything else fails this cast.
        val uri = data as Uri
        // Resource URIs carry the night-mode bits so that each UI mode gets its own key.
        if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            val uiMode = request.context.resources.configuration.uiMode
            // Masking keeps only the night bits, so e.g. a night-mode configuration yields a key
            // ending in the night value while other uiMode bits do not split the cache.
            return "$uri-${uiMode and Configuration.UI_MODE_NIGHT_MASK}"
        }
        return data.toString()
    }
}
