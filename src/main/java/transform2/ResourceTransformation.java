/*
 * Converts one resource handle into another under the given load options.
 */
package transform2;

import engine.ResourceHandle;

import loading.LoadOptions;

public interface ResourceTransformation {
     public abstract ResourceHandle transform(ResourceHandle resource, LoadOptions options);
}
