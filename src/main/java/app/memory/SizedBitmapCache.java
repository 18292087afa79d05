/*
 * Same shape as BitmapCache, except that each set call also passes an integer size for the entry.
 */
package app.memory;

import android.graphics.Bitmap;

import coil.memory.MemoryCache$Key;

import java.util.Map;

public interface SizedBitmapCache {
    ChartPopupListener get(MemoryCache$Key key);

    void set(MemoryCache$Key key, Bitmap bitmap, Map map, int size);

    void trimMemory(int level);
}
