/*
 * An ImageView that scales its drawable uniformly from the top-left corner so it covers the padded
 * area, cropping any overflow on the right or at the bottom. Every constructor forces the MATRIX
 * scale type so that the view draws with the image matrix, and recomputeImgMatrix rebuilds that
 * matrix whenever the frame is set or layout runs.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {
    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);

    }
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.MATRIX);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();
    }
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // This runs before super.setFrame, so getWidth and getHeight still hold the old size here;
        // onLayout then recomputes with the new size.
        recomputeImgMatrix();
        return super.setFrame(l, t, r, b);
    }
    private void recomputeImgMatrix() {
        final Matrix matrix = getImageMatrix();
        float scale;
        final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before the first layout, or when there is no drawable, the matrix is left unchanged.
        if (viewHeight <= 0 || viewWidth <= 0 || getDrawable() == null) {
            return;
        }
        final int drawableWidth = getDrawable().getIntrinsicWidth();
        final int drawableHeight = getDrawable().getIntrinsicHeight();
        Log.d("zz", drawableWidth + "dw"+  viewWidth + "w"+  drawableHeight + " dh"+  viewHeight + "h");

        // Cross-multiplying compares aspect ratios without dividing. A wider drawable is scaled to
        // the view height and a taller one to the view width, so the image always covers the area.
        // E.g. a 200x100 drawable in a 100x100 view gives 200*100 > 100*100, so scale is 1.0 by
        // height and the right 100 pixels are cropped.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
            Log.d("zz", scale + "scale1");

        }
        else {
            scale = (float) viewWidth / (float) drawableWidth;
            Log.d("zz", scale + "scale2");
        }
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }

}
