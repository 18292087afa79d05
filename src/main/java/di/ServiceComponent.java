/*
 * Service-level component that keeps only the AppComponent it was built with.
 */
package di;

public final class ServiceComponent implements app.booking.ui2.ServiceComponentHolder, services.ServiceInjector, generated.ComponentMarker {
    public final AppComponent appComponentImpl;

    public ServiceComponent(AppComponent appComponent) {
        this.appComponentImpl = appComponent;
    }
}
