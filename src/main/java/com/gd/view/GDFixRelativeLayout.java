/*
 * RelativeLayout that hands each child's XML attributes to a GDFixHelper as the children are
 * inflated. Once inflation finishes, it passes every child to the helper in SCREEN mode, together
 * with the attributes collected at that child's position. Each layout creates its own helper from
 * the constructor's context.
 */
package com.gd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 按GDFixHelper适配子View的RelativeLayout
 *
 */
public class GDFixRelativeLayout extends RelativeLayout {

    private GDFixHelper fixHelper;

    public GDFixRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        fixHelper = GDFixHelper.newInstance(context);
    }

    public GDFixRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        fixHelper = GDFixHelper.newInstance(context);
    }

    public GDFixRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        fixHelper = GDFixHelper.newInstance(context);
    }

    public GDFixRelativeLayout(Context context) {
        super(context);
        init();
        fixHelper = GDFixHelper.newInstance(context);
    }


    /**
     * LayoutInflater calls this once per XML child, in document order, before onFinishInflate. The
     * index-based lookup in onFinishInflate depends on that order.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        fixHelper.setViewAttr(fixHelper, attrs);
        return super.generateLayoutParams(attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        for(int index = 0;index<count;index++){
            View child = getChildAt(index);
            fixHelper.setViews(GDFixHelper.ViewType.SCREEN,child,fixHelper.fixAttrsList.get(index));
        }
    }

    private void init(){

    }
}
