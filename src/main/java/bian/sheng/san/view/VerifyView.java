package bian.sheng.san.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Random;

/**
 * Slider captcha picture: a square hole at a random horizontal place and the matching piece,
 * which setMovePercent slides from the left edge across the width.
 */
public class VerifyView extends AppCompatImageView {

    // Left edges of the hole and the piece, as fractions of the view width.
    double holePercent = 0.3 + new Random().nextDouble() * 0.4;
    private double movePercent;
    private final Paint holePaint = new Paint();
    private final Paint borderPaint = new Paint();

    public VerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        holePaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    public void setMovePercent(double percent) {
        movePercent = percent;
        invalidate();
    }

    public boolean isVerificationSuccess(double tolerance) {
        // The epsilon keeps a distance of exactly the tolerance inside despite rounding.
        return Math.abs(movePercent - holePercent) <= tolerance + 1e-9;
    }

    public void reset() {
        setMovePercent(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        int w = getWidth(), h = getHeight();
        if (!(drawable instanceof BitmapDrawable) || w == 0 || h == 0) return;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int side = Math.min(w / 5, h / 2);
        int top = (h - side) / 2;
        int holeLeft = (int) (holePercent * w);
        int pieceLeft = (int) (movePercent * w);
        float sx = (float) bitmap.getWidth() / w, sy = (float) bitmap.getHeight() / h;
        Rect src = new Rect((int) (holeLeft * sx), (int) (top * sy), (int) ((holeLeft + side) * sx), (int) ((top + side) * sy));
        canvas.drawRect(holeLeft, top, holeLeft + side, top + side, holePaint);
        Rect piece = new Rect(pieceLeft, top, pieceLeft + side, top + side);
        canvas.drawBitmap(bitmap, src, piece, null);
        canvas.drawRect(piece, borderPaint);
    }
}
