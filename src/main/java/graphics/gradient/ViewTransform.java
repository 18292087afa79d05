/*
 * Builds a transform from a view's local coordinates to window coordinates. It walks up to the
 * outermost View ancestor and then, from the root down, folds each level's scroll offset, position
 * and own matrix into dst through h_2.b. The fields matrix and location are scratch buffers reused
 * on every call, so calls on one instance share them. One constructor validates start points and
 * colors and copies them into these buffers; the other takes a caller's matrix array directly.
 */
package graphics.gradient;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import androidx.compose.ui.platform.h_2;

import graphics.matrix.MatrixMapper;
import graphics.matrix.MatrixOps;
import graphics.transform.ViewTransformer;

import kotlin.jvm.functions.Function1;

public final class ViewTransform implements ViewTransformer {
    public final float[] matrix;
    public final int[] location;

    public ViewTransform(float[] startPoints, int[] colors) {
        if (colors.length != startPoints.length) {
            throw new IllegalArgumentException("colors and startPoints should be same length");
        } else if (colors.length == 0) {
            throw new IllegalArgumentException("No colors have been defined");
        } else {
            boolean isNotInOrder = false;
            for (int i = 1; i < startPoints.length; i++) {
                if (startPoints[i] <= startPoints[i - 1]) {
                    isNotInOrder = true;
                    break;
                }
            }

            if (isNotInOrder) {
                throw new IllegalArgumentException("startPoints should be in increasing order");
            }

            // location gets at least 2 slots so getLocationInWindow can write x and y into it, and
            // matrix gets at least 16 for use as the scratch transform. With three colors,
            // location has 3 slots; with one color, it still has 2.
            location = new int[Math.max(2, colors.length)];
            matrix = new float[Math.max(16, startPoints.length)];
            System.arraycopy(colors, 0, location, 0, colors.length);
            System.arraycopy(startPoints, 0, matrix, 0, startPoints.length);

        }
    }

    /**
     * The caller's array becomes the scratch matrix without a copy, and its contents are
     * overwritten on every transform.
     */
    public ViewTransform(float[] matrix) {
        this.matrix = matrix;
        this.location = new int[2];
    }

    @Override
    public void transform(View view, float[] dst) {
        // dst starts as identity because transformRecursive only combines steps onto it.
        MatrixOps.setIdentity(dst);
        transformRecursive(view, dst);
    }

    /**
     * Recursing first means the root's window position goes into dst before each child's offsets.
     * The recursion depth equals the number of View ancestors.
     */
    public void transformRecursive(View view, float[] dst) {
        ViewParent parent = view.getParent();
        int[] loc = this.location;
        float[] tmp = this.matrix;
        // A parent that is not a View ends the recursion, and only at that level is the absolute
        // window location read.
        if (parent instanceof View) {
            transformRecursive((View) parent, dst);
            // Scroll is negated, so a scrollY of 50 adds a translation of -50.
            float scrollX = -(float) view.getScrollX();
            float scrollY = -(float) view.getScrollY();
            Function1 function = h_2.a;
            MatrixOps.setIdentity(tmp);
            MatrixOps.translate(tmp, scrollX, scrollY);
            h_2.b(dst, tmp);
            float left = view.getLeft();
            float top = view.getTop();
            MatrixOps.setIdentity(tmp);
            MatrixOps.translate(tmp, left, top);
            h_2.b(dst, tmp);
        } else {
            view.getLocationInWindow(loc);
            float scrollX = -(float) view.getScrollX();
            float scrollY = -(float) view.getScrollY();
            Function1 function = h_2.a;
            MatrixOps.setIdentity(tmp);
            MatrixOps.translate(tmp, scrollX, scrollY);
            h_2.b(dst, tmp);
            float windowX = loc[0];
            float windowY = loc[1];
            MatrixOps.setIdentity(tmp);
            MatrixOps.translate(tmp, windowX, windowY);
            h_2.b(dst, tmp);
        }

        Matrix matrix = view.getMatrix();
        // A view's own matrix is combined only when it is not identity, after tmp is refilled from
        // it.
        if (!matrix.isIdentity()) {
            MatrixMapper.transformBy(tmp, matrix);
            h_2.b(dst, tmp);
        }

    }
}
