/*
 * Shows one item panel as a bitmap inside the preview, placed by the item's gravity and offset.
 * Offsets become padding: a positive X pads the left and a negative X pads the right by its size,
 * and Y does the same for top and bottom. refresh reapplies gravity, padding and image for a new
 * scale.
 */
package com.eldeto.manager.core.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;

class WidgetsPreviewImageView extends ImageView{
	
	private final AbsWidgetsItemPanel item;

	public WidgetsPreviewImageView(final Context context, final AbsWidgetsItemPanel item, final float scale) {
		super(context);
		this.item = item;
		
		refreshImage(scale);
	}
	
	public void refreshOffset(final float scale){
		if(item != null) {
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			final float density = getResources().getDisplayMetrics().density;
			// A zero offset leaves both sides unpadded; for example, an X offset of -5 pads the
			// right by 5 converted units and leaves the left at 0.
			if(item.getOffSetX() > 0){
				left = item.convertScalingSize(item.getOffSetX(), density, scale);
			}else if(item.getOffSetX() < 0){
				right = item.convertScalingSize(Math.abs(item.getOffSetX()), density, scale);
			}
			if(item.getOffSetY() > 0){
				top = item.convertScalingSize(item.getOffSetY(), density, scale);
			}else if(item.getOffSetY() < 0){
				bottom = item.convertScalingSize(Math.abs(item.getOffSetY()), density, scale);
			}
			setPadding(left, top, right, bottom);
		}
	}
	
	public void refreshGravity(){
		if(item != null) {
			final ViewGroup.LayoutParams lp = getLayoutParams();
			// Only FrameLayout params carry gravity; while the view has none, nothing changes.
			if(lp instanceof FrameLayout.LayoutParams) {
				((FrameLayout.LayoutParams) lp).gravity = item.getGravity();
				setLayoutParams(lp);
			}
		}
	}
	
	public void refreshImage(final float scale){
		if(item != null) {
			// createBitmap runs again on every call, at the given scale.
			setImageBitmap(item.createBitmap(getContext(), scale));
		}
	}
	
	public void refresh(final float scale){
		refreshGravity();
		refreshOffset(scale);
		refreshImage(scale);
	}
	
	public AbsWidgetsItemPanel getItem(){
		return item;
	}
}
