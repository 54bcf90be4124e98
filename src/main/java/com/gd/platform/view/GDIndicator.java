/*
 * Draws a row of radio-style tabs, one per ViewPager page, and keeps the checked tab and the
 * current page in step. setViewPager picks the background drawables, builds one RadioButton per
 * adapter page through getRadioButton, and wires two listeners: a checked change on the RadioGroup
 * moves the pager, and a page selection on the pager checks the matching tab and notifies
 * OnRefreshListener. Both listeners share selectId to recolour the previously selected tab. Text
 * size and colours are read as each button is built, so setTextSize has to come before
 * setViewPager.
 */
package com.gd.platform.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

import java.util.ArrayList;
import java.util.List;

/***
 * ViewPager指示器
 */
public class GDIndicator extends LinearLayout {
	/** ViewPager */
	private ViewPager mViewPager;

	/** 左按钮背景 */
	private int drawableIdLeft;
	/** 中间按钮背景 */
	private int drawableIdMiddle;
	/** 右按钮背景 */
	private int drawableIdRight;
	/** 选中id */
	private int selectId;
	/** 文字大小 */
	private float textSize;

	/** 文字正常颜色 */
	private int textColorNormal;
	/** 文字点击颜色 */
	private int textColorPress;

	/** 整体宽 */
	private int width;
	/** 字体按钮集合 */
	private List<RadioButton> listRBtn = new ArrayList<RadioButton>();
	
	private OnRefreshListener mOnRefreshListener;

	public GDIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		textSize = GDFixHelper.getFixWidth(getContext(),ResLoader.getDimension(getContext(),"gd_text_50"));
		// Total row width is the inner width minus the left and right margins, scaled by
		// GDFixHelper; getRadioButton splits it evenly among the tabs.
		width = (int) GDFixHelper.getFixWidth(getContext(),ResLoader.getDimension(getContext(),"gd_inner_width")-ResLoader.getDimension(getContext(),"gd_margin_left")-ResLoader.getDimension(getContext(),"gd_margin_right"));
		textColorNormal = ResLoader.getColor(getContext(),"gd_indicator_text_color");
		textColorPress = ResLoader.getColor(getContext(),"gd_white");
	}

	/***
	 *	设置ViewPager
	 * @param vp
	 * @param drawableIds
	 */
	public void setViewPager(ViewPager vp,int... drawableIds) {
		mViewPager = vp;
		mViewPager.setOffscreenPageLimit(3);
		
		// One drawable is used for every tab, two give the left and right drawables, and three or
		// more give left, middle and right, with any extra entries ignored; an empty array throws.
		if(drawableIds.length == 0)
			throw new NullPointerException("drawableId is null");
		if(drawableIds.length == 1)
			drawableIdLeft = drawableIdMiddle = drawableIdRight = drawableIds[0];
		else if(drawableIds.length > 1 && drawableIds.length < 3){
			drawableIdLeft = drawableIds[0];
			drawableIdRight = drawableIds[1];
		}
		else if(drawableIds.length > 2){
			drawableIdLeft = drawableIds[0];
			drawableIdMiddle = drawableIds[1];
			drawableIdRight = drawableIds[2];
		}
		
		RadioGroup group = new RadioGroup(getContext());
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		group.setOrientation(RadioGroup.HORIZONTAL);
		group.setLayoutParams(params);
		addView(group);
		// Each button id equals its page index, so the listeners below can use a checked id
		// directly as a listRBtn index and a pager position.
		int count = mViewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			group.addView(getRadioButton(i,count));
		}

		// Page 0 starts checked; if the adapter has no pages, listRBtn is empty and get(0) throws.
		listRBtn.get(0).setChecked(true);
		listRBtn.get(0).setTextColor(textColorPress);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The old tab is recoloured before selectId moves; setCurrentItem then fires
				// onPageSelected, which repeats the same updates for the same index.
				listRBtn.get(selectId).setTextColor(textColorNormal);
				selectId = checkedId;
				mViewPager.setCurrentItem(checkedId);
				listRBtn.get(checkedId).setChecked(true);
				listRBtn.get(checkedId).setTextColor(textColorPress);
			}
		});

		// A swipe reaches this path without going through the RadioGroup; setChecked here fires
		// onCheckedChanged, whose setCurrentItem targets the page already shown.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				listRBtn.get(selectId).setTextColor(textColorNormal);
				selectId = position;
				listRBtn.get(position).setChecked(true);
				listRBtn.get(position).setTextColor(textColorPress);
				// The refresh callback fires only on page selection, so a tab tap reaches it
				// indirectly through setCurrentItem.
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

		});


	}

	private View getRadioButton(int position,int count) {
		int count2 = mViewPager.getAdapter().getCount();
		RadioButton button = new RadioButton(getContext());
		// Each tab gets an equal share: a 900 px row with 3 pages gives 300 px per tab. count2
		// reads the same page count that count already holds.
		LayoutParams params = new LayoutParams(width / count2,LayoutParams.MATCH_PARENT);
		button.setLayoutParams(params);
		// Clearing the left padding, together with the transparent button drawable set below,
		// hides the radio circle so the label centres across the whole tab.
		button.setPadding(0, button.getPaddingTop(), button.getPaddingRight(),
				button.getPaddingBottom());
		button.setGravity(Gravity.CENTER);
		button.setId(position);
		button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		button.setTextColor(textColorNormal);
		
		// The first tab gets the left drawable. With more than two pages the last tab gets the
		// right one and the rest get the middle one, so 4 pages give left, middle, middle, right.
		// With two pages the second tab gets the right drawable.
		if(position == 0)
			button.setBackgroundResource(drawableIdLeft);
		else{
			if(count > 2){
				if(position == count - 1){
					button.setBackgroundResource(drawableIdRight);
				}
				else{
					button.setBackgroundResource(drawableIdMiddle);
				}
			}
			else{
				button.setBackgroundResource(drawableIdRight);
			}
		}
	
		// An unchecked tab shows the press colour while it is held and goes back to normal on
		// release or cancel; a checked tab keeps the press colour. Returning false lets the
		// RadioButton still handle the click.
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RadioButton btn = (RadioButton) v;
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(!btn.isChecked())
					btn.setTextColor(textColorPress);
				}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
					if(!btn.isChecked())
					btn.setTextColor(textColorNormal);
				}
				return false;
			}
		});
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		button.setText(mViewPager.getAdapter().getPageTitle(position));
		listRBtn.add(button);
		return button;
	}

	/** 设置文字大小，px计算单位 */
	public void setTextSize(float textSize) {
		// The value is only stored, so buttons that already exist keep their size; it takes effect
		// only if set before setViewPager.
		this.textSize = textSize;
	}
	
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mOnRefreshListener = refreshListener;
	}
	
	public interface OnRefreshListener {
		public void onRefresh(int position);
	}

}
