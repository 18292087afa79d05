/*
 * SimplePool whose acquire and release each run under one private lock, so several threads can
 * share the pool; the empty and full behavior comes from SimplePool.
 */
package util;

import androidx.core.util.Pools.SimplePool;

public final class SynchronizedPool extends SimplePool
{
    public final Object lock;
    
    public SynchronizedPool(final int capacity) {
        super(capacity);
        this.lock = new Object();
    }
    
    @Override
    public final Object acquire() {
        synchronized (this.lock) {
            return super.acquire();
        }
    }
    
    @Override
    public final boolean release(final Object instance) {
        synchronized (this.lock) {
            return super.release(instance);
        }
    }
}
