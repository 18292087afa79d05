/*
 * Builds one row per PrineBexType and reacts to row clicks by enabling the confirm button or
 * opening the comment dialog. Confirm sends the first selected item to the activity-scoped
 * BookingViewModel. binding is set in onCreateView and cleared in onDestroy, and the listeners use
 * binding!! on the assumption that it is set.
 */
package com.evnevik.driver.feature.booking.ui.complete.prineBex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import com.evnevik.driver.databinding.FragmentFareReviewBinding
import androidx.fragment.app.Fragment
import app.prinebex.ActionToPrineBexCommentDialog
import app.prinebex.PrineBexClick
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.ClickListenerWrapper
import com.evnevik.driver.core.ext.showMessage
import com.evnevik.driver.data.model.prineBex.PrineBexItem
import com.evnevik.driver.data.model.prineBex.PrineBexType
import com.evnevik.driver.feature.booking.BookingViewModel
import androidx.navigation.fragment.findNavController

class PrineBexFragment : Fragment() {

    var binding: FragmentFareReviewBinding? = null

    private val viewModel by activityViewModels<BookingViewModel>()

    private val onItemClickListener: (PrineBexClick) -> Unit = { item ->
        if (item is PrineBexClick) {
            val prineBexItem = item.prineBexItem
            // A selected item of any type except RIDER_DID_NOT_PAY disables confirm and opens the
            // comment dialog. Otherwise confirm is enabled only while the clicked item is
            // selected, so deselecting a row turns it off.
            if (prineBexItem.isSelected && prineBexItem.type != PrineBexType.RIDER_DID_NOT_PAY) {
                binding!!.btnConfirm.isEnabled = false
                findNavController().navigate(ActionToPrineBexCommentDialog(prineBexItem))
            } else {
                binding!!.btnConfirm.isEnabled = prineBexItem.isSelected
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentFareReviewBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One item per PrineBexType, in declaration order, all unselected; the index becomes the
        // item id, so reordering the enum changes the ids.
        val items = PrineBexType.values()
            .mapIndexed { idx, type -> PrineBexItem(idx, "", type, false) }
        val adapter = PrineBexAdapter(items, onItemClickListener)

        // Any result set under this key closes this screen by popping it, and the bundle is
        // ignored.
        setFragmentResultListener("request_fare_review") { requestKey, _ ->
            if (requestKey == "request_fare_review") {
                findNavController().popBackStack()
            }
        }

        with(binding!!) {
            prineBexRecycler.adapter = adapter

            btnConfirm.setOnClickListener(ClickListenerWrapper(View.OnClickListener {
                // With nothing selected, firstOrNull gives null and the click does nothing. With
                // several items selected, only the first in list order is sent.
                adapter.items.firstOrNull { it.isSelected }?.let { updatePrineBex(it) }
            }, 0))

            closeBtn.setOnClickListener {
                findNavController().popBackStack()
            }

            // This button only shows a message and sends nothing to the view model.
            requestPrineBexBtn.setOnClickListener {
                showMessage(R.string.fare_review_submitted)
            }
        }
    }

    private fun updatePrineBex(prineBexItem: PrineBexItem) {
        // Each call observes a new result from the view model, bound to viewLifecycleOwner. true
        // opens the comment dialog for the same item, and false shows the fetch error.
        viewModel.updatePrineBex(prineBexItem)
            .observe(viewLifecycleOwner) { isStatusUpdated ->
                if (isStatusUpdated) {
                    findNavController()
                        .navigate(
                            ActionToPrineBexCommentDialog(
                                prineBexItem
                            )
                        )
                } else {
                    showMessage(R.string.fare_review_fetch_error)
                }
            }
    }
}
