/*
 * Gives a family of fragments one shared base that lazily builds a ComponentManager per instance,
 * wraps the fragment's context and layout inflater in a ComponentContextWrapper, and does one-time
 * setup when the fragment attaches. The final componentType chosen in the constructor picks,
 * inside each override, which concrete fragment class this instance is taken to be and which
 * component type the result of generatedComponent is cast to. Control runs from onAttach into an
 * ensureContext helper, which makes the wrapper if none exists, and then into generatedComponent,
 * which makes the manager under a lock if none exists. The injected flag and the null checks on
 * componentContext and componentManager make a repeated call reuse the earlier result instead of
 * redoing the work.
 */
package app.booking.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import accept.AcceptBookingComponent;

import app.booking.db.PageHomeFactory;
import app.prinebex.PrineBexComponent;
import app.home.PageHomeComponent;
import app.statistics.views.ChartComponent;

import changeDestination.ChangeDestinationComponent;

import com.evnevik.driver.feature.booking.ui.accept.AcceptBookingFragment;
import com.evnevik.driver.feature.booking.ui.booking.BookingFragment;
import com.evnevik.driver.feature.booking.ui.booking.DriversNoteFragment;
import com.evnevik.driver.feature.booking.ui.changeDestination.ChangeDestinationFragment;
import com.evnevik.driver.feature.booking.ui.complete.TaxiMeterFragment;
import com.evnevik.driver.feature.booking.ui.complete.TripDetailsFragment;
import com.evnevik.driver.feature.booking.ui.complete.prineBex.PrineBexFragment;
import com.evnevik.driver.feature.booking.ui.map.MapFragment;
import com.evnevik.driver.feature.login.LoginFragment;
import com.evnevik.driver.feature.main.ui.fragment.PageHomeFragment;
import com.evnevik.driver.feature.main.ui.fragment.home.adyen.AdyenOnBoardingFragment;
import com.evnevik.driver.feature.statistics.ui.ChartFragment;

import components.ComponentContextWrapper;
import components.ComponentManager;

import di.ApplicationComponent;

import injection.GeneratedComponentManager;

import map.MapComponent;

import trip.details.TaxiMeterComponent;
import trip.details.TripDetailsComponent;

/**
 * Subclasses pass a componentType of 0 to 10, or any other value for the default branch; in order
 * these stand for BookingFragment, DriversNoteFragment, ChangeDestinationFragment,
 * TaxiMeterFragment, TripDetailsFragment, PrineBexFragment, MapFragment, LoginFragment,
 * PageHomeFragment, AdyenOnBoardingFragment and ChartFragment, with AcceptBookingFragment as the
 * default. If the type passed does not match the real subclass, the cast in onAttach throws
 * ClassCastException.
 */
public abstract class InjectableFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Context returned by getContext. It is built from super.getContext() the first time it is
     * needed and is never replaced or cleared in this class, so later calls keep returning that
     * first wrapper.
     */
    public ComponentContextWrapper componentContext;
    /**
     * Set in the same step that creates componentContext, from ActivityUtils.shouldKeepContext.
     * While it is true, getContext keeps returning the wrapper even when super.getContext() is
     * null. It can only be true once a wrapper exists.
     */
    public boolean contextReady;
    /**
     * Created lazily by the double-checked blocks below. It is volatile so that a thread reading
     * it outside the lock sees a fully built manager and never a half-built one.
     */
    public volatile ComponentManager componentManager;
    // selects which fragment subclass this instance backs
    public final int componentType;
    /**
     * Guards the one-time injection in onAttach and injectMapTheme. It is set to true before the
     * component is fetched, so if the fetch or a cast throws, later attaches do not retry the
     * injection.
     */
    public boolean injected;
    /**
     * Monitor object created in the constructor. The blocks that create componentManager
     * synchronize on it.
     */
    public final Object lock;

    /**
     * Double-checked creation. The first null test, made without the lock, skips locking once the
     * manager exists. The second test, made inside the lock, stops two threads that both saw null
     * from each building a manager. The component then comes from the manager's own
     * generatedComponent. Called only from generatedComponent when componentType is 0.
     */
    private final Object lazyComponent0() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        // Every lazyComponent method reads this one field, so all of them return the same
        // manager's component.
        return this.componentManager.generatedComponent();
    }

    /**
     * Called from generatedComponent for componentType 1; same body as lazyComponent0.
     */
    private final Object lazyComponent1() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Called from generatedComponent for componentType 2; same body as lazyComponent0.
     */
    private final Object lazyComponent2() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Called from generatedComponent for componentType 3; same body as lazyComponent0.
     */
    private final Object lazyComponent3() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Called from generatedComponent for componentType 4; same body as lazyComponent0.
     */
    private final Object lazyComponent4() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Called from generatedComponent for componentType 5; same body as lazyComponent0.
     */
    private final Object lazyComponent5() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Called from generatedComponent for componentType 6, the map fragment; same body as
     * lazyComponent0.
     */
    private final Object lazyComponent6() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Called from generatedComponent for componentType 7; same body as lazyComponent0.
     */
    private final Object lazyComponent7() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Called from generatedComponent for componentType 8; same body as lazyComponent0.
     */
    private final Object lazyComponent8() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Called from generatedComponent for componentType 9; same body as lazyComponent0.
     */
    private final Object lazyComponent9() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Called from generatedComponent for componentType 10; same body as lazyComponent0.
     */
    private final Object lazyComponent10() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Builds the wrapper only when none exists, so repeated attaches and getContext calls reuse
     * it. contextReady is computed in the same step, which is why getContext can take a true
     * contextReady as proof that a wrapper already exists. From getContext this is reached only
     * when super.getContext() is non-null or a wrapper is already set, so that path never wraps
     * null. Called here for componentType 3. Every other ensureContext method,
     * ensureContextDefault included, has exactly this body, so which helper a case is paired with
     * does not change behavior.
     */
    public void ensureContext0() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new ComponentContextWrapper(context, this);
            this.contextReady = navigation.ActivityUtils.shouldKeepContext(super.getContext());
        }
    }

    /**
     * Called here for componentType 4.
     */
    public void ensureContext1() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new ComponentContextWrapper(context, this);
            this.contextReady = navigation.ActivityUtils.shouldKeepContext(super.getContext());
        }
    }

    /**
     * Called here for componentType 5.
     */
    public void ensureContext2() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new ComponentContextWrapper(context, this);
            this.contextReady = navigation.ActivityUtils.shouldKeepContext(super.getContext());
        }
    }

    /**
     * Called here for componentType 6, ahead of injectMapTheme.
     */
    public void ensureContext3() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new ComponentContextWrapper(context, this);
            this.contextReady = navigation.ActivityUtils.shouldKeepContext(super.getContext());
        }
    }

    /**
     * Called here for componentType 7.
     */
    public void ensureContext4() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new ComponentContextWrapper(context, this);
            this.contextReady = navigation.ActivityUtils.shouldKeepContext(super.getContext());
        }
    }

    /**
     * Called here for componentType 0.
     */
    public void ensureContext5() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new ComponentContextWrapper(context, this);
            this.contextReady = navigation.ActivityUtils.shouldKeepContext(super.getContext());
        }
    }

    /**
     * Called here for componentType 8.
     */
    public void ensureContext6() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new ComponentContextWrapper(context, this);
            this.contextReady = navigation.ActivityUtils.shouldKeepContext(super.getContext());
        }
    }

    /**
     * Called here for componentType 9.
     */
    public void ensureContext7() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new ComponentContextWrapper(context, this);
            this.contextReady = navigation.ActivityUtils.shouldKeepContext(super.getContext());
        }
    }

    /**
     * Called here for componentType 10.
     */
    public void ensureContext8() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new ComponentContextWrapper(context, this);
            this.contextReady = navigation.ActivityUtils.shouldKeepContext(super.getContext());
        }
    }

    /**
     * Called here for componentType 1.
     */
    public void ensureContext9() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new ComponentContextWrapper(context, this);
            this.contextReady = navigation.ActivityUtils.shouldKeepContext(super.getContext());
        }
    }

    /**
     * Called here for componentType 2.
     */
    public void ensureContext10() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new ComponentContextWrapper(context, this);
            this.contextReady = navigation.ActivityUtils.shouldKeepContext(super.getContext());
        }
    }

    /**
     * Injection used only for componentType 6, and the only branch apart from type 8 that writes a
     * field. It casts the component to MapComponent and then to ApplicationComponent, takes
     * themeManagerProvider.get() from its singletonComponent and stores the result in
     * MapFragment.themeManager. Any of the three casts throws ClassCastException on a mismatch.
     * Because the flag is set first, a failed injection is not retried on a later attach.
     */
    public void injectMapTheme() {
        if (!this.injected) {
            this.injected = true;
            // The MapComponent cast adds no check beyond the ApplicationComponent cast on the next
            // line, but either one fails if the manager's component is a different type.
            MapComponent mapComponent = (MapComponent) generatedComponent();
            ApplicationComponent applicationComponent = (ApplicationComponent) mapComponent;
            ((MapFragment) this).themeManager = (com.evnevik.driver.data.utils.theme.ThemeManager) applicationComponent.singletonComponent.themeManagerProvider.get();
        }
    }

    /**
     * Picks a lazyComponent helper by componentType. Every branch, the inlined default included,
     * ends at the same componentManager field, so the object returned does not depend on the type.
     * Example: for componentType 7 the call goes to lazyComponent7, and if the manager already
     * exists it returns without taking the lock.
     */
    @Override // injection.GeneratedComponentManager
    public final Object generatedComponent() {
        switch (this.componentType) {
            case 0:
                return lazyComponent0();
            case 1:
                return lazyComponent1();
            case 2:
                return lazyComponent2();
            case 3:
                return lazyComponent3();
            case 4:
                return lazyComponent4();
            case 5:
                return lazyComponent5();
            case 6:
                return lazyComponent6();
            case 7:
                return lazyComponent7();
            case 8:
                return lazyComponent8();
            case 9:
                return lazyComponent9();
            case 10:
                return lazyComponent10();
            default:
                // The default branch repeats the double-checked creation inline instead of calling
                // a helper, with the same guarantee that only one manager is built.
                if (this.componentManager == null) {
                    synchronized (this.lock) {
                        if (this.componentManager == null) {
                            this.componentManager = new ComponentManager(this);
                        }
                    }
                }
                return this.componentManager.generatedComponent();
        }
    }

    /**
     * Returns the wrapper, not the host's raw context, so code that calls getContext on these
     * fragments receives the ComponentContextWrapper. It returns null only when super.getContext()
     * is null and contextReady is false. Example: after an attach that left contextReady true, a
     * later call with super.getContext() null passes the test, the ensureContext helper finds the
     * wrapper already set and does nothing, and the earlier wrapper is returned.
     */
    @Override // androidx.fragment.app.Fragment
    public final Context getContext() {
        switch (this.componentType) {
            case 0:
                // Both conditions must hold to return null; a true contextReady on its own keeps
                // the wrapper reachable.
                if (super.getContext() == null && !this.contextReady) {
                    return null;
                }
                ensureContext5();
                return this.componentContext;
            case 1:
                if (super.getContext() == null && !this.contextReady) {
                    return null;
                }
                ensureContext9();
                return this.componentContext;
            case 2:
                if (super.getContext() == null && !this.contextReady) {
                    return null;
                }
                ensureContext10();
                return this.componentContext;
            case 3:
                if (super.getContext() == null && !this.contextReady) {
                    return null;
                }
                ensureContext0();
                return this.componentContext;
            case 4:
                if (super.getContext() == null && !this.contextReady) {
                    return null;
                }
                ensureContext1();
                return this.componentContext;
            case 5:
                if (super.getContext() == null && !this.contextReady) {
                    return null;
                }
                ensureContext2();
                return this.componentContext;
            case 6:
                if (super.getContext() == null && !this.contextReady) {
                    return null;
                }
                ensureContext3();
                return this.componentContext;
            case 7:
                if (super.getContext() == null && !this.contextReady) {
                    return null;
                }
                ensureContext4();
                return this.componentContext;
            case 8:
                if (super.getContext() == null && !this.contextReady) {
                    return null;
                }
                ensureContext6();
                return this.componentContext;
            case 9:
                if (super.getContext() == null && !this.contextReady) {
                    return null;
                }
                ensureContext7();
                return this.componentContext;
            case 10:
                if (super.getContext() == null && !this.contextReady) {
                    return null;
                }
                ensureContext8();
                return this.componentContext;
            default:
                // Values outside 0 to 10 follow the same null rule and use ensureContextDefault.
                if (super.getContext() == null && !this.contextReady) {
                    return null;
                }
                ensureContextDefault();
                return this.componentContext;
        }
    }

    /**
     * Every branch, default included, passes this fragment and the superclass's default factory to
     * HiltFragmentHelper.createFactory, so componentType has no effect on the factory returned.
     */
    @Override // androidx.fragment.app.Fragment
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        switch (this.componentType) {
            case 0:
                return viewmodel.HiltFragmentHelper.createFactory(this, super.getDefaultViewModelProviderFactory());
            case 1:
                return viewmodel.HiltFragmentHelper.createFactory(this, super.getDefaultViewModelProviderFactory());
            case 2:
                return viewmodel.HiltFragmentHelper.createFactory(this, super.getDefaultViewModelProviderFactory());
            case 3:
                return viewmodel.HiltFragmentHelper.createFactory(this, super.getDefaultViewModelProviderFactory());
            case 4:
                return viewmodel.HiltFragmentHelper.createFactory(this, super.getDefaultViewModelProviderFactory());
            case 5:
                return viewmodel.HiltFragmentHelper.createFactory(this, super.getDefaultViewModelProviderFactory());
            case 6:
                return viewmodel.HiltFragmentHelper.createFactory(this, super.getDefaultViewModelProviderFactory());
            case 7:
                return viewmodel.HiltFragmentHelper.createFactory(this, super.getDefaultViewModelProviderFactory());
            case 8:
                return viewmodel.HiltFragmentHelper.createFactory(this, super.getDefaultViewModelProviderFactory());
            case 9:
                return viewmodel.HiltFragmentHelper.createFactory(this, super.getDefaultViewModelProviderFactory());
            case 10:
                return viewmodel.HiltFragmentHelper.createFactory(this, super.getDefaultViewModelProviderFactory());
            default:
                return viewmodel.HiltFragmentHelper.createFactory(this, super.getDefaultViewModelProviderFactory());
        }
    }

    /**
     * Each call wraps the superclass's inflater in a new ComponentContextWrapper for this fragment
     * and returns a clone of that inflater bound to it, so views inflated through it get the
     * wrapper as their context. This wrapper is separate from componentContext and is not stored.
     * All branches do the same thing.
     */
    @Override // androidx.fragment.app.Fragment
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        switch (this.componentType) {
            case 0:
                LayoutInflater inflater = super.onGetLayoutInflater(bundle);
                ComponentContextWrapper wrapper = new ComponentContextWrapper(inflater, this);
                return inflater.cloneInContext(wrapper);
            case 1:
                LayoutInflater inflater2 = super.onGetLayoutInflater(bundle);
                ComponentContextWrapper wrapper2 = new ComponentContextWrapper(inflater2, this);
                return inflater2.cloneInContext(wrapper2);
            case 2:
                LayoutInflater inflater3 = super.onGetLayoutInflater(bundle);
                ComponentContextWrapper wrapper3 = new ComponentContextWrapper(inflater3, this);
                return inflater3.cloneInContext(wrapper3);
            case 3:
                LayoutInflater inflater4 = super.onGetLayoutInflater(bundle);
                ComponentContextWrapper wrapper4 = new ComponentContextWrapper(inflater4, this);
                return inflater4.cloneInContext(wrapper4);
            case 4:
                LayoutInflater inflater5 = super.onGetLayoutInflater(bundle);
                ComponentContextWrapper wrapper5 = new ComponentContextWrapper(inflater5, this);
                return inflater5.cloneInContext(wrapper5);
            case 5:
                LayoutInflater inflater6 = super.onGetLayoutInflater(bundle);
                ComponentContextWrapper wrapper6 = new ComponentContextWrapper(inflater6, this);
                return inflater6.cloneInContext(wrapper6);
            case 6:
                LayoutInflater inflater7 = super.onGetLayoutInflater(bundle);
                ComponentContextWrapper wrapper7 = new ComponentContextWrapper(inflater7, this);
                return inflater7.cloneInContext(wrapper7);
            case 7:
                LayoutInflater inflater8 = super.onGetLayoutInflater(bundle);
                ComponentContextWrapper wrapper8 = new ComponentContextWrapper(inflater8, this);
                return inflater8.cloneInContext(wrapper8);
            case 8:
                LayoutInflater inflater9 = super.onGetLayoutInflater(bundle);
                ComponentContextWrapper wrapper9 = new ComponentContextWrapper(inflater9, this);
                return inflater9.cloneInContext(wrapper9);
            case 9:
                LayoutInflater inflater10 = super.onGetLayoutInflater(bundle);
                ComponentContextWrapper wrapper10 = new ComponentContextWrapper(inflater10, this);
                return inflater10.cloneInContext(wrapper10);
            case 10:
                LayoutInflater inflater11 = super.onGetLayoutInflater(bundle);
                ComponentContextWrapper wrapper11 = new ComponentContextWrapper(inflater11, this);
                return inflater11.cloneInContext(wrapper11);
            default:
                LayoutInflater inflater12 = super.onGetLayoutInflater(bundle);
                ComponentContextWrapper wrapper12 = new ComponentContextWrapper(inflater12, this);
                return inflater12.cloneInContext(wrapper12);
        }
    }

    /**
     * componentType is fixed here because every override reads it to choose its branch.
     */
    public InjectableFragment(int componentType) {
        super();
        this.componentType = componentType;
        Object obj = new Object();
        // lock must be set before any lazy lookup runs, since synchronizing on a null monitor
        // throws NullPointerException.
        this.lock = obj;
        this.injected = false;
    }

    /**
     * Used for any componentType outside 0 to 10 in getContext and in both onAttach overloads;
     * same body as ensureContext0.
     */
    public void ensureContextDefault() {
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = new ComponentContextWrapper(context, this);
            this.contextReady = navigation.ActivityUtils.shouldKeepContext(super.getContext());
        }
    }

    /**
     * Each branch runs in this order: the superclass attach, then wrapper creation, then one-time
     * injection, so the component is looked up only after the context is in place. Unlike the
     * Activity overload, this one does not check that an earlier wrapper belongs to the same host.
     * For most types the injection only casts the component and this fragment, and getClass on the
     * component throws NullPointerException if the manager returned null. Only types 6 and 8 write
     * fields.
     */
    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        switch (this.componentType) {
            case 0:
                super.onAttach(context);
                ensureContext5();
                if (!this.injected) {
                    this.injected = true;
                    // Throws ClassCastException if the manager's component is not a
                    // BookingComponent.
                    BookingComponent component = (BookingComponent) generatedComponent();
                    BookingFragment fragment = (BookingFragment) this;
                    component.getClass();
                }
                return;
            case 1:
                super.onAttach(context);
                ensureContext9();
                if (!this.injected) {
                    this.injected = true;
                    DriversNoteComponent component = (DriversNoteComponent) generatedComponent();
                    DriversNoteFragment fragment = (DriversNoteFragment) this;
                    component.getClass();
                }
                return;
            case 2:
                super.onAttach(context);
                ensureContext10();
                if (!this.injected) {
                    this.injected = true;
                    ChangeDestinationComponent component = (ChangeDestinationComponent) generatedComponent();
                    ChangeDestinationFragment fragment = (ChangeDestinationFragment) this;
                    component.getClass();
                }
                return;
            case 3:
                super.onAttach(context);
                ensureContext0();
                if (!this.injected) {
                    this.injected = true;
                    TaxiMeterComponent component = (TaxiMeterComponent) generatedComponent();
                    TaxiMeterFragment fragment = (TaxiMeterFragment) this;
                    component.getClass();
                }
                return;
            case 4:
                super.onAttach(context);
                ensureContext1();
                if (!this.injected) {
                    this.injected = true;
                    TripDetailsComponent component = (TripDetailsComponent) generatedComponent();
                    TripDetailsFragment fragment = (TripDetailsFragment) this;
                    component.getClass();
                }
                return;
            case 5:
                super.onAttach(context);
                ensureContext2();
                if (!this.injected) {
                    this.injected = true;
                    PrineBexComponent component = (PrineBexComponent) generatedComponent();
                    PrineBexFragment fragment = (PrineBexFragment) this;
                    component.getClass();
                }
                return;
            case 6:
                super.onAttach(context);
                // Type 6 hands injection to injectMapTheme, which keeps its own injected check.
                ensureContext3();
                injectMapTheme();
                return;
            case 7:
                super.onAttach(context);
                ensureContext4();
                if (!this.injected) {
                    this.injected = true;
                    login.LoginComponent component = (login.LoginComponent) generatedComponent();
                    LoginFragment fragment = (LoginFragment) this;
                    component.getClass();
                }
                return;
            case 8:
                super.onAttach(context);
                ensureContext6();
                if (!this.injected) {
                    this.injected = true;
                    // Type 8 casts the component to ApplicationComponent only to null-check it. It
                    // then assigns a new PageHomeFactory built with argument 4, which does not
                    // come from the component.
                    PageHomeComponent component = (PageHomeComponent) generatedComponent();
                    PageHomeFragment fragment = (PageHomeFragment) this;
                    ((ApplicationComponent) component).getClass();
                    fragment.pageHomeFactory = new PageHomeFactory(4);
                }
                return;
            case 9:
                super.onAttach(context);
                ensureContext7();
                if (!this.injected) {
                    this.injected = true;
                    adyen.AdyenOnBoardingComponent component = (adyen.AdyenOnBoardingComponent) generatedComponent();
                    AdyenOnBoardingFragment fragment = (AdyenOnBoardingFragment) this;
                    component.getClass();
                }
                return;
            case 10:
                super.onAttach(context);
                ensureContext8();
                if (!this.injected) {
                    this.injected = true;
                    ChartComponent component = (ChartComponent) generatedComponent();
                    ChartFragment fragment = (ChartFragment) this;
                    component.getClass();
                }
                return;
            // Any value outside 0 to 10 is handled as AcceptBookingFragment, so a subclass of
            // another kind that passes an unlisted type fails on the cast.
            default:
                super.onAttach(context);
                ensureContextDefault();
                if (!this.injected) {
                    this.injected = true;
                    AcceptBookingComponent component = (AcceptBookingComponent) generatedComponent();
                    AcceptBookingFragment fragment = (AcceptBookingFragment) this;
                    component.getClass();
                }
                return;
        }
    }

    /**
     * Same steps as the Context overload, with a state check added before the wrapper is reused.
     * If a wrapper already exists, ComponentManager.unwrapContext of it must be the very activity
     * being attached, compared by reference; otherwise checkState fails. Because ensureContext
     * never replaces an existing wrapper, this check is what stops a reattached fragment from
     * quietly keeping the old activity's context.
     */
    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Activity activity) {
        switch (this.componentType) {
            case 0:
                super.onAttach(activity);
                ComponentContextWrapper prev = this.componentContext;
                // Passes on a first attach, when prev is null, and on a repeat attach to the same
                // activity instance.
                checks.Preconditions.checkState(prev == null || ComponentManager.unwrapContext(prev) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                ensureContext5();
                if (!this.injected) {
                    this.injected = true;
                    BookingComponent component = (BookingComponent) generatedComponent();
                    BookingFragment fragment = (BookingFragment) this;
                    component.getClass();
                }
                return;
            case 1:
                super.onAttach(activity);
                ComponentContextWrapper prev2 = this.componentContext;
                checks.Preconditions.checkState(prev2 == null || ComponentManager.unwrapContext(prev2) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                ensureContext9();
                if (!this.injected) {
                    this.injected = true;
                    DriversNoteComponent component = (DriversNoteComponent) generatedComponent();
                    DriversNoteFragment fragment = (DriversNoteFragment) this;
                    component.getClass();
                }
                return;
            case 2:
                super.onAttach(activity);
                ComponentContextWrapper prev3 = this.componentContext;
                checks.Preconditions.checkState(prev3 == null || ComponentManager.unwrapContext(prev3) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                ensureContext10();
                if (!this.injected) {
                    this.injected = true;
                    ChangeDestinationComponent component = (ChangeDestinationComponent) generatedComponent();
                    ChangeDestinationFragment fragment = (ChangeDestinationFragment) this;
                    component.getClass();
                }
                return;
            case 3:
                super.onAttach(activity);
                ComponentContextWrapper prev4 = this.componentContext;
                checks.Preconditions.checkState(prev4 == null || ComponentManager.unwrapContext(prev4) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                ensureContext0();
                if (!this.injected) {
                    this.injected = true;
                    TaxiMeterComponent component = (TaxiMeterComponent) generatedComponent();
                    TaxiMeterFragment fragment = (TaxiMeterFragment) this;
                    component.getClass();
                }
                return;
            case 4:
                super.onAttach(activity);
                ComponentContextWrapper prev5 = this.componentContext;
                checks.Preconditions.checkState(prev5 == null || ComponentManager.unwrapContext(prev5) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                ensureContext1();
                if (!this.injected) {
                    this.injected = true;
                    TripDetailsComponent component = (TripDetailsComponent) generatedComponent();
                    TripDetailsFragment fragment = (TripDetailsFragment) this;
                    component.getClass();
                }
                return;
            case 5:
                super.onAttach(activity);
                ComponentContextWrapper prev6 = this.componentContext;
                checks.Preconditions.checkState(prev6 == null || ComponentManager.unwrapContext(prev6) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                ensureContext2();
                if (!this.injected) {
                    this.injected = true;
                    PrineBexComponent component = (PrineBexComponent) generatedComponent();
                    PrineBexFragment fragment = (PrineBexFragment) this;
                    component.getClass();
                }
                return;
            case 6:
                super.onAttach(activity);
                ComponentContextWrapper prev7 = this.componentContext;
                // Type 6 runs the same check and then routes through injectMapTheme instead of an
                // inline injection block.
                checks.Preconditions.checkState(prev7 == null || ComponentManager.unwrapContext(prev7) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                ensureContext3();
                injectMapTheme();
                return;
            case 7:
                super.onAttach(activity);
                ComponentContextWrapper prev8 = this.componentContext;
                checks.Preconditions.checkState(prev8 == null || ComponentManager.unwrapContext(prev8) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                ensureContext4();
                if (!this.injected) {
                    this.injected = true;
                    login.LoginComponent component = (login.LoginComponent) generatedComponent();
                    LoginFragment fragment = (LoginFragment) this;
                    component.getClass();
                }
                return;
            case 8:
                super.onAttach(activity);
                ComponentContextWrapper prev9 = this.componentContext;
                // Type 8 behaves as in the Context overload: a new PageHomeFactory with argument 4
                // is assigned once the check passes.
                checks.Preconditions.checkState(prev9 == null || ComponentManager.unwrapContext(prev9) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                ensureContext6();
                if (!this.injected) {
                    this.injected = true;
                    PageHomeComponent component = (PageHomeComponent) generatedComponent();
                    PageHomeFragment fragment = (PageHomeFragment) this;
                    ((ApplicationComponent) component).getClass();
                    fragment.pageHomeFactory = new PageHomeFactory(4);
                }
                return;
            case 9:
                super.onAttach(activity);
                ComponentContextWrapper prev10 = this.componentContext;
                checks.Preconditions.checkState(prev10 == null || ComponentManager.unwrapContext(prev10) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                ensureContext7();
                if (!this.injected) {
                    this.injected = true;
                    adyen.AdyenOnBoardingComponent component = (adyen.AdyenOnBoardingComponent) generatedComponent();
                    AdyenOnBoardingFragment fragment = (AdyenOnBoardingFragment) this;
                    component.getClass();
                }
                return;
            case 10:
                super.onAttach(activity);
                ComponentContextWrapper prev11 = this.componentContext;
                checks.Preconditions.checkState(prev11 == null || ComponentManager.unwrapContext(prev11) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                ensureContext8();
                if (!this.injected) {
                    this.injected = true;
                    ChartComponent component = (ChartComponent) generatedComponent();
                    ChartFragment fragment = (ChartFragment) this;
                    component.getClass();
                }
                return;
            default:
                super.onAttach(activity);
                ComponentContextWrapper prev12 = this.componentContext;
                // The default branch applies the same activity check before ensureContextDefault
                // and the AcceptBooking casts.
                checks.Preconditions.checkState(prev12 == null || ComponentManager.unwrapContext(prev12) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                ensureContextDefault();
                if (!this.injected) {
                    this.injected = true;
                    AcceptBookingComponent component = (AcceptBookingComponent) generatedComponent();
                    AcceptBookingFragment fragment = (AcceptBookingFragment) this;
                    component.getClass();
                }
                return;
        }
    }
}
