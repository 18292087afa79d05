/*
 * Puts many feature component and entry-point interfaces (booking, trip details, login,
 * statistics, settings, navigation and more) on one object. Its only state is the shared
 * AppComponent and the IgnoredClassesModule passed to its constructor.
 */
package di;

public final class ApplicationComponent implements booking.accept.nav.AcceptBookingComponent, booking.accept.nav.AcceptNavigationComponent, app.booking.ui.BookingComponent, app.booking.ui.BookingPanelComponent, app.booking.ui.DriversNoteComponent, app.booking.ui.BookingSheetComponent, app.booking.ui.BookingDialogComponent, app.booking.ui.BookingActionsComponent, screens.ScreenComponent, changeDestination.ChangeDestinationComponent, trip.details.TripInfoComponent, trip.details.TripPanelComponent, trip.details.TaxiMeterComponent, trip.details.TripDetailsComponent, app.prinebex.PrineBexDialogComponent, app.prinebex.PrineBexComponent, map.MapComponent, reject.RejectReasonComponent, reject.RejectDialogComponent, login.ui.LoginComponent, login.ui.DragStartHelper, app.home.PageHomeComponent, sections.SectionComponent, panels.PanelComponent, panels.PanelDialogComponent, adyen.AdyenOnBoardingComponent, fragments.FragmentInjector, app.settings.SettingsComponent, app.statistics.views.StatisticsEntryPoint, app.statistics.views.StatisticsViewComponent, app.statistics.views.ChartComponent, app.statistics.views.StatisticsPageComponent, app.navigation.NavigationComponent, viewmodel.FragmentFactoryEntry, generated.ComponentMarker {
    /**
     * Shared application-level component, stored as given.
     */
    public final AppComponent appComponentImpl;
    /**
     * The IgnoredClassesModule given at construction.
     */
    public final IgnoredClassesModule moduleComponentImpl;

    public ApplicationComponent(AppComponent appComponent, ProviderHolder providerHolder, IgnoredClassesModule ignoredClassesModule) {
        this.appComponentImpl = appComponent;
        this.moduleComponentImpl = ignoredClassesModule;
    }
}
