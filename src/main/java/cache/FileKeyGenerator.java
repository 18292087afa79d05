/*
 * Builds a cache key from a File's path, adding ":" and its last-modified time when
 * includeLastModified is set, so an edited file gets a new key; options are not read.
 */
package cache;

import java.io.File;

import request.RequestOptions;

public final class FileKeyGenerator implements KeyGenerator {
    public final boolean includeLastModified;

    public FileKeyGenerator(boolean includeLastModified) {
        this.includeLastModified = includeLastModified;
    }

    public final String createKey(Object data, RequestOptions options) {
        // data must be a java.io.File; anything else fails here with ClassCastException.
        File file = (File) data;
        if (this.includeLastModified) {
            return file.getPath() + ":" + file.lastModified();
        }
        return file.getPath();
    }
}
