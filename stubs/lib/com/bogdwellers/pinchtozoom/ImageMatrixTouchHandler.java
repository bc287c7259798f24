// Stand-in for the ImageMatrixTouchHandler of bogdwellers' pinchtozoom library (not served here).
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom and drag on an ImageView: the first touch takes over the matrix the image is drawn
 * with, then two fingers scale it around their middle and any finger moves it.
 */
public class ImageMatrixTouchHandler implements View.OnTouchListener {

    private final Context context;
    private final Matrix matrix = new Matrix();
    private ImageView imageView;
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public ImageMatrixTouchHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!(view instanceof ImageView)) {
            return false;
        }
        if (view != imageView) {
            imageView = (ImageView) view;
            matrix.set(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    imageView.setImageMatrix(matrix);
                    return true;
                }
            });
        }
        scaleDetector.onTouchEvent(event);

        // The drag follows the middle of the fingers still down; it starts again from there when
        // one comes or goes, so the image does not jump.
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            imageView.setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
