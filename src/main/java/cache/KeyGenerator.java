/*
 * Turns a request's data and its RequestOptions into a String cache key.
 */
package cache;

import request.RequestOptions;

public interface KeyGenerator {
    String createKey(Object data, RequestOptions options);
}
