package com.gd.annotation;

import android.content.Context;
import android.view.View;

import com.gd.utils.ResLoader;

/**
 * Finds views by id name under one root view; used by ViewUtilV2.initView to fill view fields.
 */
public class ViewFinder {
    private final View root;
    private final Context context;

    /**
     * The root and the context are fixed for the finder's lifetime, so every lookup resolves a
     * name with this context under this one root.
     */
    public ViewFinder(View root, Context context) {
        this.root = root;
        this.context = context;
    }

    /**
     * The view whose id is named {@code name}, null when there is no such id under the root.
     */
    public View findViewById(String name) {
        return ResLoader.findView(context, root, name);
    }
}
