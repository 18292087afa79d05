/*
 * Pairs two bitmap caches: one whose set takes a key, bitmap and map, and one whose set also takes
 * an integer size.
 */
package app.memory;

public final class MemoryCachePair {
    public final BitmapCache strongCache;
    public final SizedBitmapCache weakCache;

    public MemoryCachePair(BitmapCache bitmapCache, SizedBitmapCache sizedBitmapCache) {
        this.strongCache = bitmapCache;
        this.weakCache = sizedBitmapCache;
    }
}
