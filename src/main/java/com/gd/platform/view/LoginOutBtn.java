package com.gd.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Logout button of the member centre, declared in its layout; label and background come from the
 * layout.
 */
public class LoginOutBtn extends Button {

    /**
     * Layout inflation needs this (Context, AttributeSet) constructor.
     */
    public LoginOutBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
