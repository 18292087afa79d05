/*
 * Creates a new viewmodel.Closer on each call to get.
 */
package di;

public final class ReceiverProvider implements providers.InstanceSource {
    public final Object get() {
        return new viewmodel.Closer();
    }
}
