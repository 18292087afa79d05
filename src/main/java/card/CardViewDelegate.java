/*
 * Builds and maintains the drawables of a MaterialCardView: a shaped background, a shaped
 * foreground, and for clickable cards a layered foreground of ripple, foreground shape and a
 * checkable border. The constructor reads style attributes and sets the shape, and
 * setShapeAppearance pushes one shape model into every shaped drawable. The update methods
 * recompute insets and padding from the card's compat padding, max elevation and corner-overlap
 * settings. wrapWithPadding insets both background and foreground, and getShadowPadding feeds it
 * and the content padding. The check transition state lives in checkAnimator and
 * animationProgress, which setChecked drives.
 */
package card;

import utils.AppUtils;

import map.MapAnimationListener;

import support.AbsoluteCornerSize;
import support.CutCorner;
import support.RoundCorner;
import support.ShapeModel;
import support.ShapedDrawable;
import support.TripDetailsBinding;

import holder.CallHolder;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;

import java.util.WeakHashMap;

import helpers.AppHelper;
import ripple.RippleStyleable;
import styleables.CardStyleable;
import tint.DrawableTint;
import motion.MotionUtils;
import cardshape.ShapeConfig;
import cardshape.ShapeMath;
import compat.ViewCompat;
import compat.ViewCompatState;

public final class CardViewDelegate {
     public static final double SHADOW_ANGLE_COS;
     /**
      * Used as the border drawable when setBorderDrawable gets null: an empty ColorDrawable on API
      * 28 and below, null above.
      */
     public static final ColorDrawable LEGACY_SHADOW;
    public final ShapedDrawable backgroundShape;
     public final ShapedDrawable foregroundShape;

    public final MaterialCardView cardView;
     /**
      * Content rectangle that updateContentPadding offsets by the shadow inset before copying it
      * into the card.
      */
     public final Rect contentBounds = new Rect();
    /**
     * When true, updateBackground leaves the card's background alone and only resets the
     * foreground.
     */
    public boolean backgroundOverridden = false;
    public final TimeInterpolator checkedInterpolator;
    public final int checkedDuration;
    public final int uncheckedDuration;
    public boolean checkedState;

     /**
      * Animator of the current check transition; setChecked cancels and replaces it so only one
      * runs at a time.
      */
     public ValueAnimator checkAnimator;
    /**
     * Check progress from 0 (unchecked) to 1 (checked); setChecked starts each new animation from
     * this value.
     */
    public float animationProgress = 0.0F;
    /**
     * Insets and gravity read by updateLayerInset to place the border layer.
     */
    public int insetLeft;
    public int insetTop;
    public int insetRight;
    public int gravity;
    
     /**
      * Drawable currently chosen as foreground, compared by identity in updateForeground to skip
      * redundant swaps.
      */
     public Drawable foregroundDrawable;
     public Drawable borderDrawable;
     public LayerDrawable foregroundLayer;
     /**
      * Ripple mask; null until getForegroundLayer first runs, which is why setShapeAppearance
      * checks it.
      */
     public ShapedDrawable rippleMask;

     public ColorStateList cardBackgroundColor;
     public ShapeModel shapeAppearance;
     public ColorStateList rippleColor;
     public ColorStateList strokeColor;
     public RippleDrawable rippleDrawable;
    
    static {
        // cos 45° ≈ 0.7071, so a round corner of size s needs about 0.2929·s of padding.
        SHADOW_ANGLE_COS = Math.cos(Math.toRadians(45.0));
        if (Build.VERSION.SDK_INT <= 28) {
            LEGACY_SHADOW = new ColorDrawable();
        } else {
            LEGACY_SHADOW = null;
        }
    }

    /**
     * Padding a corner needs to clear its shape. Example with size 16: a round corner needs about
     * 4.69, a cut corner 8, and any other treatment 0.
     */
    public static float cornerPadding(AppUtils corner, float size) {
        if (corner instanceof RoundCorner) {
            return (float)((1.0 - CardViewDelegate.SHADOW_ANGLE_COS) * size);
        }
        if (corner instanceof CutCorner) {
            return size / 2.0f;
        }
        return 0.0f;
    }

    /**
     * Largest corner padding over the four corners, each from its corner treatment and its size
     * resolved against the background's current bounds. Example: round corners of 16 on every side
     * give about 4.69.
     */
    public final float getShadowPadding() {
        AppUtils topLeft = this.shapeAppearance.topLeftCorner;
        ShapedDrawable backgroundShape = this.backgroundShape;
        return Math.max(Math.max(cornerPadding(topLeft, backgroundShape.getTopLeftCornerSize()), cornerPadding(shapeAppearance.topRightCorner, backgroundShape.drawableState.shapeModel.topRightSize.getCornerSize(backgroundShape.getBoundsAsRect()))), Math.max(cornerPadding(shapeAppearance.bottomRightCorner, backgroundShape.drawableState.shapeModel.bottomRightSize.getCornerSize(backgroundShape.getBoundsAsRect())), cornerPadding(shapeAppearance.bottomLeftCorner, backgroundShape.drawableState.shapeModel.bottomLeftSize.getCornerSize(backgroundShape.getBoundsAsRect()))));
    }

    /**
     * Lazily builds the ripple, masked by a shaped drawable of the current shape, and then the
     * three-layer foreground; later calls return the same layer. Layer 2, the border, gets an id
     * so setBorderDrawable can swap it in place.
     */
    public final LayerDrawable getForegroundLayer() {
        if (rippleDrawable == null) {
            int[] rippleAttrs = RippleStyleable.ATTRS;
            rippleMask = new ShapedDrawable(shapeAppearance);

            final ColorStateList rippleColor = this.rippleColor;
            final ShapedDrawable rippleMask = this.rippleMask;
           rippleDrawable = new RippleDrawable(rippleColor, null,rippleMask);
        }
        if (foregroundLayer == null) {
            final Drawable[] layers = {rippleDrawable, foregroundShape, borderDrawable};
            (foregroundLayer = new LayerDrawable(layers)).setId(2, 2131296776);
        }
        return foregroundLayer;
    }

    /**
     * Insets a drawable by the room the compat shadow needs: max elevation times 1.5 top and
     * bottom and times 1 left and right, plus the corner padding when shouldAddCornerPadding
     * holds, rounded up. Example: elevation 4 with no corner padding gives 4 horizontally and 6
     * vertically. Without compat padding all insets are zero.
     */
    public final PaddedInsetDrawable wrapWithPadding(final Drawable drawable) {
        MaterialCardView cardView = this.cardView;
        int horizontalInset;
        int verticalInset;
        if (cardView.getUseCompatPadding()) {
             verticalInset = (int) Math.ceil(cardView.getMaxCardElevation() * 1.5F + (this.shouldAddCornerPadding() ? this.getShadowPadding() : 0.0F));
             horizontalInset = (int)Math.ceil(cardView.getMaxCardElevation() + (this.shouldAddCornerPadding() ? this.getShadowPadding() : 0.0F));
        }
        else {
            horizontalInset = 0;
            verticalInset = 0;
        }
        return  new PaddedInsetDrawable(drawable, horizontalInset, verticalInset, horizontalInset, verticalInset);
    }
    
    /**
     * Style is resolved before the shape: a value at card attribute index 3 replaces all four
     * corner sizes with one absolute radius. foregroundShape is created before setShapeAppearance
     * so it receives the same model. The typed array is recycled last and must not be read after
     * that.
     */
    public CardViewDelegate(MaterialCardView cardView, AttributeSet attrs, int defStyleAttr) {
        this.cardView = cardView;

        this.backgroundShape = new ShapedDrawable(cardView.getContext(), attrs, defStyleAttr, 2132018254);
        this.backgroundShape.applyContext(cardView.getContext());
        this.backgroundShape.refresh();
        TripDetailsBinding shapeBuilder = this.backgroundShape.drawableState.shapeModel.toBuilder();
        TypedArray typedArray = cardView.getContext().obtainStyledAttributes(attrs, CardStyleable.CARD_ATTRS, defStyleAttr, 2132017451);
        if (typedArray.hasValue(3)) {
            float cornerRadius = typedArray.getDimension(3, 0.0F);
            shapeBuilder.topLeftSize = new AbsoluteCornerSize(cornerRadius);
            shapeBuilder.topRightSize = new AbsoluteCornerSize(cornerRadius);
            shapeBuilder.bottomRightSize = new AbsoluteCornerSize(cornerRadius);
            shapeBuilder.bottomLeftSize = new AbsoluteCornerSize(cornerRadius);
        }
        this.foregroundShape = new ShapedDrawable();
        this.setShapeAppearance(shapeBuilder.build());
        // Both durations are passed 300 ms as their default.
        this.checkedInterpolator = AppHelper.resolveInterpolator(cardView.getContext(), 2130903933, MotionUtils.DEFAULT_INTERPOLATOR);
        this.checkedDuration = AppHelper.resolveInteger(cardView.getContext(), 2130903923, 300);
        this.uncheckedDuration = AppHelper.resolveInteger(cardView.getContext(), 2130903922, 300);
        typedArray.recycle();
    }
    
    /**
     * Positions the border layer, index 2, inside the foreground layer and does nothing before
     * getForegroundLayer has built it. The padding here is twice the per-side padding used by
     * wrapWithPadding, covering both edges.
     */
    public final void updateLayerInset(int width, int height) {
        if (foregroundLayer != null) {
            MaterialCardView cardView = this.cardView;
            int verticalPadding;
            int horizontalPadding;
             if (cardView.getUseCompatPadding()) {
                verticalPadding = (int)Math.ceil((cardView.getMaxCardElevation() * 1.5f + (this.shouldAddCornerPadding() ? this.getShadowPadding() : 0.0f)) * 2.0f);
                horizontalPadding = (int)Math.ceil((cardView.getMaxCardElevation() + (this.shouldAddCornerPadding() ? this.getShadowPadding() : 0.0f)) * 2.0f);
            }
             else {
                verticalPadding = 0;
                horizontalPadding = 0;
            }
            final int gravity = this.gravity;
            int left;
            // With the end gravity bits set, the left inset takes the leftover width so the layer
            // sits at the right edge. Example: width 300, insets 16 and 16 and no padding give a
            // left inset of 268 and a right inset of 16.
            if ((gravity & 0x800005) == 0x800005) {
                left = width - insetLeft - insetRight - horizontalPadding;
            }
             else {
                left = insetLeft;
            }
            int bottom;
            // With the bottom gravity bits set, the top inset takes the leftover height instead,
            // mirroring the horizontal case.
            if ((gravity & 0x50) == 0x50) {
                bottom = insetLeft;
            }
            else {
                bottom = height - insetLeft - insetRight - verticalPadding;
            }
            int right;
            if ((gravity & 0x800005) == 0x800005) {
                right = insetLeft;
            }
            else {
                right = width - insetLeft - insetRight - horizontalPadding;
            }
            int top;
            if ((gravity & 0x50) == 0x50) {
                top = height - insetLeft - insetRight - verticalPadding;
            }
            else {
                top = insetLeft;
            }

            WeakHashMap viewMap = ViewCompatState.viewMap;
            // Right-to-left layouts swap the horizontal insets.
            if (ViewCompat.getLayoutDirection(cardView) == 1) {
                foregroundLayer.setLayerInset(2, right, top, left, bottom);
            }
            else {
                foregroundLayer.setLayerInset(2, left, top, right, bottom);
            }
        }
    }
    
    /**
     * Without a border drawable nothing happens. Animated changes run from the current progress,
     * so reversing halfway is quick; otherwise alpha and progress jump straight to the end state.
     */
    public final void setChecked(final boolean checked, final boolean animate) {
        final Drawable borderDrawable = this.borderDrawable;
        if (borderDrawable != null) {
            if (animate) {
                float targetProgress;
                if (checked) {
                    targetProgress = 1.0f;
                }
                else {
                    targetProgress = 0.0f;
                }
                // The duration is scaled by the distance left. Example: progress 0.4 while
                // checking with a 300 ms duration gives 0.6 of 300, so 180 ms.
                final float remaining = checked ? (1.0f - this.animationProgress) : this.animationProgress;
                final ValueAnimator checkAnimator = this.checkAnimator;
                if (checkAnimator != null) {
                    checkAnimator.cancel();
                    this.checkAnimator = null;
                }
                (this.checkAnimator = ValueAnimator.ofFloat(new float[] { this.animationProgress, targetProgress })).addUpdateListener(new MapAnimationListener(this, 3));
                this.checkAnimator.setInterpolator(this.checkedInterpolator);
                long duration;
                if (checked) {
                    duration = this.checkedDuration;
                }
                else {
                    duration = this.uncheckedDuration;
                }
                this.checkAnimator.setDuration((long)(duration * remaining));
                this.checkAnimator.start();
            }
            else {
                int alpha;
                if (checked) {
                    alpha = 255;
                }
                else {
                    alpha = 0;
                }
                borderDrawable.setAlpha(alpha);
                float animationProgress = 0.0f;
                if (checked) {
                    animationProgress = 1.0f;
                }
                this.animationProgress = animationProgress;
            }
        }
    }
    
    /**
     * mutate keeps the tint from reaching other users of the same drawable state. The border's
     * alpha is then set at once from cardView.C without animation. If the foreground layer exists,
     * its border layer is replaced by id.
     */
    public final void setBorderDrawable(final Drawable borderDrawable) {
        if (borderDrawable != null) {
            this.borderDrawable = borderDrawable.mutate();
           DrawableTint.setTint(this.borderDrawable, this.strokeColor);
            this.setChecked(this.cardView.C, false);
        }
        else {
            this.borderDrawable = CardViewDelegate.LEGACY_SHADOW;
        }
        final LayerDrawable foregroundLayer = this.foregroundLayer;
        if (foregroundLayer != null) {
            foregroundLayer.setDrawableByLayerId(2131296776, this.borderDrawable);
        }
    }
    
    /**
     * Applies one shape model to background, foreground and ripple mask; a background that is not
     * a round rect gets compatShadowForced set.
     */
    public final void setShapeAppearance(final ShapeModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        final ShapedDrawable backgroundShape = this.backgroundShape;
        backgroundShape.setShapeAppearanceModel(shapeAppearance);
        backgroundShape.compatShadowForced = !backgroundShape.isRoundRect();
        final ShapedDrawable foregroundShape = this.foregroundShape;
        if (foregroundShape != null) {
            foregroundShape.setShapeAppearanceModel(shapeAppearance);
        }
        final ShapedDrawable rippleMask = this.rippleMask;
        if (rippleMask != null) {
            rippleMask.setShapeAppearanceModel(shapeAppearance);
        }
    }
    
    /**
     * Corner padding applies only when overlap prevention and compat padding are both on and the
     * background is a round rect.
     */
    public final boolean shouldAddCornerPadding() {
        final MaterialCardView cardView = this.cardView;
        return cardView.getPreventCornerOverlap() && this.backgroundShape.isRoundRect() && cardView.getUseCompatPadding();
    }
    
    /**
     * A card that is not clickable itself can still count as clickable: the walk climbs while each
     * view duplicates its parent's state and the parent is a View, then tests the view it stopped
     * on.
     */
    public final boolean isClickableCard() {
        View view = this.cardView;
        if (view.isClickable()) {
            return true;
        }
        while (view.isDuplicateParentStateEnabled() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view.isClickable();
    }
    
    /**
     * Clickable cards get the ripple layer, others the plain foreground shape. The card is changed
     * only when the chosen drawable differs; an existing InsetDrawable foreground keeps its insets
     * and just swaps its content.
     */
    public final void updateForeground() {
        final Drawable foregroundDrawable = this.foregroundDrawable;
        Drawable newForeground;
        if (this.isClickableCard()) {
            newForeground = this.getForegroundLayer();
        }
        else {
            newForeground = this.foregroundShape;
        }
        this.foregroundDrawable = newForeground;
        if (foregroundDrawable != this.foregroundDrawable) {
            final MaterialCardView cardView = this.cardView;
            if (!(cardView.getForeground() instanceof InsetDrawable)) {
                cardView.setForeground(this.wrapWithPadding(newForeground));
            }
            else {
                ((InsetDrawable)cardView.getForeground()).setDrawable(newForeground);
            }
        }
    }
    
    /**
     * Content inset is the shadow padding, used when overlap is prevented on a non-round-rect or
     * corner padding applies, minus the overlap inset added when compat padding and overlap
     * prevention are both on. Example: round 16 corners and card radius 16 with both settings on
     * give 4.69 minus 4.69, an inset of 0. The cast to int truncates toward zero.
     */
    public final void updateContentPadding() {
        final MaterialCardView cardView = this.cardView;
        int addShadowPadding = 0;
        float overlapInset = 0.0f;
        if ((cardView.getPreventCornerOverlap() && !this.backgroundShape.isRoundRect()) || this.shouldAddCornerPadding()) {
            addShadowPadding = 1;
        }
        float shadowPadding;
        if (addShadowPadding != 0) {
            shadowPadding = this.getShadowPadding();
        }
        else {
            shadowPadding = 0.0f;
        }
        if (cardView.getPreventCornerOverlap() && cardView.getUseCompatPadding()) {
            overlapInset = (float) ((1.0 - CardViewDelegate.SHADOW_ANGLE_COS) * cardView.getCardViewRadius());
        }
        final int inset = (int)(shadowPadding - overlapInset);
        final Rect contentBounds = this.contentBounds;
        final int left = contentBounds.left + inset;
        final int top = contentBounds.top + inset;
        cardView.v.set(left, top, contentBounds.right + inset, contentBounds.bottom + inset);
        // The object in cardView.x gets zero padding without compat padding, otherwise the
        // rounded-up ShapeMath insets from its stored corner radius and edge size.
        final CallHolder cardDelegate = cardView.x;
        if (!((CardView)cardDelegate.host).getUseCompatPadding()) {
            cardDelegate.setPadding(0, 0, 0, 0);
        }
        else {
            final ShapeConfig shapeConfig = (ShapeConfig)cardDelegate.cardState;
            final float cornerRadius = shapeConfig.cornerRadius;
            final float edgeSize = shapeConfig.edgeSize;
            final CardView hostCard = (CardView)cardDelegate.host;
            final int horizontalPadding = (int)Math.ceil(ShapeMath.horizontalInset(cornerRadius, edgeSize, hostCard.getPreventCornerOverlap()));
            final int verticalPadding = (int)Math.ceil(ShapeMath.verticalInset(cornerRadius, edgeSize, hostCard.getPreventCornerOverlap()));
            cardDelegate.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }
    }

    /**
     * Re-wraps both drawables with fresh insets; the foreground is re-wrapped even when the
     * background is overridden.
     */
    public final void updateBackground() {
        if (!this.backgroundOverridden) {
            this.cardView.setBackgroundInternal(this.wrapWithPadding((Drawable)this.backgroundShape));
        }
        this.cardView.setForeground(this.wrapWithPadding(this.foregroundDrawable));
    }
}
