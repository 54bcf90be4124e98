package com.gd.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gd.annotation.ViewFinder;
import com.gd.core.GDBaseActionV2;
import com.gd.platform.plugin.GDPluginActivity;
import com.gd.platform.view.GDBaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * Fills screens and views by naming convention: the layout of a screen is the snake_case of its
 * class name, and a View field is bound to the view whose id has the field's name.
 */
public class ViewUtilV2 {

    /**
     * Sets the content view of {@code activity} from the layout named after its class
     * (GdForgetPasswordActivity → gd_forget_password_activity; none when there is no such
     * layout), binds the View fields whose names are ids in that layout, and creates every null
     * action field (a GDBaseActionV2 subtype) with {@code new X(activity)} and registers it with
     * {@link GDBaseActivity#setAction}. Fields are taken from the class and its superclasses up
     * to the framework classes.
     */
    public static void initAll(Activity activity) {
        // A result of 0 means there is no layout with that name; the content view is then left as
        // it is, and View fields are not bound (see the check below).
        int layout = ResLoader.getLayout(activity, toSnakeCase(activity.getClass().getSimpleName()));
        if (layout != 0) {
            activity.setContentView(layout);
        }
        // Subclass fields are handled before superclass fields. The walk stops at the first
        // framework class, so fields declared in GDBaseActivity, GDPluginActivity or the platform
        // classes are never touched.
        for (Class<?> c = activity.getClass(); !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Class<?> type = field.getType();
                // Views are looked up only in a layout this method set itself. Because of the
                // else, a View field is never treated as an action.
                if (layout != 0 && View.class.isAssignableFrom(type)) {
                    int id = ResLoader.getId(activity, field.getName());
                    // 0 means the layout has no id with the field's name, so the field keeps its
                    // value.
                    if (id != 0) {
                        setField(activity, field, activity.findViewById(id));
                    }
                } else if (GDBaseActionV2.class.isAssignableFrom(type)) {
                    createAction(activity, field);
                }
            }
        }
    }

    /**
     * Binds the View fields declared on the class of {@code target} to the views the finder
     * finds by the field names; a field whose view is not found keeps its value.
     */
    public static void initView(Object target, ViewFinder finder) {
        // Only the class's own fields are scanned, not its superclasses' (unlike initAll).
        for (Field field : target.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            setField(target, field, finder.findViewById(field.getName()));
        }
    }

    private static void createAction(Activity activity, Field field) {
        try {
            field.setAccessible(true);
            // An action already set is kept and is not registered with setAction again.
            if (field.get(activity) != null) {
                return;
            }
            // The field's type needs a public constructor taking exactly a Context. Anything else
            // fails through the catch below.
            GDBaseActionV2 action = (GDBaseActionV2) field.getType()
                    .getConstructor(Context.class).newInstance(activity);
            field.set(activity, action);
            if (activity instanceof GDBaseActivity) {
                ((GDBaseActivity) activity).setAction(action);
            }
        } catch (ReflectiveOperationException e) {
            // This is unchecked, so a screen with a field that cannot be created fails while it is
            // being set up rather than running with a null action.
            throw new RuntimeException("cannot create action field " + field, e);
        }
    }

    /**
     * Sets {@code view} into the field; nothing happens when the view is null.
     */
    private static void setField(Object target, Field field, View view) {
        if (view == null) {
            return;
        }
        try {
            field.setAccessible(true);
            field.set(target, view);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("cannot bind view field " + field, e);
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        // Names under "java." include Object, so the walk also ends for classes outside these
        // bases.
        return c == GDBaseActivity.class || c == GDPluginActivity.class
                || name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    /**
     * GdForgetPasswordActivity → gd_forget_password_activity, GdWPActivity → gd_wp_activity: a
     * word starts at an upper-case letter after a lower-case letter or digit, or at the last
     * upper-case letter of a run that is followed by a lower-case letter.
     */
    private static String toSnakeCase(String name) {
        // GdWPActivity becomes Gd_WPActivity after the first pass and Gd_WP_Activity after the
        // second. Locale.US keeps "I" from lowering to a dotless i on Turkish devices, which would
        // miss the layout name.
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2")
                .replaceAll("([A-Z])([A-Z][a-z])", "$1_$2")
                .toLowerCase(Locale.US);
    }
}
