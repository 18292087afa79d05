/*
 * Glide transformation that leaves every image unchanged: transform returns its input resource as
 * is, and nothing is added to the disk cache key, so the shared INSTANCE can fill any slot that
 * requires a Transformation.
 */
package transform;

import com.bumptech.glide.GlideContext;

import load.Transformation;

import engine.Resource;

import java.security.MessageDigest;

public final class NoOpTransformation implements Transformation {
    public static final NoOpTransformation INSTANCE = new NoOpTransformation();

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public final Resource transform(GlideContext context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }
}
