/*
 * Password field with a lock icon on the left and a tap-to-reveal icon on the right. The view is
 * its own touch listener. A listener set by callers is only stored, and touches that miss the
 * right-hand icon area are passed on to it. The status flag records whether the text is shown, and
 * it picks the right icon and the input type.
 */
package com.gd.platform.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

public class GDPasswordEditText extends EditText implements View.OnTouchListener {
	private View.OnTouchListener mOnTouchListener;

	private Drawable drawableNormal;
	private Drawable drawablePress;
	private Drawable drawablePass;

	/**
	 * True while the password is visible. It starts false, which matches the hidden input type set
	 * in init.
	 */
	private boolean  status;

	public GDPasswordEditText(Context context) {
		super(context);
		init(context);
	}

	public GDPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context mContext){
		drawableNormal = ResLoader.getDrawable(mContext, "gd_clear_n", 70, 70);
		drawablePress = ResLoader.getDrawable(mContext, "gd_clear_p", 70, 70);
		drawablePass = ResLoader.getDrawable(mContext, "gd_password", 50, 50);

		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setTypeface(Typeface.SANS_SERIF);
		setDrawableStatus();

		// This calls super directly because the override below only stores the listener, so this
		// view would never be attached otherwise.
		super.setOnTouchListener(this);
	}

	private void setDrawableStatus(){
		Drawable[] da = this.getCompoundDrawables();
		// The existing top and bottom drawables are kept; only the left and right icons are
		// replaced.
		this.setCompoundDrawables(drawablePass, da[1], status?drawablePress:drawableNormal, da[3]);
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		mOnTouchListener = l;
	}


	public boolean onTouch(View v, MotionEvent event) {
		final int x = (int) event.getX();

		// Touches on the right-hand icon toggle password visibility
		if (drawableNormal.isVisible() && x> getWidth() - getPaddingRight() - GDFixHelper.getFixWidth(getContext(),70.0f)) {
			// Only the finger lift toggles. Down and move inside the icon area are still consumed
			// by the return below, so the text field does not react to them.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				if (status) {
					status = false;
					setDrawableStatus();
					setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					setTypeface(Typeface.SANS_SERIF);
				}else{
					status = true;
					setDrawableStatus();
					setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					setTypeface(Typeface.SANS_SERIF);
				}
				Editable text = getText();
				// Moves the cursor back after the last character once the input type has changed.
				Selection.setSelection(text, text.length());
			}
			 return true;
		}

		// Touches outside the icon area go to the caller's listener. Returning false lets EditText
		// handle them as usual.
		if (mOnTouchListener != null && mOnTouchListener.onTouch(v, event)) {
			 return true;
		}

		return false;
	}

}
