/*
 * Shows a swipeable gallery of images. The image list and the start index come from the launching
 * Intent, and each entry is either a URL or a local file path. init inflates one page per entry up
 * front, starts a Glide load into each page, and keeps the pages in mViewList. The inner adapter
 * only adds those prebuilt pages to the pager and removes them again by position. A one-based
 * "current/total" indicator is set for the start page and updated on each page selection, and the
 * screen is locked to portrait.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.gd.core.GData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

import java.util.ArrayList;

public class GdCsImagePagerActivity extends GDBaseActivity{
	/**
	 * Intent extra key for the zero-based index of the first image to show; it defaults to 0 when
	 * absent.
	 */
	public final static String EXTRA_IMG_POSITION="img_position";
	/**
	 * Intent extra key for the string list of images; init calls size() on it directly, so the
	 * extra must be present.
	 */
	public final static String EXTRA_IMG_URLS="img_urls";
	private ViewPager gd_pager;
	private TextView gd_indicator;
	private ArrayList<String> mUrls;
	private int mPosition;
	private Activity mActivity;
	private int mImgSize;
	/**
	 * Holds one prebuilt page per URL, in the same order as mUrls, so a pager position indexes
	 * both lists.
	 */
	ArrayList<View> mViewList; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		mActivity=getActivity();
		mPosition=getIntent().getIntExtra(EXTRA_IMG_POSITION, 0);
		mUrls = getIntent().getStringArrayListExtra(EXTRA_IMG_URLS);
		mImgSize=mUrls.size();
		LayoutInflater inflater=getLayoutInflater();
		// Replaces the inflater fetched on the previous line with one built from mActivity.
		inflater=LayoutInflater.from(mActivity);
		mViewList = new ArrayList<View>();
		for(int i=0;i<mImgSize;i++) {
			View view=inflater.inflate(ResLoader.getLayout(mActivity, "gd_cs_image_detail"),null);
			ImageView imageView=(ImageView)view.findViewById(ResLoader.getId(mActivity, "gd_image"));
			String imgUrl=mUrls.get(i).startsWith("http")?mUrls.get(i):"file://"+mUrls.get(i);
			// Every image starts loading here during init rather than when its page scrolls into
			// view; the placeholder shows until the load finishes.
			Glide.with(mActivity)
			.load(imgUrl)
			.placeholder(ResLoader.getDrawable(getActivity(),"gd_cs_no_img"))
			.into(imageView);	
			mViewList.add(view);
		}

		// The adapter gets the same list, so its count equals mImgSize and matches mViewList.
		ImagePagerAdapter adapter = new ImagePagerAdapter(mUrls);
		gd_pager.setAdapter(adapter);
		// The indicator is one-based: with mPosition 2 and five images it shows 3, the separator
		// string, then 5.
		gd_indicator.setText((mPosition+1)+getString("gd_cs_online_slash")+mImgSize);
		
		 gd_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				 gd_indicator.setText((position+1)+ getString("gd_cs_online_slash")+mImgSize);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		 // The indicator was already set for mPosition above, so it is correct even when this jump
		 // fires no page-change callback, as with position 0.
		 gd_pager.setCurrentItem(mPosition);
	}
	/**
	 * Looks up a string resource by its name through ResLoader.
	 */
	private  String getString(String key) {
		return ResLoader.getString(mActivity, key);
	}
	@Override
	public void requestSuccess(GData data) {

	}

	@Override
	public void requestFail(GData data) {

	}

	@Override
	public int getScreenOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void onClick(View v) {

	}

	private class ImagePagerAdapter extends PagerAdapter {

		public ArrayList<String> imgUrls;

		public ImagePagerAdapter(ArrayList<String> imgUrls) {
			this.imgUrls = imgUrls;
		}

		@Override
		public int getCount() {
			return imgUrls==null?0:imgUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This works because instantiateItem returns the page view itself as the key object.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed only from the container and stays in mViewList, so
			// instantiateItem can add it again when the page returns.
			container.removeView(mViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViewList.get(position);
			container.addView(view);
			return view;
		}
	}

}
