package com.gd.platform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.gd.view.GDFixHelper;

/**
 * Message button of the member centre with a red badge in its top right corner that shows the
 * number of unread messages. The badge shows while the count is above 0 and can be hidden with
 * setPaintMessage(false).
 */
public class MessageView extends Button {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private boolean paintMessage;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(int count) {
        this.count = count;
        // A count of 0 or less hides the badge; setPaintMessage can override that until the next
        // setCount.
        this.paintMessage = count > 0;
        invalidate();
    }

    public void setPaintMessage(boolean paintMessage) {
        this.paintMessage = paintMessage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!paintMessage) {
            return;
        }
        // The badge radius is a design size (22 of 1080) scaled like the rest of the SDK views.
        float radius = GDFixHelper.getFixWidth(getContext(), 22);
        // The circle touches the top and right edges: its centre is one radius in from each.
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, dotPaint);
        // Text is 1.2 times the radius, e.g. a radius of 22 gives 26.4.
        textPaint.setTextSize(radius * 1.2f);
        // ascent is negative, so subtracting half of descent plus ascent centres the digits
        // vertically on cy instead of sitting them on it.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(count), cx, baseline, textPaint);
    }
}
