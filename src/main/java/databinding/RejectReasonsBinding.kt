/*
 * Inflates or binds reject_reasons, whose only child of interest is the ComposeView.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.evnevik.driver.R

/** View binding of layout reject_reasons: the Compose host of the reasons list. */
class RejectReasonsBinding private constructor(val root: View, val composeView: ComposeView) {
    companion object {
        /**
         * When attach is true, inflate returns parent, so root becomes parent and composeView is
         * searched across its subtree.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): RejectReasonsBinding =
            bind(inflater.inflate(R.layout.reject_reasons, parent, attach))

        fun bind(root: View) = RejectReasonsBinding(root, root.findViewById(R.id.composeView))
    }
}
