/*
 * Rating bar that draws a row of empty star images and paints a filled star over them up to the
 * current mark, which can end in tenths of a star. The star count, size and spacing come from XML
 * attributes in a custom namespace. The filled image is drawn into a bitmap and used as a paint
 * shader, so a rectangle of partial width shows part of a star. Touches turn the x position into a
 * mark. The listener is told only on finger lift, and only when the mark is above zero.
 */
package com.gd.platform.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gd.utils.ResLoader;

public class GDStarBar extends View {
	private static final String NAMESPACE = "http://com.gamedreamer.sdk";
	private Drawable starEmptyDrawable;
	private Bitmap starFillBitmap;
	private Paint paint;

	/**
	 * 中间的距离
	 */
	private int starDistance = 0;
	/**
	 * star 的总数
	 */
	private int starCount = 5;

	// 星的分数
	private float starMark = 0f;
	/**
	 * 分数改变侦听
	 */
	private OnStarChangeListener onStarChangeListener;
	/**
	 * 是否只要为整数
	 */
	private boolean integerMark = false;

    private int starSize;

	public GDStarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GDStarBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		// Makes View.onTouchEvent return true on down, so move and up events keep arriving.
		setClickable(true);

		// Attributes are read by namespace and name. The defaults are 5 stars and a 5 px gap. The
		// size is a dimension resource if one is referenced, otherwise a plain int defaulting to
		// 70.
		starCount = attrs.getAttributeIntValue(NAMESPACE, "starCount", 5);

		starDistance = attrs.getAttributeIntValue(NAMESPACE, "starDistance", 5);

        int starSizeRes = attrs.getAttributeResourceValue(NAMESPACE, "starSize", 0);
        starSize = starSizeRes != 0 ? context.getResources().getDimensionPixelSize(starSizeRes)
                : attrs.getAttributeIntValue(NAMESPACE, "starSize", 70);

		starEmptyDrawable = ResLoader.getDrawable(context,attrs.getAttributeResourceValue(NAMESPACE, "starEmpty",-1));

		int starFill = attrs.getAttributeResourceValue(NAMESPACE, "starFill",-1);

		starFillBitmap = drawableToBitmap(ResLoader.getDrawable(context,starFill));

		paint = new Paint();
		paint.setAntiAlias(true);
		if (starFillBitmap != null) {
			// The shader is in canvas space, so translating the canvas in onDraw moves the star
			// image along with each rectangle.
			paint.setShader(new BitmapShader(starFillBitmap, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));
		}
	}

	public void setIntegerMark(boolean integerMark) {
		this.integerMark = integerMark;
	}

	/**
	 * Integer mode rounds up, so 2.1 becomes 3. Otherwise it rounds to one decimal: 2.34 becomes
	 * 23.4, rounds to 23 and gives 2.3.
	 */
	public void setStarMark(float starMark) {
		if (integerMark) {
			this.starMark = (int) Math.ceil(starMark);
		} else {
			this.starMark = Math.round(starMark * 10) * 1.0f / 10;
		}

	}

	public float getStarMark() {
		return starMark;
	}

	public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
		this.onStarChangeListener = onStarChangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is the stars plus the gaps between them. For example, 5 stars of 70 px with 5
        // px gaps gives 350 + 20 = 370, and the height is one star.
        setMeasuredDimension(starSize*starCount+starDistance*(starCount-1), starSize);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(starFillBitmap !=null && starEmptyDrawable!=null){
			for (int i = 0; i < starCount; i++) {
				starEmptyDrawable.setBounds((starDistance+starSize)*i, 0,(starDistance+starSize)*i+starSize, starSize);
				starEmptyDrawable.draw(canvas);
			}
			// Above 1, the first star is filled and the loops add the rest. For a whole mark of
			// 3.0, k runs 1 and 2, giving 3 full stars. For 3.4, k < 2.4 allows k = 1 and 2,
			// giving 3 full stars, and then 0.4 of the fourth.
			if(starMark>1){

				canvas.drawRect(0f, 0f, starSize, starSize, this.paint);
				//判断是否为整数
				if((starMark-(int)starMark)==0f){
					for(int k=1;k<starMark;k++){
						canvas.translate(starDistance+starSize, 0f);
						canvas.drawRect(0f, 0f, starSize, starSize, this.paint);
					}
				}else{
					for(int k=1;k<(starMark-1f);k++){
						canvas.translate(starDistance+starSize, 0f);
						canvas.drawRect(0f, 0f, starSize, starSize, this.paint);
					}
					canvas.translate(starDistance+starSize, 0f);
					// The partial star's width is its fraction rounded to a tenth, times the star
					// size.
					canvas.drawRect(0f, 0f, Math.round((starMark-(int)starMark)*10)*1.0f/10*starSize, starSize, this.paint);
				}


			}else{
                // At 1 or below, one rectangle of width mark times size covers part of the first
                // star, and a mark of 0 draws nothing.
                canvas.drawRect(0f, 0f, starSize*starMark, starSize, this.paint);
			}
		}



	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
        if(x<0){
            x=0;
        }
        if(x>getMeasuredWidth()){
            x=getMeasuredWidth();
        }
		switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Each star gets an equal share of the width, gaps included. With a width of 370
                // and 5 stars, x = 185 gives 185 / 74 = 2.5. Because x is clamped, the mark stays
                // within 0 and starCount.
                setStarMark(x*1.0f/(getMeasuredWidth()*1.0f/starCount));
                break;
            case MotionEvent.ACTION_MOVE:
                setStarMark(x*1.0f/(getMeasuredWidth()*1.0f/starCount));
                break;
            case MotionEvent.ACTION_UP:
                if (starMark > 0 && onStarChangeListener != null) {
                    onStarChangeListener.onStarChange(starMark);
                }
                break;
            default:
                break;
		}

		// Redraws on every event. The super call returns true because the view is clickable.
		invalidate();
		return super.onTouchEvent(event);
	}
 
	/**
	 * Renders the drawable into a starSize square, so starSize must already be set; init does this
	 * before calling here.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {

		if (drawable == null) {
			return null;
		}
        Bitmap bitmap = Bitmap.createBitmap(starSize,starSize,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0,starSize, starSize);
		drawable.draw(canvas);
		return bitmap;
	}

	public interface OnStarChangeListener {
		/**
		 * 当分数改变时执行
		 * 
		 * @param mark
		 *            分数
		 */
		void onStarChange(float mark);
	}

}
