// Stand-in for PhotoView (the zoomable ImageView library): shows the image and reports taps, without zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public interface OnPhotoTapListener {
        void onPhotoTap(ImageView view, float x, float y);
    }

    private OnPhotoTapListener mPhotoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    // x and y are given as fractions of the view's size
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch-up counts, drags too; PhotoView fires only on confirmed single taps.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mPhotoTapListener != null) {
            mPhotoTapListener.onPhotoTap(this, event.getX() / getWidth(), event.getY() / getHeight());
        }
        return true;
    }
}
