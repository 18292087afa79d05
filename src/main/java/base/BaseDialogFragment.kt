package base

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The base of the app's bottom-sheet dialogs. */
abstract class BaseDialogFragment : BottomSheetDialogFragment()
