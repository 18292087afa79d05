/*
 * Single shared instance of an l_2 subclass that adds no members of its own.
 */
package splash;

import Ub.l_2;

public final class DefaultFilterChain extends l_2 {
    public static final DefaultFilterChain instance = new DefaultFilterChain();

    private DefaultFilterChain() {
    }
}
