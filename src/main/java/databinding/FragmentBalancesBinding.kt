package databinding

import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import stateviews.StateBinding

/** View binding of layout fragment_balances; BalancesFragment looks the views up itself. */
class FragmentBalancesBinding(
    val root: ConstraintLayout,
    val groupBalancesInfo: Group,
    val progressBar: ProgressBar,
    val cashCollectedValue: TextView,
    val commissionsValue: TextView,
    val balanceValue: TextView,
    val periodLabel: TextView,
    val paidInAppValue: TextView,
    val includedLayout: StateBinding,
)
