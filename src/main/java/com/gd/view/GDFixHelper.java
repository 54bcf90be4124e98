package com.gd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scales sizes drawn in design px (GDViewConfig: a 1080x1920 design screen, swapped in landscape)
 * to the measured screen. SCREEN scales widths by the screen width and heights by the screen
 * height; WINDOWS scales both by the smaller of the two, so the square inner window keeps its
 * shape. In a GDFixRelativeLayout, the children's android:layout_width/height, layout_margin*,
 * padding* and textSize given in px are design px and get scaled (textSize also by the
 * language's text rate); values in other units stay as they are. Before any screen was measured
 * (no config), sizes stay as designed.
 */
public class GDFixHelper {

    public enum ViewType {
        SCREEN, WINDOWS
    }

    /**
     * The attributes read in design px, in ascending id order as obtainStyledAttributes needs.
     */
    private static final int[] ATTRS = {
            android.R.attr.textSize,
            android.R.attr.padding,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom,
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.layout_margin,
            android.R.attr.layout_marginLeft,
            android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom};
    /**
     * These indexes are positions in ATTRS. Reordering ATTRS, which must stay ascending, means
     * renumbering these.
     */
    private static final int TEXT_SIZE = 0;
    private static final int PADDING = 1;
    private static final int PADDING_LEFT = 2;
    private static final int PADDING_TOP = 3;
    private static final int PADDING_RIGHT = 4;
    private static final int PADDING_BOTTOM = 5;
    private static final int WIDTH = 6;
    private static final int HEIGHT = 7;
    private static final int MARGIN = 8;
    private static final int MARGIN_LEFT = 9;
    private static final int MARGIN_TOP = 10;
    private static final int MARGIN_RIGHT = 11;
    private static final int MARGIN_BOTTOM = 12;

    private final Context context;

    /**
     * The design px attributes of the children, one per child in inflation order.
     */
    public List<FixAttrs> fixAttrsList = new ArrayList<>();

    private GDFixHelper(Context context) {
        this.context = context;
    }

    public static GDFixHelper newInstance(Context context) {
        return new GDFixHelper(context);
    }

    /**
     * Records the design px attributes of the next child in {@code helper}'s list.
     */
    public void setViewAttr(GDFixHelper helper, AttributeSet attrs) {
        // The record goes into the list of the helper passed in, but it is resolved with this
        // helper's context.
        helper.fixAttrsList.add(new FixAttrs(context, attrs));
    }

    /**
     * Applies the recorded design px attributes to {@code view}, scaled for {@code type}.
     */
    public void setViews(ViewType type, View view, FixAttrs attrs) {
        // The scale is read from the current config on each call, so views laid out before and
        // after a config change can differ.
        float[] scale = getScale(context, type);
        float sx = scale[0];
        float sy = scale[1];
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Passing WIDTH as its own fallback means only a px width counts. match_parent and
        // wrap_content are not dimensions, so they keep the current value.
        params.width = attrs.get(WIDTH, WIDTH, sx, params.width);
        params.height = attrs.get(HEIGHT, HEIGHT, sy, params.height);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            // A side-specific margin wins over layout_margin. With layout_margin=20px,
            // layout_marginTop=40px and sy=0.5, top becomes 20 and the other sides become 10 (when
            // sx is also 0.5).
            margins.leftMargin = attrs.get(MARGIN_LEFT, MARGIN, sx, margins.leftMargin);
            margins.topMargin = attrs.get(MARGIN_TOP, MARGIN, sy, margins.topMargin);
            margins.rightMargin = attrs.get(MARGIN_RIGHT, MARGIN, sx, margins.rightMargin);
            margins.bottomMargin = attrs.get(MARGIN_BOTTOM, MARGIN, sy, margins.bottomMargin);
        }
        // The params are set back so that the view requests a new layout with the changed sizes.
        view.setLayoutParams(params);
        view.setPadding(attrs.get(PADDING_LEFT, PADDING, sx, view.getPaddingLeft()),
                attrs.get(PADDING_TOP, PADDING, sy, view.getPaddingTop()),
                attrs.get(PADDING_RIGHT, PADDING, sx, view.getPaddingRight()),
                attrs.get(PADDING_BOTTOM, PADDING, sy, view.getPaddingBottom()));
        // Text scales by sx alone, in both modes. A 36px design size on a 720-px-wide portrait
        // screen (sx≈0.667) with rate 1 gives 24px.
        if (view instanceof TextView && attrs.given[TEXT_SIZE]) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    attrs.values[TEXT_SIZE] * sx * getTextRate(context));
        }
    }

    /**
     * A width in design px scaled to the screen.
     */
    public static float getFixWidth(Context context, float width) {
        return width * getScale(context, ViewType.SCREEN)[0];
    }

    /**
     * A height in design px scaled to the screen.
     */
    public static float getFixHeight(Context context, float height) {
        return height * getScale(context, ViewType.SCREEN)[1];
    }

    /**
     * Sets the layout width and/or height of a view from design px:
     * {@code on(view).setWidth(430).builder(ViewType.WINDOWS)}.
     */
    public static Builder on(View view) {
        return new Builder(view);
    }

    /**
     * {x scale, y scale} from design px to screen px.
     */
    private static float[] getScale(Context context, ViewType type) {
        // With no config the scale is 1:1, so design px are used as screen px.
        GDViewConfig config = GDFixView.getInstance().getViewConfig(context);
        if (config == null) {
            return new float[]{1f, 1f};
        }
        boolean portrait = config.isScreenOrientation();
        // In landscape the design width and height are swapped. A 1920x1080 landscape screen with
        // a 1080x1920 design gives sx=1920/1920=1 and sy=1080/1080=1.
        float sx = config.getWidth() / (float) (portrait ? config.getDesignWidth() : config.getDesignHeight());
        float sy = config.getHeight() / (float) (portrait ? config.getDesignHeight() : config.getDesignWidth());
        if (type == ViewType.WINDOWS) {
            // On a 1080x2400 portrait screen, sx=1 and sy=1.25, so WINDOWS uses 1 for both.
            sx = sy = Math.min(sx, sy);
        }
        return new float[]{sx, sy};
    }

    private static float getTextRate(Context context) {
        GDViewConfig config = GDFixView.getInstance().getViewConfig(context);
        return config == null ? 1f : config.getTextRate();
    }

    /**
     * The attributes of one child that were given in px.
     */
    public static class FixAttrs {
        private final float[] values = new float[ATTRS.length];
        private final boolean[] given = new boolean[ATTRS.length];

        FixAttrs(Context context, AttributeSet attrs) {
            TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
            for (int i = 0; i < ATTRS.length; i++) {
                TypedValue value = array.peekValue(i);
                // Only px dimensions are recorded. dp, sp and other units, and enum values such as
                // match_parent, leave given false, so the view keeps what the inflater set.
                if (value != null && value.type == TypedValue.TYPE_DIMENSION
                        && ((value.data >> TypedValue.COMPLEX_UNIT_SHIFT) & TypedValue.COMPLEX_UNIT_MASK)
                        == TypedValue.COMPLEX_UNIT_PX) {
                    values[i] = TypedValue.complexToFloat(value.data);
                    given[i] = true;
                }
            }
            // A TypedArray must not be read after recycle, so every value is copied out first.
            array.recycle();
        }

        /**
         * The attribute {@code index} (else {@code fallback}, the all-sides attribute) scaled, or
         * {@code current} when neither was given in px.
         */
        private int get(int index, int fallback, float scale, int current) {
            if (given[index]) {
                // The result is rounded, not truncated: 15px at 0.667 gives 10.
                return Math.round(values[index] * scale);
            }
            if (given[fallback]) {
                return Math.round(values[fallback] * scale);
            }
            return current;
        }
    }

    public static class Builder {
        private final View view;
        /**
         * These are boxed so that null means "not set"; a size that was not set keeps the view's
         * current value.
         */
        private Integer width;
        private Integer height;

        private Builder(View view) {
            this.view = view;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Sets the given sizes, scaled for {@code type}, on the view's layout params.
         */
        public void builder(ViewType type) {
            // The scale comes from the view's own context.
            float[] scale = getScale(view.getContext(), type);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (width != null) {
                params.width = Math.round(width * scale[0]);
            }
            if (height != null) {
                params.height = Math.round(height * scale[1]);
            }
            view.setLayoutParams(params);
        }
    }
}
