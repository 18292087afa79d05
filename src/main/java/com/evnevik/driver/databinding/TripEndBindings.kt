package com.evnevik.driver.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evnevik.driver.R
import com.evnevik.driver.core.ui.view.ButtonSlider
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** View binding of layout fragment_trip_details. */
class FragmentTripDetailsBinding private constructor(
    val root: View,
    val progressAnimationView: ProgressBar,
    val sliderButton: ButtonSlider,
    val textPrice: TextView,
    val containerTotalPrice: View,
    val textDiscountValue: TextView,
    val textTotalPrice: TextView,
    val textTotalLabel: TextView,
    val textDiscount: View,
    val actionButton: Button,
    val textTitleCollect: TextView,
    val btnReview: Button,
    val btnRefresh: Button,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.fragment_trip_details, parent, attachToParent))

        fun bind(root: View) = FragmentTripDetailsBinding(
            root,
            root.findViewById(R.id.progressAnimationView),
            root.findViewById(R.id.sliderButton),
            root.findViewById(R.id.textPrice),
            root.findViewById(R.id.containerTotalPrice),
            root.findViewById(R.id.textDiscountValue),
            root.findViewById(R.id.textTotalPrice),
            root.findViewById(R.id.textTotalLabel),
            root.findViewById(R.id.textDiscount),
            root.findViewById(R.id.actionButton),
            root.findViewById(R.id.textTitleCollect),
            root.findViewById(R.id.btnReview),
            root.findViewById(R.id.btnRefresh),
        )
    }
}

/** View binding of layout fragment_fare_review. */
class FragmentFareReviewBinding private constructor(
    val root: View,
    val prineBexRecycler: RecyclerView,
    val btnConfirm: Button,
    val closeBtn: View,
    val requestPrineBexBtn: Button,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.fragment_fare_review, parent, attachToParent))

        fun bind(root: View) = FragmentFareReviewBinding(
            root,
            root.findViewById(R.id.prineBexRecycler),
            root.findViewById(R.id.btnConfirm),
            root.findViewById(R.id.closeBtn),
            root.findViewById(R.id.requestPrineBexBtn),
        )
    }
}

/** View binding of layout fare_review_comment_dialog ([kind] is the merged binding's tag, unused). */
class FareReviewCommentBinding(
    val root: ConstraintLayout,
    val btnCancel: MaterialButton,
    val btnConfirm: MaterialButton,
    val inputComment: TextInputEditText,
    val inputLayoutComment: TextInputLayout,
    val title: TextView,
    kind: Int,
)

/** View binding of layout rate_passenger. */
class RatePassengerBinding private constructor(
    val root: View,
    val imgStar1: ImageView,
    val imgStar2: ImageView,
    val imgStar3: ImageView,
    val imgStar4: ImageView,
    val imgStar5: ImageView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.rate_passenger, parent, attachToParent))

        fun bind(root: View) = RatePassengerBinding(
            root,
            root.findViewById(R.id.imgStar1),
            root.findViewById(R.id.imgStar2),
            root.findViewById(R.id.imgStar3),
            root.findViewById(R.id.imgStar4),
            root.findViewById(R.id.imgStar5),
        )
    }
}

/** View binding of layout report_problem. */
class ReportProblemBinding private constructor(
    val root: View,
    val recyclerView: RecyclerView,
    val button: Button,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.report_problem, parent, attachToParent))

        fun bind(root: View) = ReportProblemBinding(root, root.findViewById(R.id.recyclerView), root.findViewById(R.id.button))
    }
}
