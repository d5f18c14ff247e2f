/*
 * Image carousel: a ViewPager of remote images with a row of indicator dots below it. refreshData
 * must run before anything shows. It builds one ImageView per URL, starts loading each through
 * ImageLoaderUtil, rebuilds the dots and installs a new adapter and page listener. Both inner
 * classes read the pageViews list and imageViews array kept in the fields. Swiping to a page moves
 * the selected dot to match.
 */
package com.ry.unionshop.customer.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

// 轮播图
public class ImagePager  extends LinearLayout {

	private static final String TAG = "ImagePager";
	private Context context;
	
    private int defImg = R.drawable.icondef_notice;
    private int errorImg = R.drawable.icondef_notice;
	
	private ViewPager pagerImgs;
	private LinearLayout pagerGroup;
	/**
	 * This field is reused as scratch for the dot being built. It ends up holding the last dot.
	 */
	private ImageView imageView;
	private ArrayList<View> pageViews;
	private ImageView[] imageViews;

    public ImagePager(Context context) {
        this(context, null);
    }

    public ImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
   
    private void initView(Context context) {
    	this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_image_pager, this, true);
        pagerImgs = (ViewPager)findViewById(R.id.pagerImgs);
     	pagerGroup=(LinearLayout)findViewById(R.id.pagerGroup);
    }

    // 刷新数据
    public void refreshData(List<String> urls,int rewidth,int reheight,int width,int height) {

    	// The pager itself is sized to rewidth x reheight pixels, separately from the width x
    	// height given to each page image.
    	pagerImgs.setLayoutParams(new RelativeLayout.LayoutParams(rewidth, reheight));
		// A null list leaves the current pages, dots and adapter untouched. An empty list yields
		// zero pages and zero dots.
		if(urls!=null){
			pageViews=new ArrayList<View>();
	    	for(int i=0;i<urls.size();i++){
	    		ImageView imageView=new ImageView(context);
				// The formBg colour shows behind each image until it has loaded.
				imageView.setBackgroundColor(getResources().getColor(R.color.formBg));
				imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				pageViews.add(imageView);
				String url=urls.get(i);
				ImageLoaderUtil.load(context,StringUtil.toString(url),imageView);
											
	    	}
	    	
	 		
			// One indicator dot per page, 20x20 px with a 20 px left gap; the first dot starts
			// selected. The dots of an earlier call go first.
			pagerGroup.removeAllViews();
			imageViews=new ImageView[pageViews.size()];
			for(int i=0;i<pageViews.size();i++){
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(20, 0, 0, 0);
				imageView=new ImageView(context);
				imageView.setLayoutParams(new LayoutParams(20,20));
				imageViews[i]=imageView;
				if(i==0){
					imageViews[i].setBackgroundResource(R.drawable.image_sel);
				}else{
					imageViews[i].setBackgroundResource(R.drawable.image_sel_no);
				}
				pagerGroup.addView(imageViews[i],layoutParams);
			}
	    	    	
	
			// A fresh adapter is installed instead of notifying the old one. getItemPosition keeps
			// the default, which reports every page unchanged, so notifying would not rebuild the
			// pages.
			pagerImgs.setAdapter(new GuidePageAdapter());
			pagerImgs.setOnPageChangeListener(new GuidePageChangeListener());
		}
			
 
    }
	class GuidePageAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity matches a view to its key.
			return arg0==arg1;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		/**
		 * Pages are the prebuilt views in pageViews. Paging only attaches and detaches them and
		 * never creates or discards images.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView(pageViews.get(arg1));
		}
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager)arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}		
	}
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {	
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Moves the selection mark. Selecting page 2 of 4 gives dot 2 image_sel and dots 0, 1
			// and 3 image_sel_no.
			for(int i=0;i<imageViews.length;i++){
				imageViews[arg0].setBackgroundResource(R.drawable.image_sel);
				if(arg0!=i){
					imageViews[i].setBackgroundResource(R.drawable.image_sel_no);
				}
			}
		}
	}
}
