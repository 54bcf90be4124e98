/*
 * Wraps one content child with optional loading and error overlays and switches among the three
 * with a short cross-fade. init inflates the overlays named by attributes in a custom namespace,
 * adds them as children and reads the starting state. Every addView and addViewInLayout override
 * then records the first other child as the content view. showView stores the new state and calls
 * setView with the old one; setView hides the other views, fades the old view out and the new one
 * in, and starts or stops the GDLoginLoading frame animation. The error text doubles as a retry
 * button.
 */
package com.gd.platform.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.platform.util.GDLog;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixRelativeLayout;

import java.util.Objects;

public class GDLoadingLayout extends GDFixRelativeLayout {
    private static final String NAMESPACE = "http://com.gamedreamer.sdk";
    /**
     * These codes match the gdViewState attribute values 0, 1 and 2 that init maps.
     */
    public static final int CONTENT_VIEW = 0x00000000;
    public static final int ERROR_VIEW = 0x00000001;
    public static final int LOADING_VIEW = 0x00000002;
    
    private LayoutInflater mInflater;
    private View mContentView;
    private View mErrorView;
    private View mLoadingView;
    private TextView gd_loading_error;
    /**
     * Current state: set from gdViewState in init and changed afterwards only by showView.
     */
    private int mViewState;
    private GDLoginLoading mGDLoginLoading;
    public GDLoadingLayout(Context context) {
        this(context, null);
    }

    public GDLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GDLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mInflater = LayoutInflater.from(getContext());
        // created from code without attributes: no loading/error views, content state
        if (attrs == null) {
            return;
        }
        int layoutId;
        //Loading View
        layoutId = attrs.getAttributeResourceValue(NAMESPACE, "gdLoadingView", -1);
        // -1 is the default when the attribute is absent, so an overlay is built only when a
        // layout is named.
        if (layoutId > -1) {
            mLoadingView = mInflater.inflate(layoutId, this, false);
            // The loading layout must contain an ImageView named gd_login_loading, which
            // GDLoginLoading animates.
            mGDLoginLoading = new GDLoginLoading(getContext(), (ImageView) ResLoader.findView(getContext(), mLoadingView,"gd_login_loading"));
            // mLoadingView is assigned before addView runs, so isValidContentView already excludes
            // it and the overlay is not taken as the content view.
            addView(mLoadingView, mLoadingView.getLayoutParams());
            mLoadingView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        //Error View
        layoutId = attrs.getAttributeResourceValue(NAMESPACE, "gdErrorView", -1);
        if (layoutId > -1) {
            mErrorView = mInflater.inflate(layoutId, this, false);
            addView(mErrorView, mErrorView.getLayoutParams());
            // The error layout must contain a TextView named gd_loading_error, which setErrorMsg
            // and the retry click both use.
            gd_loading_error = (TextView) ResLoader.findView(getContext(), mErrorView, "gd_loading_error");
            addClick(mErrorView);
        }
        //State
        int state = attrs.getAttributeIntValue(NAMESPACE, "gdViewState", 0);
        switch (state) {
        case 1:
            mViewState = ERROR_VIEW;
            break;

        case 2:
            mViewState = LOADING_VIEW;
            break;

        default:
            mViewState = CONTENT_VIEW;
            break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the state read from XML, with CONTENT_VIEW as the previous view. For gdViewState
        // 2, the content fades out and the loading view fades in with its animation running.
        setView(CONTENT_VIEW);
    }

    /************************************************************************/
    /* hook method to verify the View children                              */
    /************************************************************************/
    @Override
    public void addView(View child) {
        // The same check runs in every overload below, so the content view is recorded whichever
        // overload adds the child.
        if (isValidContentView(child)) {
            mContentView = child;
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (isValidContentView(child)) {
            mContentView = child;
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (isValidContentView(child)) {
            mContentView = child;
        }
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (isValidContentView(child)) {
            mContentView = child;
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (isValidContentView(child)) {
            mContentView = child;
        }
        super.addView(child, width, height);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        if (isValidContentView(child)) {
            mContentView = child;
        }
        return super.addViewInLayout(child, index, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        if (isValidContentView(child)) {
            mContentView = child;
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    /**
     * Returns null for an unknown type or for a view that was never set.
     */
    public View getView(int viewType){
        View v = null;
        switch (viewType) {
        case CONTENT_VIEW:
            v = mContentView;
            break;
            
        case ERROR_VIEW:
            v = mErrorView;
            break;
            
        case LOADING_VIEW:
            v = mLoadingView;
            break;
        }
        
        return v;
    }
    
    public void showView(int viewType) {
        // A request for the current state is ignored, so no fade replays.
        if (viewType != mViewState) {
            int previousState = mViewState;
            mViewState = viewType;
            // The old state is passed so that setView can fade that view out.
            setView(previousState);
        }
    }
    
    private void setView(int previousState) {
        // Each branch hides the other views directly and fades only the previous one, so views
        // hidden earlier stay GONE.
        switch (mViewState) {
        case ERROR_VIEW:
            if(mGDLoginLoading != null){
                mGDLoginLoading.cancel();
            }
            // The error and loading states need their overlay to be declared; otherwise
            // requireNonNull throws a NullPointerException with this message.
            Objects.requireNonNull(mErrorView, "Error View is null");
            if (mLoadingView != null) {
                mLoadingView.setVisibility(GONE);
            }
            if (mContentView != null) {
                mContentView.setVisibility(GONE);
            }
            animateLayoutChange(getView(previousState));
            break;

        case LOADING_VIEW:
            Objects.requireNonNull(mLoadingView, "Loading View is null");
            if (mContentView != null) {
                mContentView.setVisibility(GONE);
            }
            if (mErrorView != null) {
                mErrorView.setVisibility(GONE);
            }
            animateLayoutChange(getView(previousState));
            // The frame animation starts once the fade is scheduled; the other two branches stop
            // it.
            if(mGDLoginLoading != null){
                mGDLoginLoading.show();
            }
            break;

        default:
            if(mGDLoginLoading != null){
                mGDLoginLoading.cancel();
            }
            if (mLoadingView != null) { 
                mLoadingView.setVisibility(GONE); 
            }
            if (mErrorView != null) { 
                mErrorView.setVisibility(GONE); 
            }
            // With no content view this branch only logs; the overlays are already hidden, so
            // nothing is left visible.
            if (mContentView == null) {
                GDLog.log("mContentView is null"); 
            } else {
                animateLayoutChange(getView(previousState));
            }
            break;
        }
    }

    /**
     * A child counts as content only if no content view is recorded yet (or it is that same view)
     * and it is neither overlay. For example, a second plain child added later is not taken as
     * content.
     */
    private boolean isValidContentView(View view){
        if(mContentView != null && mContentView != view)
            return false;      
        
        return view != mLoadingView && view != mErrorView;
    }
    
    private void animateLayoutChange(final View previousView){
        // With no previous view, the new view is shown at once without animation.
        if (previousView == null) {
            getView(mViewState).setVisibility(VISIBLE);
            return;
        }
        // The previous view is made visible first because setView may already have hidden it; its
        // alpha then goes from 1 to 0 over 100 ms.
        previousView.setVisibility(View.VISIBLE); // make sure we can see this view
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(previousView, "alpha", 1f, 0f).setDuration(100);
        outAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the 100 ms fade-out, the old view leaves the layout and the view for
                // mViewState, read at that moment, fades in over another 100 ms.
                previousView.setVisibility(View.GONE);
                // make sure alpha works for the newly showing view
                getView(mViewState).setVisibility(VISIBLE);
                ObjectAnimator inAnim = ObjectAnimator.ofFloat(getView(mViewState), "alpha", 0f, 1f).setDuration(100);
                inAnim.start();
            }
        });
        outAnim.start();
    }
    
    private void addClick(View view){
        gd_loading_error.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only while the text still equals the gd_loading_error string;
                // after setErrorMsg sets a different message, taps do nothing.
                if(gd_loading_error.getText().equals(ResLoader.getString(getContext(),"gd_loading_error"))){
                    showView(LOADING_VIEW);
                    if(loadingLayoutListener != null){
                        loadingLayoutListener.onRetryClick();
                    }
                }
            }
        });
    }
    
    public void setErrorMsg(String errorMsg){
        // Works only when an error view was declared in XML, since gd_loading_error is looked up
        // only there.
        gd_loading_error.setText(errorMsg);
    }
    
    private OnLoadingLayoutListener loadingLayoutListener;

    public void setOnLoadingLayoutListener(OnLoadingLayoutListener listener){
        loadingLayoutListener = listener;
    }

    public interface OnLoadingLayoutListener{
        public void onRetryClick();
    }
}
