/*
 * Shows a scaled preview of a widget with a chosen cell size. A root layout, inflated from
 * preview_frame, holds a background image and a content frame, and item panels are added to that
 * frame as WidgetsPreviewImageView children. setLayoutTarget sizes the root from the cell counts
 * and the CWidgetManager pixel sizes, shrinks it by view_scale to fit this view's measured size,
 * then refreshes every item. The background panel's margins become content padding, and its image
 * is drawn at the same scale. The itemPanels list mirrors the item views, and the id-based methods
 * act on the first item whose id matches.
 */
package com.eldeto.manager.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import asia.eldeto.manageboxfree.R;
import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.BackGroundWidgetsPanel;

import java.util.ArrayList;

public class WidgetsPreview extends FrameLayout{

	private BackGroundWidgetsPanel mBackGroundWidgetsPanel;
	
	/**
	 * Stays null until setLayoutTarget gets a non-null value; while it is null,
	 * changeTargetWidgetSize leaves the root unchanged.
	 */
	private CWidgetManager.TARGET targetSize = null;
	/**
	 * Factor of at most 1 applied to the whole preview so that it fits inside this view; 1 means
	 * full size.
	 */
	private float view_scale = 1;
	/**
	 * Display density, read in init.
	 */
	private float scale = 1;
	/**
	 * Unscaled preview size in pixels, set by changeTargetWidgetSize.
	 */
	private int bacgroud_w = 0;
	private int bacgroud_h = 0;
	
	//item panel
	final ArrayList<WidgetsPreviewImageView> itemPanels = new ArrayList<>();
	
	/**
	 * Field initializers run after the FrameLayout constructor, so getContext already works here;
	 * the string is the value of Context.LAYOUT_INFLATER_SERVICE.
	 */
	private final View root = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.preview_frame, null);
	private final FrameLayout base_content = (FrameLayout)root.findViewById(R.id.base_content);
    private final ImageView base_background = (ImageView)root.findViewById(R.id.backgroud_image);
	
	public WidgetsPreview(final Context context) {
		super(context);
		addView(root);
		init();
	}
	
	public WidgetsPreview(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		addView(root);
		init();
	}
	
	public WidgetsPreview(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		addView(root);
		init();
	}
	
	public void attachBackGroundWidgetsPanel(final BackGroundWidgetsPanel panel){
		mBackGroundWidgetsPanel = panel;
		refreshBackGroundView();
	}
	
	/**
	 * At construction no background panel is attached yet, so this refresh does nothing until
	 * attachBackGroundWidgetsPanel is called.
	 */
	private void init(){
		scale = getResources().getDisplayMetrics().density;
		refreshBackGroundView();
	}
	
	public void setLayoutTarget(final CWidgetManager.TARGET target){
		// A null target keeps the previous one, and the size and items are still recomputed.
		if(target != null) if(targetSize != target) targetSize = target;
		
		changeTargetWidgetSize();
		refreshItems();
	}
	
	/**
	 * Recomputes the size, for example once this view has been measured, and redraws the items
	 * only when the scale actually changed.
	 */
	public void refreshLayoutSize(){
		final float vs = view_scale;
		changeTargetWidgetSize();
		if(vs != view_scale) refreshItems();
	}
	
	public void refreshBackGroundMargin(){
		if(mBackGroundWidgetsPanel != null){
			// Each margin is converted with the current view scale and density, so this must run
			// again whenever the scale changes.
			base_content.setPadding(mBackGroundWidgetsPanel.convertScalingSize(mBackGroundWidgetsPanel.getMarginLeft(), view_scale, scale), 
					mBackGroundWidgetsPanel.convertScalingSize(mBackGroundWidgetsPanel.getMarginTop(), view_scale, scale), 
					mBackGroundWidgetsPanel.convertScalingSize(mBackGroundWidgetsPanel.getMarginRight(), view_scale, scale), 
					mBackGroundWidgetsPanel.convertScalingSize(mBackGroundWidgetsPanel.getMarginBottom(), view_scale, scale));
		}
	}
	
	public void removeBackGround(){
		if(base_background != null) {
			base_background.setImageBitmap(null);
			base_background.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	public void refreshBackGroundImage(){
		if(mBackGroundWidgetsPanel != null && base_background != null) mBackGroundWidgetsPanel.showInView(base_background,view_scale);
	}
	
	public void refreshBackGroundView(){
		refreshBackGroundMargin();
		refreshBackGroundImage();
	}
	
	private void changeTargetWidgetSize(){
		if(targetSize != null) {
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)root.getLayoutParams();
			if(lp != null) {
				lp.gravity = Gravity.CENTER;
				
				// Cell multipliers; any value not listed in the switch stays 1x1.
				int w_scale = 1;
				int h_scale = 1;
				switch (targetSize) {
				case TARGET_2X1: w_scale = 2; break;
				case TARGET_3X1: w_scale = 3; break;
				case TARGET_4X1: w_scale = 4; break;
				case TARGET_1X2: h_scale = 2; break;
				case TARGET_2X2: w_scale = 2; h_scale = 2; break;
				case TARGET_3X2: w_scale = 3; h_scale = 2; break;
				case TARGET_4X2: w_scale = 4; h_scale = 2; break;
				case TARGET_1X3: h_scale = 3; break;
				case TARGET_2X3: w_scale = 2; h_scale = 3; break;
				case TARGET_3X3: w_scale = 3; h_scale = 3; break;
				case TARGET_4X3: w_scale = 4; h_scale = 3; break;
				case TARGET_1X4: h_scale = 4; break;
				case TARGET_2X4: w_scale = 2; h_scale = 4; break;
				case TARGET_3X4: w_scale = 3; h_scale = 4; break;
				case TARGET_4X4: w_scale = 4; h_scale = 4; break;
				default:break;
				}
				
				int wm = 0;
				int hm = 0;
				// Adds an 8 dp gap between adjacent cells, only on API 14 and later; a single cell
				// gets no gap because of the (count - 1) factor.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					wm = Math.round(8 * getResources().getDisplayMetrics().density) * (w_scale - 1);
					hm = Math.round(8 * getResources().getDisplayMetrics().density) * (h_scale - 1);
				}
				
				final Point p = new Point();
				CWidgetManager.getAppWidgetPixelSize(getResources(), p);
				final Point mp = new Point();
				CWidgetManager.getAppWidgetMinusPixelSize(getResources(), mp);
				
				// Example: with a cell of 150 px after subtracting mp, a density of 2 and
				// TARGET_3X2, the width is 150*3 + 16*2 = 482.
				bacgroud_w = (p.x - mp.x) * w_scale + wm;
				bacgroud_h = (p.y - mp.y) * h_scale + hm;
				setUpViewScale(bacgroud_w, bacgroud_h);
				
			    if(view_scale == 1) {
					lp.width = bacgroud_w;
					lp.height = bacgroud_h;
			    }else {
			    	// Scaled sizes are truncated to whole pixels.
			    	lp.width = (int)(bacgroud_w * view_scale);
			    	lp.height = (int)(bacgroud_h * view_scale);
			    }
				root.setLayoutParams(lp);
			}
		}
	}
	
	/**
	 * Uses this view's measured size, so before the first measure pass both sizes are 0 and the
	 * scale comes out 0. When only one side is too small, that side's ratio is used; when both
	 * are, the smaller ratio is used so that both fit. Example: a measured size of 400x600 against
	 * 482x300 gives 400/482, about 0.83.
	 */
	private float setUpViewScale(int lw, int lh){
		final int w = getMeasuredWidth();
		final int h = getMeasuredHeight();
		if(w < lw && h >= lh){
			view_scale = (float)w/(float)bacgroud_w;
		}else if(h < lh && w >= lw){
			view_scale = (float)h/(float)bacgroud_h;
	    }else if(w < lw && h < lh){
			float ws = (float)w/(float)bacgroud_w;
			float hs = (float)h/(float)bacgroud_h;
			view_scale = (ws < hs) ? ws : hs;
	    }else{
	    	view_scale = 1;
	    }
		return view_scale;
	}
	
	public void addItemPanel(final AbsWidgetsItemPanel item){
		if(item != null) {
			// The image is drawn at the current scale; after a scale change, refreshItems is
			// needed to redraw it.
			final WidgetsPreviewImageView im = createImageView(item, getViewScale());
			if(im != null) {
				itemPanels.add(im);
				base_content.addView(im);
			}
		}
	}
	
	private WidgetsPreviewImageView createImageView(final AbsWidgetsItemPanel item, final float scale){
		WidgetsPreviewImageView view = null;
		if(item != null){
			view = new WidgetsPreviewImageView(getContext(), item, scale);		
			final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = item.getGravity();
			view.setLayoutParams(lp);
			view.refreshOffset(view_scale);
		}
		return view;
	}
	
	public void removeAllItemPanel(){
		if(base_content != null){
			itemPanels.clear();
			// Walks from the last child down so that removals don't shift the indexes still to be
			// visited, and keeps base_background if it is a child here.
			for(int i=base_content.getChildCount()-1; i>=0; i--) {
				if(!base_content.getChildAt(i).equals(base_background)) base_content.removeView(base_content.getChildAt(i));
			}
		}
	}
	
	public boolean removeItemPanel(int id){
		boolean isHide = false;
		for(final WidgetsPreviewImageView pv : itemPanels) {
			final AbsWidgetsItemPanel i = pv.getItem();
			if(i != null) if(id == i.getId()) {
				base_content.removeView(pv);
				// Breaking right after the list removal keeps the for-each iterator from touching
				// the changed list, which would throw ConcurrentModificationException; only the
				// first match is removed.
				itemPanels.remove(pv);
				isHide = true;
				break;
			}
		}
		return isHide;
	}
	
	public void refreshItem(int id){
		for(final WidgetsPreviewImageView pv : itemPanels) {
			final AbsWidgetsItemPanel i = pv.getItem();
			if(i != null) if(id == i.getId()) {
				// Full refresh: gravity, padding and a new bitmap.
				pv.refresh(view_scale);
				break;
			}
		}
	}
	
	public void refreshOffsetItem(int id){
		for(final WidgetsPreviewImageView pv : itemPanels) {
			final AbsWidgetsItemPanel i = pv.getItem();
			if(i != null) if(id == i.getId()) {
				pv.refreshOffset(view_scale);
				break;
			}
		}
	}
	
	public void refreshAnchorItem(int id){
		for(final WidgetsPreviewImageView pv : itemPanels) {
			final AbsWidgetsItemPanel i = pv.getItem();
			if(i != null) if(id == i.getId()) {
				// Updates the anchor and padding but keeps the current bitmap.
				pv.refreshGravity();
				pv.refreshOffset(view_scale);
				break;
			}
		}
	}
	
	public void refreshItems(){
		for(final WidgetsPreviewImageView pv : itemPanels) {
			pv.refresh(view_scale);
		}
	}
	
	public float getViewScale(){
		return view_scale;
	}
}
