/*
 * Transformation chosen by kind: kind 0, the shared IDENTITY, returns the resource unchanged. Any
 * other kind takes the GIF data held by the resource's GifDrawable decoder and returns it as a
 * ByteArrayResource.
 */
package transform2;

import buffers.ArraySlice;
import buffers.ByteBufferHelper;

import bytes.ByteArrayResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import engine.ResourceHandle;

import gif.GifFrameSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import loading.LoadOptions;

public final class ResourceConverter
    implements ResourceTransformation
{
    /**
     * Shared instance for kind 0, returning its input unchanged.
     */
    public static final ResourceConverter IDENTITY = new ResourceConverter(0);

    public final int kind;
    
    public ResourceConverter(final int kind) {
        this.kind = kind;
    }
    
    @Override
    public final ResourceHandle transform(final ResourceHandle resource, final LoadOptions options) {
        switch (this.kind) {
            default: {
                // The resource must hold a GifDrawable, or the cast throws ClassCastException.
                ByteBuffer buffer = ((GifFrameSource) ((GifDrawable) resource.get()).t.b).decoder.data.asReadOnlyBuffer();
                int bufferSize = ByteBufferHelper.bufferSize;
                ArraySlice slice;
                if (!buffer.isReadOnly() && buffer.hasArray()) {
                    byte[] array = buffer.array();
                    int arrayOffset = buffer.arrayOffset();
                    int limit = buffer.limit();
                    slice = new ArraySlice();
                    slice.data = array;
                    slice.offset = arrayOffset;
                    slice.limit = limit;
                } else {
                    slice = null;
                }
                // Use the backing array directly only when it holds exactly the buffer's bytes.
                byte[] bytes;
                if (slice != null && slice.offset == 0 && slice.limit == ((byte[]) slice.data).length) {
                    bytes = buffer.array();
                } else {
                    // Copies from index 0 to the limit regardless of the current position.
                    // Example: a limit of 1024 yields a new 1024-byte array.
                    ByteBuffer copy = buffer.asReadOnlyBuffer();
                    bytes = new byte[copy.limit()];
                    ((Buffer) copy).position(0);
                    copy.get(bytes);
                }
                return new ByteArrayResource(bytes);
            }
            case 0:
                return resource;
        }
    }
}
