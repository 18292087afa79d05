/*
 * Contract for taking instances from a pool and handing them back.
 */
package util;

public interface Pool
{
    boolean release(final Object instance);

    Object acquire();
}
