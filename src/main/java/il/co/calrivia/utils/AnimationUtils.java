/*
 * Makes a static image copy of a view for animation. It snapshots the view's drawing cache into a
 * bitmap and places an ImageView holding it at the view's position inside the given root. The copy
 * gets the view's width and height and is left GONE, so the caller decides when to show and
 * animate it.
 */
package il.co.calrivia.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AnimationUtils {

    public static View createCopyView(ViewGroup root, View view) {

        // A view without a ViewGroup parent gets no copy, and the view itself is returned.
        if(view.getParent() instanceof ViewGroup) {
            ImageView copyView = new ImageView(view.getContext());
            view.setDrawingCacheEnabled(true);
            Bitmap cacheBitmap = view.getDrawingCache();
            // The cache bitmap is copied so the image does not share the view's own cache bitmap.
            Bitmap copyBitmap = Bitmap.createBitmap(cacheBitmap);
            copyView.setImageBitmap(copyBitmap);

            // The position is relative to the view's own parent but is applied inside root. The
            // copy lines up only when both share the same origin.
            int x = (int) view.getX();
            int y = (int) view.getY();

            copyView.setX(x);
            copyView.setY(y);
            root.addView(copyView);
            // addView has already given the copy root's default layout params, and those params
            // are overwritten here.
            ViewGroup.LayoutParams copyParams = copyView.getLayoutParams();
            copyParams = createCopyParams(copyParams, view.getLayoutParams());
            copyView.setLayoutParams(copyParams);
            copyView.setVisibility(View.GONE);

            return copyView;
        }

        return view;
    }


    /**
     * Mutates and returns params1, so the copy keeps root's params type and takes only width and
     * height from params2.
     */
    private static ViewGroup.LayoutParams createCopyParams(ViewGroup.LayoutParams params1, ViewGroup.LayoutParams params2) {
        params1.width = params2.width;
        params1.height = params2.height;
        return params1;
    }

}
