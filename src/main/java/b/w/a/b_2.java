/*
 * Window-insets listener for a ViewPager. It applies the incoming insets to the pager and then
 * dispatches the result to every child. It keeps the smallest value per edge across the children.
 * Finally, it returns the pager's insets with those minimums as the system window insets.
 */
package b.w.a;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.ViewPager;

import b.h.j.j;
import b.h.j.l;
import b.h.j.u;

public class b_2 implements j {

    /**
     * Reused on every call to hold the running per-edge values, so no Rect is allocated per call.
     */
    public final Rect a;
    public final ViewPager b_4;

    public b_2(ViewPager pager) {
        b_4 = pager;
        a = new Rect();
    }

    @Override
    public u a(View view, u originalInsets) {
        final u applied = l.k(view, originalInsets);
        // When applied.e() is true, the applied insets are returned as they are and children are
        // not visited.
        if (applied.e()) {
            return applied;
        }

        final Rect res = a;

        res.left = applied.b();
        res.top = applied.d();
        res.right = applied.c();
        res.bottom = applied.a();

        for (int i = 0, count = b_4.getChildCount(); i < count; i++) {
            // Each child starts from the pager's applied insets, not from the previous child's
            // result, so children do not affect one another.
            WindowInsets windowInsets = (WindowInsets) applied.a;
            final WindowInsets dispatched = b_4.getChildAt(i).dispatchApplyWindowInsets(windowInsets);
            if (!dispatched.equals(windowInsets)) {
                windowInsets = new WindowInsets(dispatched);
            }
            final u childInsets = u.f(windowInsets);
            // Now keep the minimum system insets
            res.left = Math.min(childInsets.b(), res.left);
            res.top = Math.min(childInsets.d(), res.top);
            res.right = Math.min(childInsets.c(), res.right);
            res.bottom = Math.min(childInsets.a(), res.bottom);
        }

        // The platform WindowInsets inside applied is copied with the minimum edges and wrapped
        // again.
        return new u(((WindowInsets) applied.a).replaceSystemWindowInsets(res.left, res.top, res.right, res.bottom));
    }

}
