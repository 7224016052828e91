package galvetec.campagnamica.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the centre and lets the user zoom it with two fingers and
 * move it with one. Zoom 1 is the fitted size.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 4f;

    private ScaleGestureDetector mScaleDetector;
    private float mZoom = 1f;
    /** Offset of the image centre from the view centre, in pixels. */
    private float mPanX, mPanY;
    /** How far the image may move each way before an edge comes inside the view. */
    private float mMaxPanX, mMaxPanY;
    private float mLastX, mLastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                // The point under the fingers stays where it is.
                float fx = detector.getFocusX() - getWidth() / 2f;
                float fy = detector.getFocusY() - getHeight() / 2f;
                mPanX = fx - (fx - mPanX) * zoom / mZoom;
                mPanY = fy - (fy - mPanY) * zoom / mZoom;
                mZoom = zoom;
                updateMatrix();
                return true;
            }
        });
    }

    /**
     * Shows the image at the given fraction of its fitted size, centred.
     */
    public void setZoom(float zoom) {
        mZoom = zoom;
        mPanX = 0;
        mPanY = 0;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts fitted and centred.
        setZoom(1f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);

        // The image follows the centre of the fingers still down.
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
            mPanX += x - mLastX;
            mPanY += y - mLastY;
            updateMatrix();
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    /**
     * While the zoomed image has more to show on that side, horizontal drags move the image and
     * the pager around it does not turn the page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction < 0 ? mPanX < mMaxPanX - 1 : mPanX > -mMaxPanX + 1;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (getWidth() == 0 || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float scale = Math.min(getWidth() / dw, getHeight() / dh) * mZoom;

        mMaxPanX = Math.max(0, (dw * scale - getWidth()) / 2);
        mMaxPanY = Math.max(0, (dh * scale - getHeight()) / 2);
        mPanX = Math.max(-mMaxPanX, Math.min(mMaxPanX, mPanX));
        mPanY = Math.max(-mMaxPanY, Math.min(mMaxPanY, mPanY));

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2 + mPanX, (getHeight() - dh * scale) / 2 + mPanY);
        setImageMatrix(matrix);
    }
}
