package app.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import components.ComponentManager
import databinding.PredictionItemBinding
import generated.GeneratedComponentManager

class PredictionItemView : ConstraintLayout, GeneratedComponentManager<Any> {
    var componentManager: ComponentManager? = null

    var injected = false

    lateinit var binding: PredictionItemBinding

    constructor(context: Context) : super(context)

    /**
     * Creates the component manager on the first call and reuses it after that.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            componentManager = ComponentManager(this)
        }
        return componentManager!!.component()
    }



    /**
     * These setters need binding assigned first; reading an unassigned lateinit property throws.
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
