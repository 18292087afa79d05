/*
 * A base bottom sheet that sends default view-model creation through the app's factory.
 */
package reject

import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import di.ViewModelFactory

/** A booking bottom sheet whose own `by viewModels()` come from the app's view-model factory. */
open class BaseBookingFragment : BottomSheetDialogFragment() {
    /**
     * Each read builds a new factory from requireContext, so the fragment must be attached.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactory(requireContext())
}
