/*
 * Cache of bitmaps keyed by memory-cache keys, with a map stored per entry and trimming by memory
 * level.
 */
package app.memory;

import android.graphics.Bitmap;

import coil.memory.MemoryCache$Key;

import java.util.Map;

public interface BitmapCache {
    ChartPopupListener get(MemoryCache$Key key);

    void set(MemoryCache$Key key, Bitmap bitmap, Map map);

    void trimMemory(int level);
}
