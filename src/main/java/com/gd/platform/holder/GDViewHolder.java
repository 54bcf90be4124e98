package com.gd.platform.holder;

import android.content.Context;
import android.view.View;

import com.gd.annotation.ViewFinder;
import com.gd.utils.ViewUtilV2;

/**
 * Row holder of the list adapters: the View fields of the subclass are bound to the views of the
 * row whose ids have the fields' names.
 */
public class GDViewHolder {

    public GDViewHolder(View view, Context context) {
        // Binding runs in this superclass constructor, before subclass field initializers. A View
        // field declared with an initializer would be overwritten after binding.
        ViewUtilV2.initView(this, new ViewFinder(view, context));
    }
}
