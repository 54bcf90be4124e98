package com.gd.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gd.view.GDFixHelper;

import java.io.InputStream;

/**
 * Looks resources up by name at run time through
 * {@code getResources().getIdentifier(name, type, context.getPackageName())}. An unknown name gives
 * 0 for ids and null for objects.
 */
public class ResLoader {

    /**
     * Id of the resource {@code name} of the given type ("layout", "drawable", "id" ...), 0 when
     * there is none.
     */
    public static int getId(Context context, String type, String name) {
        // Only the app's own package is searched; 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Id of the view id {@code name}.
     */
    public static int getId(Context context, String name) {
        return getId(context, "id", name);
    }

    public static String getString(Context context, String name) {
        int id = getId(context, "string", name);
        // Null for an unknown name, so callers must check before using the text.
        return id == 0 ? null : context.getResources().getString(id);
    }

    public static String[] getStringArray(Context context, String name) {
        int id = getId(context, "array", name);
        return id == 0 ? null : context.getResources().getStringArray(id);
    }

    public static int getLayout(Context context, String name) {
        return getId(context, "layout", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, "drawable", name);
    }

    public static Drawable getDrawable(Context context, String name) {
        return getDrawable(context, getDrawableId(context, name));
    }

    /**
     * Drawable of a resource id; null for 0 or a negative id (an attribute that was not given).
     */
    public static Drawable getDrawable(Context context, int id) {
        return id <= 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * Drawable with its bounds set, ready for {@code setCompoundDrawables}. Width and height are
     * design units, both scaled by {@link GDFixHelper#getFixWidth} so the picture keeps its shape.
     */
    public static Drawable getDrawable(Context context, String name, int width, int height) {
        Drawable drawable = getDrawable(context, name);
        if (drawable != null) {
            // Both sides use the width factor, so a 24x24 design icon stays square even when width
            // and height scale differently.
            drawable.setBounds(0, 0, (int) GDFixHelper.getFixWidth(context, width),
                    (int) GDFixHelper.getFixWidth(context, height));
        }
        return drawable;
    }

    public static int getColor(Context context, String name) {
        int id = getId(context, "color", name);
        // 0 for an unknown name, which as a colour is fully transparent.
        return id == 0 ? 0 : ContextCompat.getColor(context, id);
    }

    public static float getDimension(Context context, String name) {
        int id = getId(context, "dimen", name);
        // 0 for an unknown name. A found value is in pixels, already converted for the display
        // density.
        return id == 0 ? 0 : context.getResources().getDimension(id);
    }

    public static int getStyle(Context context, String name) {
        return getId(context, "style", name);
    }

    public static InputStream getRawResource(Context context, String name) {
        int id = getId(context, "raw", name);
        // The caller owns the returned stream and must close it.
        return id == 0 ? null : context.getResources().openRawResource(id);
    }

    public static int getXmlIdByName(Context context, String name) {
        return getId(context, "xml", name);
    }

    /**
     * The view with the id {@code name} under {@code root}; null when the id is unknown or not in
     * that tree.
     */
    public static View findView(Context context, View root, String name) {
        int id = getId(context, name);
        // Searches only root and its descendants.
        return id == 0 ? null : root.findViewById(id);
    }
}
