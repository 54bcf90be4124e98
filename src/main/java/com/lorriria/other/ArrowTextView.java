package com.lorriria.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.TextView;

/**
 * A text in a dark speech bubble whose arrow points down from the bubble's left part (the
 * reminder over the privacy checkbox). The text's padding should leave room for the arrow below.
 */
public class ArrowTextView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public ArrowTextView(Context context) {
        super(context);
        // Black at alpha 0xCC, that is 204 of 255, about 80% opaque.
        mPaint.setColor(Color.argb(0xCC, 0, 0, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The sizes are in dp scaled to pixels. At density 3 the arrow is 18 px tall and the
        // corner radius is 12 px.
        float arrow = 6 * density;
        float radius = 4 * density;
        // The bubble stops one arrow height above the bottom, and the arrow fills that strip.
        mRect.set(0, 0, getWidth(), getHeight() - arrow);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPath.reset();
        // The arrow's base runs from 3 to 5 arrow heights from the left, with its tip at 4. At 18
        // px that is 54 to 90 px, with the tip at 72 px on the bottom edge.
        mPath.moveTo(3 * arrow, getHeight() - arrow);
        mPath.lineTo(4 * arrow, getHeight());
        mPath.lineTo(5 * arrow, getHeight() - arrow);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // Drawn last, so the text lies over the bubble.
        super.onDraw(canvas);
    }
}
