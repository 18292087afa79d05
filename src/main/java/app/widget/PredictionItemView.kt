/*
 * A place-prediction row that inflates PredictionItemBinding into itself when built and offers
 * setters that write straight to the bound icon, title and subtitle. It has only a Context
 * constructor, so it is built in code and not from XML.
 */
package app.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.PredictionItemBinding

class PredictionItemView : ConstraintLayout {

    lateinit var binding: PredictionItemBinding

    /**
     * Passing this as parent attaches the inflated children here, and binding is set before any
     * setter can run.
     */
    constructor(context: Context) : super(context) { binding = PredictionItemBinding.inflate(LayoutInflater.from(context), this) }




    /**
     * A null drawable clears the icon.
     */
    fun setImageDrawable(drawable: Drawable?) {
        (binding.icon as ImageView).setImageDrawable(drawable)
    }

    fun setImageResource(resId: Int) {
        (binding.icon as ImageView).setImageResource(resId)
    }

    fun setTitle(title: CharSequence?) {
        (binding.title as TextView).text = title
    }

    fun setSubtitle(subtitle: CharSequence?) {
        (binding.subtitle as TextView).text = subtitle
    }

}
