/*
 * Draws the music strip, dims it outside the selected range, frames the range with bars at top and
 * bottom and puts a handle picture at each end. The state is the duration and the two range ends:
 * setListener resets them, touches change them, and onDraw maps them to pixels through toX.
 * Pictures are decoded lazily; the resource setters drop the old bitmap so the next draw or
 * refreshView loads the new one.
 */
package bian.sheng.san.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bian.sheng.san.R;

/**
 * A crop bar: a music strip across the whole width with a left and a right handle. x runs from 0
 * to the width as the time runs from 0 to the duration; dragging a handle moves its end of the
 * range and reports the range in ms (0 <= start < end <= duration).
 */
public class CropView extends View {

    public interface Listener {
        void onUpdateTime(int startTime, int endTime);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMusicResource = R.mipmap.ic_crop_music;
    private int mLeftResource = R.mipmap.ic_crop_slider_left;
    private int mRightResource = R.mipmap.ic_crop_slider_right;
    private Bitmap mMusic, mLeft, mRight;
    private int mColor = Color.parseColor("#3D7BFF");
    private int mDuration, mStartTime, mEndTime;
    private Listener mListener;
    /**
     * The handle being dragged: 0 none, 1 left, 2 right.
     */
    private int mDragging;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMusicResource(int resId) {
        mMusicResource = resId;
        mMusic = null;
        invalidate();
    }

    public void setCropLeftResource(int resId) {
        mLeftResource = resId;
        mLeft = null;
        invalidate();
    }

    public void setCropRightResource(int resId) {
        mRightResource = resId;
        mRight = null;
        invalidate();
    }

    public void setViewColor(int color) {
        mColor = color;
        invalidate();
    }

    /**
     * Loads the strip and handle pictures and redraws at the current size.
     */
    public void refreshView() {
        loadPictures();
        invalidate();
    }

    private void loadPictures() {
        mMusic = BitmapFactory.decodeResource(getResources(), mMusicResource);
        mLeft = BitmapFactory.decodeResource(getResources(), mLeftResource);
        mRight = BitmapFactory.decodeResource(getResources(), mRightResource);
    }

    /**
     * Selects the whole of an audio of durationMs and reports each later drag to the listener.
     */
    public void setListener(int durationMs, Listener listener) {
        mDuration = durationMs;
        mStartTime = 0;
        mEndTime = durationMs;
        mListener = listener;
        invalidate();
    }

    /**
     * Maps ms to x as ms * width / duration, in double because the int product can overflow:
     * 3,600,000 ms on a 1080 px bar is about 3.9 billion. With no duration yet the fallback is
     * used, which selects the whole strip.
     */
    private float toX(int ms, float fallback) {
        return mDuration > 0 ? (float) ((double) ms * getWidth() / mDuration) : fallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (mMusic == null || mLeft == null || mRight == null) loadPictures();
        // A handle is a third of the height but never wider than half the range, so the two
        // handles do not overlap on a narrow range.
        float left = toX(mStartTime, 0), right = toX(mEndTime, w), handle = Math.min(h / 3f, (right - left) / 2);
        mRect.set(0, 0, w, h);
        if (mMusic != null) canvas.drawBitmap(mMusic, null, mRect, null);
        mPaint.setColor(0x99000000);
        canvas.drawRect(0, 0, left, h, mPaint);
        canvas.drawRect(right, 0, w, h, mPaint);
        mPaint.setColor(mColor);
        canvas.drawRect(left, 0, right, h / 16f, mPaint);
        canvas.drawRect(left, h - h / 16f, right, h, mPaint);
        mRect.set(left, 0, left + handle, h);
        if (mLeft != null) canvas.drawBitmap(mLeft, null, mRect, null);
        mRect.set(right - handle, 0, right, h);
        if (mRight != null) canvas.drawBitmap(mRight, null, mRect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before setListener gives a duration, or before layout gives a width, touches are not
        // taken.
        if (mDuration <= 0 || getWidth() == 0) return false;
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        // The reverse of toX: on a 1000 px bar for 60000 ms, x 250 gives 15000 ms.
        int ms = (int) Math.round((double) x * mDuration / getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle nearer to the finger moves.
                mDragging = x < (toX(mStartTime, 0) + toX(mEndTime, getWidth())) / 2 ? 1 : 2;
                // Keeps a scrolling parent from taking over the gesture while a handle is dragged.
                // The down event itself moves nothing; the range changes on the following move or
                // up.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mDragging == 1) {
                    // Keeps at least 1 ms between the ends: with the end at 5000, dragging the
                    // left handle to 7000 stops it at 4999.
                    mStartTime = Math.max(0, Math.min(ms, mEndTime - 1));
                } else if (mDragging == 2) {
                    mEndTime = Math.min(mDuration, Math.max(ms, mStartTime + 1));
                }
                // The drag ends only after the up position has been applied, so the point where
                // the finger lifts still counts.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) mDragging = 0;
                invalidate();
                // The listener hears every move and the final up, but not the down or a cancel.
                if (mListener != null) mListener.onUpdateTime(mStartTime, mEndTime);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel keeps whatever range the last move set and reports nothing.
                mDragging = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
