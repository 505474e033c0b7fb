// Stand-in for net.cachapa.expandablelayout.ExpandableLayout (not served): shows or hides its content.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expand, boolean animate) {
        // Switches at once; animate is ignored.
        setVisibility(expand ? VISIBLE : GONE);
    }
}
