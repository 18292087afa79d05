/*
 * Callback that builds a View from a tag name, parent, context and attributes.
 */
package view.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface ViewCreateListener {
    View onCreateView(View parent, String name, Context context, AttributeSet attrs);
}
