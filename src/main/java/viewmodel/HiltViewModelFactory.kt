/*
 * Creates ViewModels for androidx's ViewModelProvider along one of two paths picked by kind. With
 * kind 0, source is a component builder: the factory builds a ViewModelCImpl, maps 14 class names
 * to binding providers, looks up the requested class by name and checks the result against any
 * creation callback in the extras. Any other kind treats source as a Context, reaches the app
 * component through the Application and returns a RetainedComponentViewModel holding the extras.
 * Only the overload that receives CreationExtras produces a model; the other always throws.
 */
package viewmodel

import android.content.Context
import android.support.v4.media.session.CompatHelpers
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.booking.internal.TaggedWrapper
import binding.BindingProvider
import com.google.android.gms.internal.measurement.ViewModelComponentBuilder
import com.google.common.collect.ImmutableMap
import di.AppComponent
import di.ViewModelCBuilder
import di.ViewModelCImpl
import retained.RetainedComponentEntryPoint
import retained.RetainedComponentViewModel
import search.AnalyticsTracker

/**
 * kind fixes what source must be: a ViewModelComponentBuilder for 0, a Context for any other
 * value; a mismatch fails with ClassCastException inside create.
 */
class HiltViewModelFactory(val source: Any, val kind: Int) : ViewModelProvider.Factory
{
    // Both branches throw the same exception, so callers must go through the CreationExtras
    // overload.
    override fun <T : ViewModel> create(modelClass: Class<T>): T
    {
        when (kind)
        {
            0 -> throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
            else -> throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
        }
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T
    {
        when (kind)
        {
            0 ->
            {
                val closer = Closer()
                // The extras must be MutableCreationExtras; other implementations make this cast
                // throw ClassCastException.
                val mutableExtras = extras as MutableCreationExtras
                // The returned handle is discarded; androidx throws IllegalArgumentException here
                // if the extras lack the saved-state owner, store owner or view-model key.
                mutableExtras.createSavedStateHandle()

                // The builder's two fields are cast to concrete types, so the builder must carry a
                // ViewModelCBuilder and an AppComponent.
                val componentBuilder = source as ViewModelComponentBuilder
                val viewModelCBuilder = componentBuilder.viewModelCBuilder as ViewModelCBuilder
                val appComponent = componentBuilder.appComponent as AppComponent

                val viewModelCImpl = ViewModelCImpl(appComponent, viewModelCBuilder)

                val entryPoint = AnalyticsTracker.get(viewModelCImpl, ViewModelFactoriesEntryPoint::class.java) as ViewModelCImpl

                // The expected size matches the 14 entries added below; duplicate keys would make
                // build throw IllegalArgumentException.
                val builder = ImmutableMap.builderWithExpectedSize<String, BindingProvider<*>>(14)
                builder.put("com.evnevik.driver.feature.main.ui.fragment.home.adyen.a", entryPoint.adyenViewModelProvider)
                builder.put("com.evnevik.driver.feature.booking.a", entryPoint.bookingViewModelProvider)
                builder.put("C4.e", entryPoint.alphaViewModelProvider)
                builder.put("com.evnevik.driver.feature.main.ui.a", entryPoint.mainViewModelProvider)
                builder.put("com.evnevik.driver.feature.login.c", entryPoint.loginViewModelProvider)
                builder.put("com.evnevik.driver.feature.main.ui.b", entryPoint.mainSecondaryViewModelProvider)
                builder.put("com.evnevik.driver.feature.booking.ui.map.a", entryPoint.bookingMapViewModelProvider)
                builder.put("G4.g", entryPoint.betaViewModelProvider)
                builder.put("com.evnevik.driver.feature.trips.ui.a", entryPoint.tripsViewModelProvider)
                builder.put("com.evnevik.driver.feature.settings.ui.a", entryPoint.settingsViewModelProvider)
                builder.put("J4.t", entryPoint.gammaViewModelProvider)
                builder.put("F3.h", entryPoint.deltaViewModelProvider)
                builder.put("com.evnevik.driver.feature.statistics.ui.j", entryPoint.statisticsViewModelProvider)
                builder.put("D4.j", entryPoint.epsilonViewModelProvider)

                // Keys are matched against Class.getName, so a nested class would need its '$'
                // form; a class not in the map gives null.
                val viewModelProvider = builder.build()[modelClass.name]

                // The callback is optional; a missing key yields null, and the branches below
                // treat null and non-null differently.
                @Suppress("UNCHECKED_CAST")
                val creationCallback = mutableExtras[ViewModelKeys.creationCallbackKey] as ((Any?) -> Any?)?

                AnalyticsTracker.get(viewModelCImpl, ViewModelFactoriesEntryPoint::class.java) as ViewModelCImpl

                // No assisted factories are bound, so this lookup always yields null
                val assistedFactory: Any? = ImmutableMap.of<Class<*>, Any>()[modelClass]

                val viewModel: ViewModel

                // On this path only a mapped class with no callback succeeds; a callback on an
                // unmapped-assisted class or an unknown class name throws IllegalStateException.
                if (assistedFactory == null)
                {
                    if (creationCallback != null)
                    {
                        val s = "Found creation callback but class ${modelClass.getName()}" +
                                " does not have an assisted factory specified in @HiltViewModel."
                        throw IllegalStateException(s)
                    }

                    if (viewModelProvider == null)
                    {
                        val s = ("Expected the @HiltViewModel-annotated class ${modelClass.getName()}" +
                                " to be available in the multi-binding of @HiltViewModelMap but none" +
                                " was found.")
                        throw IllegalStateException(s)
                    }

                    // Whatever the provider returns must be a ViewModel, otherwise the cast throws
                    // ClassCastException.
                    viewModel = viewModelProvider.get() as ViewModel
                }
                else
                {
                    // This path needs the class absent from the plain map and a callback present;
                    // the callback then turns the assisted factory into the model.
                    if (viewModelProvider != null)
                    {
                        val s = "Found the @HiltViewModel-annotated class ${modelClass.getName()}" +
                                " in both the multi-bindings of @HiltViewModelMap and @HiltViewModelAssistedMap."
                        throw AssertionError(s)
                    }

                    if (creationCallback == null)
                    {
                        val s = "Found @HiltViewModel-annotated class ${modelClass.getName()}" +
                                " using @AssistedInject but no creation callback was provided in CreationExtras."
                        throw IllegalStateException(s)
                    }

                    viewModel = creationCallback(assistedFactory) as ViewModel
                }

                // Ties the Closer to the model's lifetime: androidx closes added closeables when
                // the ViewModel is cleared, which closes the Closer.
                viewModel.addCloseable(AutoCloseable { closer.close() })

                @Suppress("UNCHECKED_CAST")
                return viewModel as T
            }
            else ->
            {
                // The holder carries the creation extras into the retained model built below.
                val holder = TaggedWrapper(22)
                holder.value = extras
                val context = source as Context
                // Goes through the application context, so any Context from the same process
                // resolves the same Application.
                val application = CompatHelpers.getApplication(context.applicationContext)
                // The entry-point result must be an AppComponent; its self reference seeds the
                // ViewModelCBuilder.
                val appComponent = (AnalyticsTracker.get(application, RetainedComponentEntryPoint::class.java) as AppComponent).self
                val viewModelCBuilder = ViewModelCBuilder(appComponent)
                // This branch ignores modelClass and always builds a RetainedComponentViewModel,
                // so callers must request a type it satisfies.
                val retainedViewModel = RetainedComponentViewModel(viewModelCBuilder, holder)
                @Suppress("UNCHECKED_CAST")
                return retainedViewModel as T
            }
        }
    }
}
