/*
 * A swipe-to-confirm control: the user drags a thumb along a gradient track, and once the thumb
 * reaches the far end the view disables itself and notifies the completed listener, while an early
 * release animates the thumb back to the start. setPosition updates position, thumbLeft, progress
 * and fadeFactor together, and the touch handler, the reset animators and moveThumb all go through
 * it; onDraw only reads these fields. onSizeChanged must run before drawing or dragging means
 * anything, because it supplies the width and height, the label position and the gradient shader.
 * The label is styled and transformed through an off-screen TextView, and it is drawn directly on
 * the canvas.
 */
package com.evnevik.driver.core.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.evnevik.driver.core.R
import com.lokalise.sdk.LokaliseResources
import extensions.dpToPx
import extensions.getLokaliseText
import widgets.SliderAnimatorListener
import widgets.SliderCompletedListener
import widgets.SliderOutlineProvider

class ButtonSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs, R.attr.ecSliderStyle) {

    companion object {
        private const val ZERO = 0
    }

    /**
     * Used only to resolve the ec_text attribute in init.
     */
    private val lokaliseResources = LokaliseResources(context)

    /**
     * Read from ec_cornerRadius in init; the track uses it as is and the thumb uses a scaled-down
     * copy.
     */
    private var cornerRadius: Int = -1

    /**
     * These gradient colours take effect only after updateGradient rebuilds the shader.
     */
    var backgroundColorEnd: Int = 0
    var backgroundColorStart: Int = 0

    private var text: CharSequence = ""
    /**
     * Stays -1 until onSizeChanged computes the label's centre and baseline.
     */
    private var textX = -1f
    private var textY = -1f

    private var onCompletedListener: SliderCompletedListener? = null

    fun setOnCompletedListener(listener: SliderCompletedListener) {
        onCompletedListener = listener
    }

    fun setButtonText(text: CharSequence) {
        setText(text)
    }

    var innerColor: Int = 0
        set(value) {
            field = value
            thumbPaint.color = value
            invalidate()
        }

    /**
     * The thumb can travel from 0 to width - thumbWidth, and that distance is the denominator of
     * progress.
     */
    var thumbWidth: Int = 0
    private var thumbPadding: Int = 0

    private val thumbRect = RectF()
    private val trackRect = RectF()
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * This TextView is never added to a layout; it holds the text, the appearance and the all-caps
     * transformation that onDraw uses.
     */
    private val textView: TextView

    /**
     * init overwrites this with ec_stopDelay, which defaults to 300.
     */
    var animationDuration: Long = 400L

    /**
     * These shadow View's width and height, and they stay 0 until onSizeChanged sets them.
     */
    private var height: Int = 0
    private var width: Int = 0

    /**
     * setPosition always updates position, but it updates thumbLeft only past its early-return
     * guard; drawing and hit-testing use thumbLeft.
     */
    private var position: Int = 0

    /**
     * This is assigned only through the sliderIcon setter; a 0 id or a null drawable leaves the
     * previous drawable in place.
     */
    private lateinit var sliderDrawable: Drawable
    var sliderIcon: Int = R.drawable.ic_accept_slider
        set(value) {
            field = value
            if (value != 0) {
                val drawable = ResourcesCompat.getDrawable(context.resources, value, context.theme)
                if (drawable != null) {
                    sliderDrawable = drawable
                }
                invalidate()
            }
        }
    private var iconSize: Int = 0
    private var iconInset: Int = 0

    private var progress: Float = 0f
    private var touchStartX: Float = 0f
    /**
     * This fraction is used only in the reset conditions; completion itself needs progress to be
     * exactly 1.
     */
    private val completionThreshold: Float = 0.8f

    private var minHeight: Int = 0
    private var maxWidth: Int = 0

    private var dragging: Boolean = false
    private var completed: Boolean = false
    private var thumbLeft: Int = 0

    /**
     * This multiplies the label's alpha, from 1 at the start down to 0 at the end of the track.
     */
    private var fadeFactor = 1f

    init {
        textView = TextView(context)
        // The label is drawn with the backing TextView's own paint
        textPaint = textView.paint

        // 64dp is the fallback height; at density 2 that becomes 128px.
        minHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f, resources.displayMetrics)
                .toInt()

        val defaultMinHeight = minHeight

        // 280dp caps the width in onMeasure when the parent gives no exact size.
        maxWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280f, resources.displayMetrics)
                .toInt()

        val defaultTrackColor = ContextCompat.getColor(context, R.color.ecBackground)
        val defaultBackgroundStartColor = ContextCompat.getColor(context, R.color.ecSliderGradientStart)
        val defaultBackgroundEndColor = ContextCompat.getColor(context, R.color.ecSliderGradientEnd)

        // The attributes are resolved against the default style attribute and the
        // ButtonSlider_Default style, and the finally block recycles the array even if a lookup
        // throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.ButtonSlider, R.attr.ecSliderStyle, R.style.ButtonSlider_Default).apply {
            try {
                minHeight = getDimensionPixelSize(R.styleable.ButtonSlider_ec_minHeight, defaultMinHeight)
                cornerRadius =
                    getDimensionPixelSize(R.styleable.ButtonSlider_ec_cornerRadius, resources.getDimensionPixelSize(R.dimen.seventy_two))
                backgroundColorStart = getColor(R.styleable.ButtonSlider_ec_trackColorStart, defaultBackgroundStartColor)
                backgroundColorEnd = getColor(R.styleable.ButtonSlider_ec_trackColorEnd, defaultBackgroundEndColor)
                // A missing ec_text gives an empty label.
                setText(getLokaliseText(R.styleable.ButtonSlider_ec_text, lokaliseResources) ?: "")
                // This runs after setText and switches the TextView to all caps, so the drawn
                // label is upper-cased.
                setTextAppearance(getResourceId(R.styleable.ButtonSlider_ec_textAppearance, R.style.ButtonSlider_Default_Text))
                // No attribute is read here, so the thumb always starts with the ecBackground
                // colour.
                innerColor = defaultTrackColor
                animationDuration = getInteger(R.styleable.ButtonSlider_ec_stopDelay, 300).toLong()

                thumbWidth = getDimensionPixelSize(R.styleable.ButtonSlider_ec_thumbWidth, resources.getDimensionPixelSize(R.dimen.slider_thumb_width))
                thumbPadding = getDimensionPixelSize(R.styleable.ButtonSlider_ec_thumbPadding, resources.getDimensionPixelSize(R.dimen.eight))

                // This assignment runs the setter, which loads sliderDrawable.
                sliderIcon = getResourceId(R.styleable.ButtonSlider_ec_sliderIcon, R.drawable.ic_accept_slider)
                // iconSize comes from the ec_sliderIconInset attribute, while iconInset has no
                // attribute; onDraw uses both to shrink the icon bounds.
                iconSize = getDimensionPixelSize(R.styleable.ButtonSlider_ec_sliderIconInset, resources.getDimensionPixelSize(R.dimen.twenty))
                iconInset = resources.getDimensionPixelSize(R.dimen.twenty_four)
            } finally {
                recycle()
            }
        }

        // height and thumbLeft are still 0 here, so this rect depends only on the padding; onDraw
        // recomputes it on every frame.
        thumbRect.set(
            thumbPadding + thumbLeft.toFloat(),
            thumbPadding.toFloat(),
            thumbLeft + height - thumbPadding.toFloat(),
            height - thumbPadding.toFloat()
        )
        trackRect.set(0f, 0f, width - 0f, height.toFloat())

        textPaint.textAlign = Paint.Align.CENTER

        outlineProvider = SliderOutlineProvider(this, 0)
    }

    /**
     * progress is the thumb offset over the travel distance. With width 600 and thumbWidth 150 the
     * travel is 450, so a thumb offset of 225 gives a progress of 0.5 and a fadeFactor of 0.5.
     * When width equals the view height, it returns early with a progress of 0 and a fadeFactor of
     * 1, and thumbLeft is left unchanged.
     */
    private fun setPosition(adjustedThumbLeft: Int) {
        position = adjustedThumbLeft

        if (width - this.height == 0) {
            progress = 0f
            fadeFactor = 1f
            return
        }

        // The label fades out as the thumb travels towards the end of the track
        progress = adjustedThumbLeft / (width - this.thumbWidth).toFloat()
        fadeFactor = 1 - (position / (width - this.thumbWidth).toFloat())

        thumbLeft = adjustedThumbLeft
    }

    private fun setText(newText: CharSequence) {
        // text is drawn in onDraw, and the TextView copy provides the transformation and the
        // paint.
        text = newText
        textView.text = newText
        textPaint.set(textView.paint)
        invalidate()
    }

    private fun setTextAppearance(appearance: Int) {
        // A resource id of 0 is ignored. Otherwise the paint and its text colour are taken from
        // the TextView after the style has been applied.
        if (appearance != 0) {
            textView.setTextAppearance(appearance)
            textPaint.set(textView.paint)
            textPaint.color = textView.currentTextColor
            textView.isAllCaps = true
        }
    }

    fun resetSlider() {
        completed = false
        // This condition holds whenever position > 0; the thumb then animates back to 0 over
        // animationDuration, with SliderAnimatorListener attached.
        if (position > ZERO || position > ZERO && progress < completionThreshold) {
            val alignLeft = ValueAnimator.ofInt(position, ZERO)
            alignLeft.duration = animationDuration
            alignLeft.addUpdateListener {
                setPosition(it.animatedValue as Int)
                invalidate()
            }
            alignLeft.addListener(SliderAnimatorListener(this))
            alignLeft.start()
        }
    }

    /**
     * The horizontal gradient spans 0 to width and clamps beyond that, so it has to be rebuilt
     * after a resize or a colour change.
     */
    fun updateGradient() {
        trackPaint.apply {
            isDither = true
            shader = LinearGradient(
                0f, 0f, width.toFloat(), 0f,
                backgroundColorStart, backgroundColorEnd,
                Shader.TileMode.CLAMP
            )
        }
    }

    /**
     * This restores the enabled state, the default gradient colours and the accept icon, then
     * rebuilds the shader so the colours show.
     */
    fun resetToDefaultTheme() {
        isEnabled = true

        backgroundColorStart = ContextCompat.getColor(context, R.color.ecSliderGradientStart)
        backgroundColorEnd = ContextCompat.getColor(context, R.color.ecSliderGradientEnd)

        sliderIcon = R.drawable.ic_accept_slider

        updateGradient()
        invalidate()
    }

    /**
     * This is the same sequence as resetToDefaultTheme, but with the alt gradient colours and the
     * reject icon.
     */
    fun applyAltTheme() {
        isEnabled = true

        backgroundColorStart = ContextCompat.getColor(context, R.color.ecSliderAltGradientStart)
        backgroundColorEnd = ContextCompat.getColor(context, R.color.ecSliderAltGradientEnd)

        sliderIcon = R.drawable.ic_reject_slider

        updateGradient()
        invalidate()
    }

    /**
     * The draw order is track, then faded label, then thumb, then icon, so the thumb covers the
     * label as it slides over it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        trackRect.set(0f, 0f, width - 0f, height.toFloat())
        canvas.drawRoundRect(trackRect, cornerRadius.toFloat(), cornerRadius.toFloat(), trackPaint)

        // For example, a fadeFactor of 0.5 gives an alpha of 127.
        val newAlpha = (255 * fadeFactor).toInt()
        textPaint.alpha = newAlpha

        // This applies the TextView's transformation, such as all caps, to the raw text before
        // drawing.
        val transformedText =
            textView.transformationMethod?.getTransformation(text, textView) ?: text

        canvas.drawText(
            transformedText,
            0,
            transformedText.length,
            textX,
            textY,
            textPaint
        )

        var thumb: RectF

        // The thumb is inset by thumbPadding on each side, so its radius is scaled down to match.
        // With a height of 128 and a padding of 16 the factor is 96/128 = 0.75, so a radius of 72
        // becomes 54.
        var trackSquareProportion = (height - thumbPadding * 2).toFloat() / height.toFloat()

        thumb = thumbRect.apply {
            set(
                thumbPadding + thumbLeft.toFloat(),
                thumbPadding.toFloat(),
                thumbLeft + thumbWidth - thumbPadding.toFloat(),
                height - thumbPadding.toFloat()
            )
        }

        canvas.drawRoundRect(
            thumb,
            cornerRadius * trackSquareProportion,
            cornerRadius * trackSquareProportion,
            thumbPaint
        )

        canvas.save()

        sliderDrawable.apply {
            // The icon is inset by iconInset + iconSize on each side horizontally and by iconSize
            // - iconInset/2 vertically. With iconSize 20 and iconInset 24 on a 150x96 thumb, that
            // leaves 62x80.
            setBounds(
                thumb.left.toInt() + iconInset + iconSize,
                thumb.top.toInt() + iconSize - iconInset / 2,
                thumb.right.toInt() - iconInset - iconSize,
                thumb.bottom.toInt() - iconSize + iconInset / 2
            )
            // A thumb too small for these insets produces inverted bounds, and in that case the
            // icon is skipped.
            if (bounds.left <= bounds.right && bounds.top <= bounds.bottom) draw(canvas)
        }

        canvas.restore()
    }

    /**
     * The height is always minHeight, and heightMeasure is ignored. An AT_MOST width of 1000 with
     * a maxWidth of 560 gives 560.
     */
    override fun onMeasure(widthMeasure: Int, heightMeasure: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasure)
        val widthSize = MeasureSpec.getSize(widthMeasure)

        val width = when (widthMode) {
            MeasureSpec.AT_MOST -> Math.min(maxWidth, widthSize)
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.UNSPECIFIED -> maxWidth
            else -> maxWidth
        }

        setMeasuredDimension(width, minHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        width = w
        height = h

        // The label's centre is shifted right of the view's centre by dpToPx(32).
        textX = width / 2f + context.dpToPx(32)
        // Vertically centre the text baseline within the track
        textY = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f

        updateGradient()

        // Every size change sends the thumb back to the start and recomputes progress for the new
        // width.
        setPosition(0)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // This runs on every ACTION_DOWN, whether or not the view is enabled and whether or not
        // the thumb was hit.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            super.performClick()
        }

        return when {
            // A null event or a disabled view is left to the default View handling; otherwise
            // every event is consumed.
            event != null && isEnabled -> {
                val eventX = event.x
                val eventY = event.y
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // A drag starts only if the touch lands strictly inside the thumb's
                        // horizontal span, padding included, and inside the view's height.
                        if (0f < eventY && eventY < this.height && thumbLeft < eventX && eventX < thumbLeft + thumbWidth) {
                            dragging = true
                            touchStartX = event.x
                            // This keeps a scrolling parent from taking over the gesture once the
                            // drag has started.
                            parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (dragging) {
                            // The delta is measured from the previous event, so touchStartX moves
                            // with the finger.
                            val deltaX = event.x - touchStartX
                            touchStartX = event.x
                            setPosition(position + deltaX.toInt())

                            // This clamps the thumb to 0..width - thumbWidth. With width 600 and
                            // thumbWidth 150, a position of 470 becomes 450, which makes progress
                            // exactly 1f.
                            if (position < 0) {
                                setPosition(0)
                            }

                            if (position > width - thumbWidth) {
                                setPosition(width - thumbWidth)
                            }

                            this.invalidate()

                            // The completed flag makes the listener fire once per completion;
                            // disabling the view sends later events to super until something
                            // enables it again.
                            if (progress == 1f && !completed) {
                                completed = true
                                isEnabled = false
                                onCompletedListener?.onCompleted(this)
                            }
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        // After completion, a release leaves the thumb at the end; resetSlider is
                        // the way back.
                        if (!completed) {
                            parent.requestDisallowInterceptTouchEvent(false)
                            // This repeats resetSlider's animation, but without
                            // SliderAnimatorListener.
                            if (position > ZERO || position > ZERO && progress < completionThreshold) {
                                val alignLeft = ValueAnimator.ofInt(position, ZERO)
                                alignLeft.duration = animationDuration
                                alignLeft.addUpdateListener {
                                    setPosition(it.animatedValue as Int)
                                    invalidate()
                                }
                                alignLeft.start()
                            }
                            dragging = false
                        }
                    }
                }
                true
            }

            else -> {
                super.onTouchEvent(event)
            }
        }
    }

    /** Where the thumb's left edge stands on the track. */
    val thumbPosition: Int get() = position

    /** The track's width in pixels (the thumb travels up to trackWidth - thumbWidth). */
    val trackWidth: Int get() = width

    /** Moves the thumb to [left] and redraws (an animation driving the thumb). */
    fun moveThumb(left: Int) {
        // Unlike the touch path, this applies no clamp to the range 0..width - thumbWidth.
        setPosition(left)
        invalidate()
    }

    /** The label the slider draws. */
    val buttonText: CharSequence get() = text
}
