/*
 * Moves a RecyclerView item view by the drag offsets through its X and Y translation. The Lollipop
 * variant also sets a raised value through ViewCompat.m while the item is active, and keeps the
 * value read earlier in a view tag. The single-view method a later restores that tagged value,
 * clears the tag and zeroes the translation. Both b methods in Base do nothing.
 */
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemTouchUIHelpers {

    static class Lollipop extends Base {
        public void a(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (isCurrentlyActive) {
                Object originalElevation = view.getTag(R.f.item_touch_helper_previous_elevation);
                // A null tag means nothing has been saved for this drag yet, so only the first
                // active frame records the value. Without this check, later frames would save the
                // raised value as the original.
                if (originalElevation == null) {
                    // Lift the active item above its siblings and remember its old elevation
                    originalElevation = Float.valueOf(ViewCompat.K(view));
                    // Example: if the other children return 0, 2 and 4 from ViewCompat.K, the
                    // active view is set to 5.0.
                    float newElevation = 1.0F + getMaxElevation(recyclerView, view);
                    ViewCompat.m(view, newElevation);
                    view.setTag(R.f.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            super.a(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Scans every attached child except itemView and starts from 0, so negative values never
         * lower the result. With no other children the result is 0, which makes the new value 1.
         */
        private float getMaxElevation(RecyclerView recyclerView, View itemView) {
            float max = 0.0F;
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (child != itemView) {
                    float elevation = ViewCompat.K(child);
                    if (elevation > max) {
                        max = elevation;
                    }
                }
            }
            return max;
        }

        /**
         * Restores the saved value only when the tag holds a Float. It then clears the tag in
         * every case so the next drag records a fresh value. Finally it lets Base reset the
         * translation.
         */
        public void a(View view) {
            Object tag = view.getTag(R.f.item_touch_helper_previous_elevation);
            if (tag != null && (tag instanceof Float)) {
                ViewCompat.m(view, ((Float) tag).floatValue());
            }
            view.setTag(R.f.item_touch_helper_previous_elevation, null);
            super.a(view);
        }
    }

    static class Base implements b {
        public void a(View view) {
            view.setTranslationX(0.0F);
            view.setTranslationY(0.0F);
        }

        /**
         * Applies dX and dY directly as absolute translation; the canvas, action state and active
         * flag are ignored.
         */
        public void a(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }

        public void b(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        public void b(View view) {
        }
    }

}
