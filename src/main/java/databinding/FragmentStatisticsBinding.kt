/*
 * Inflates fragment_statistics and resolves its toolbar, two tab rows, pager, two switches, a
 * group, and the revenue and net texts.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.viewpager2.widget.ViewPager2
import com.evnevik.driver.R
import com.google.android.material.tabs.TabLayout

/** View binding of layout fragment_statistics (the statistics screen host). */
class FragmentStatisticsBinding private constructor(
    val root: View,
    val toolbar: Toolbar,
    val tabLayout: TabLayout,
    val tabLayoutStatistics: TabLayout,
    val viewPager: ViewPager2,
    val modeSwitch: SwitchCompat,
    val netSwitch: SwitchCompat,
    val group: Group,
    val revenueText: TextView,
    val netText: TextView,
) {
    /** The period tabs. */
    val tabs: TabLayout get() = tabLayout

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentStatisticsBinding {
            val root = inflater.inflate(R.layout.fragment_statistics, parent, attachToParent)
            // Both tab rows are TabLayout and both switches are SwitchCompat, so swapping either
            // pair of lookups compiles silently. tabs aliases tabLayout, not tabLayoutStatistics.
            // With attachToParent true, root is parent.
            return FragmentStatisticsBinding(
                root, root.findViewById(R.id.toolbar), root.findViewById(R.id.tabLayout),
                root.findViewById(R.id.tabLayoutStatistics), root.findViewById(R.id.viewPager),
                root.findViewById(R.id.modeSwitch), root.findViewById(R.id.netSwitch), root.findViewById(R.id.group),
                root.findViewById(R.id.revenueText), root.findViewById(R.id.netText),
            )
        }
    }
}
