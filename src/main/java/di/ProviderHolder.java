/*
 * Holds the AppComponent, a reference to itself, and an InstanceSource built around a
 * ReceiverProvider, which yields viewmodel.Closer objects.
 */
package di;

public final class ProviderHolder implements components.ActivityBuilderEntry, components.LifecycleEntry, generated.ComponentMarker {
    public final AppComponent appComponentImpl;
    public final ProviderHolder manageAppComponentImpl = this;
    public final providers.InstanceSource provideCloserProvider = providers.SingletonSource.of(new ReceiverProvider());

    public ProviderHolder(AppComponent appComponent) {
        this.appComponentImpl = appComponent;
    }
}
