/*
 * Renders a string, possibly spanning several lines, into an ARGB_8888 bitmap with optional
 * outline, underline, shadow, alignment, margins and rotation. The setters only store settings.
 * getBitmap runs createBitmap, which passes the text through the listener, splits it into lines
 * and applies replaceMap to each line. createBitmap then measures the lines with the shared fill
 * paint, sizes the bitmap, hands drawing to draw and finally rotates the result. The paint objects
 * and the bitmap are fields shared by these steps; release clears them, and the next render
 * recreates the fill paint.
 */
package com.eldeto.manager.core.widget.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextBitmap {
	public interface onReplaceListener{
		public String onReplace(String text);
	}
	
	/**
	 * Called on every render, and its result overwrites tx, so a later getBitmap passes the
	 * already-replaced text through it again.
	 */
	private onReplaceListener _listener = null;
	
	public final Context context;
	
	/**
	 * paint carries the colour, scale and typeface set through the setters; stroke_paint is
	 * rebuilt from it on each render that has stroke enabled.
	 */
	private TextPaint paint = new TextPaint(),stroke_paint = new TextPaint();
	private Paint under_paint = new Paint();
	
	private Bitmap bitmap;
	
	public final DisplayMetrics Display;
	
	private Rect rect = new Rect();
	
	private Map<String,String> replaceMap;
	private int angle = 0;
	private int margin_t = 2,margin_b = 2,margin_l = 2,margin_r = 2,spacing = 0,orient = 0;
	//orient 0 = left, orient 1 = center,orient 2 = right;
	private boolean strokeBool = false,underBool = false;
	private float textSize = 18;
	private int strokeSize = 0,underSize = 0,strokeColor = Color.BLACK,underColor = Color.BLACK;
	private float shadowRadius = 0,shadowX = 0,shadowY = 0;
	private int shadowColor = Color.GRAY;
	private String tx;
	/**
	 * Larger of the display's two sides; both bitmap dimensions are capped at this value.
	 */
	public int MaxSize;

	public TextBitmap(Context context){
		this.context = context;
		Display = this.context.getResources().getDisplayMetrics();
		init();
		tx = "";
		if(Display.heightPixels > Display.widthPixels)
			MaxSize = Display.heightPixels;
		else
			MaxSize = Display.widthPixels;
	}
	
	/**
	 * Restores the default settings and drops the paints and the bitmap. A later render still
	 * works because the paint is recreated, but the colour, scale and typeface set earlier are
	 * lost.
	 */
	public void release(){
		if(replaceMap != null)replaceMap.clear();
		replaceMap = null;
		if(paint != null)paint.reset();
		if(stroke_paint != null)stroke_paint.reset();
		if(under_paint != null)under_paint.reset();
		textSize = 18;
		strokeBool = false;
		underBool = false;
		strokeSize = 0;
		underSize = 0;
		strokeColor = Color.BLACK;
		underColor = Color.BLACK;
		angle = 0;
		margin_t = 2;
		margin_b = 2;
		margin_l = 2;
		margin_r = 2;
		spacing = 0;
		orient = 0;
		shadowRadius = 0;
		shadowX = 0;
		shadowY = 0;
		shadowColor = Color.GRAY;
		rect = null;
		paint = null;
		stroke_paint = null;
		under_paint = null;
		if(bitmap != null)bitmap.recycle();
		bitmap = null;
	}
	
	private void init(){
		if(paint == null)paint = new TextPaint();
		paint.density = Display.density;
		paint.setAntiAlias(true);
	}
	
	/**
	 * Splits on "\n" without keeping a trailing empty line: "a\nb" gives [a, b], "a\n" gives [a],
	 * "\n\nx" gives ["", "", x], and "" gives an empty list.
	 */
	private List<String> onTextSplit(String t){
		List<String> texts = new ArrayList<String>();
		for(int i = 0,j = 0;i < t.length();j++){
			int d = t.indexOf("\n", i);
			if(d <= -1)d = t.length();
			texts.add(t.substring(i, d));
			i = d+1;
		}
		return texts;
	}
	
	private void createBitmap(){
		if(_listener != null){
			tx = _listener.onReplace(tx);
		}
		List<String> texts = onTextSplit(tx);
		if(paint == null){
			paint = new TextPaint();
			paint.density = Display.density;
			paint.setAntiAlias(true);
		}
		if(rect == null){
			rect = new Rect();
		}
		
		// The size is scaled to pixels and made positive; for example, 18 at density 2 becomes
		// 36px.
		paint.setTextSize(Math.abs(textSize*Display.density));
		paint.setStyle(Paint.Style.FILL);
		
		if(strokeBool){
			stroke_paint = new TextPaint(paint);
			stroke_paint.setStyle(Paint.Style.STROKE);
			stroke_paint.setColor(strokeColor);
			stroke_paint.setStrokeWidth(strokeSize);
		}
		
		if(underBool){
			under_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			under_paint.setColor(underColor);
			under_paint.setStrokeWidth(underSize);
		}
		
		if(shadowRadius > 0)
			paint.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
		else
			paint.clearShadowLayer();
		
		Canvas canvas = new Canvas();
		// The magnitude of the shadow offset is added to the bitmap size so the shadow fits.
		// Further down, the offset is kept only when it is negative, which moves the text right or
		// down away from a shadow that points left or up.
		int w = 0,h = 0,startX = Math.abs(Math.round(shadowX)),startY = Math.abs(Math.round(shadowY));
		float ascent = 0,descent = 0,bottom = 0;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Every line gets the same height because the font metrics do not depend on the text.
		int base_h = (int) (Math.abs(fm.ascent)+fm.descent);
		String[] ts = new String[texts.size()];
		int[] tw = new int[texts.size()];
		for(int i = 0;i < ts.length;i++){
			ts[i] = isReplaceString(texts.get(i));
			paint.getTextBounds(ts[i], 0, ts[i].length(), rect);
			h += base_h;
			tw[i] = (int) paint.measureText(ts[i]);
			ascent = fm.ascent;
			descent = fm.descent;
			bottom = fm.bottom;
			if(w < tw[i]){
				w = tw[i];
			}
		}
		
		// Spacing is added only between lines. For 3 lines with base_h 40 and spacing 5, h is 120
		// + 10 = 130; a negative spacing large enough to make the total non-positive is ignored.
		if(ts.length > 0){
			if(spacing * ts.length + h > 0)
				h += spacing * (ts.length-1);
		}
		
		// A bitmap cannot be created with a zero dimension, so an empty text still yields a 1x1
		// bitmap.
		if(w == 0)w = 1;
		if(h == 0)h = 1;
		
		if(bitmap != null)bitmap.recycle();
		bitmap = Bitmap.createBitmap(
				(MaxSize < (margin_r + w + margin_l + startX) ? MaxSize : (margin_r + w + margin_l + startX)),
				(MaxSize < (margin_t + h + margin_b + startY) ? MaxSize : (margin_t + h + margin_b + startY)),
				Bitmap.Config.ARGB_8888);
		bitmap.setDensity(Display.densityDpi);
		canvas.setBitmap(bitmap);
		if(shadowX >= 0)
			startX = 0;
		if(shadowY >= 0)
			startY = 0;
		draw(canvas, ts, tw, w, h, startX, startY, base_h ,ascent, descent, bottom);
		
		// Bitmap.createBitmap may return the source itself when the matrix changes nothing, so the
		// old bitmap is recycled only when a new one came back.
		Bitmap rotated = TextRotate(bitmap,angle);
		if(rotated != bitmap)bitmap.recycle();
		bitmap = rotated;
	}
	
	private void draw(Canvas canvas,String[] ts,int[] tw,int w,int h,int startX,int startY,int base_h,float ascent,float descent,float bottom){
		int j = margin_t;
		// baseY centres the glyphs in base_h. With base_h 40, ascent -30 and descent 10, baseY =
		// 20 - (-10) = 30, so the glyphs span 0..40. The underline sits at baseY plus half of
		// fm.bottom.
		float baseX = 0,baseY = base_h/2 - ((ascent+descent)/2) + startY,baseBottom = baseY + (bottom/2);
		for(int i = 0;i < ts.length;i++,j+=base_h+spacing){
			int t = 0;
			if(i < tw.length)
				t = tw[i];
			baseX = createTextOrientX(orient, w, t)+margin_l+startX;
			canvas.drawText(ts[i], baseX, baseY + j, paint);
			if(strokeBool){
				// The outline is drawn after the fill, so it lies on top of the fill.
				canvas.drawText(ts[i], baseX, baseY + j, stroke_paint);
			}
			if(underBool){
				canvas.drawLine(baseX, j + baseBottom, baseX + t, j + baseBottom, under_paint);
			}
		}
	}
	
	/**
	 * For orient 0 or any unknown value the offset is 0. With base_w 100 and w 40, centring gives
	 * 50 - 20 = 30 and right alignment gives 60; a line wider than base_w stays at 0.
	 */
	private float createTextOrientX(int orient,int base_w,int w){
		float baseX = 0;
		switch(orient){
			case 0:
			break;
			case 1:
				baseX = (base_w/2)-(w/2);
			break;
			case 2:
				if((base_w - w) >= 0)
					baseX = base_w - w;
			break;
		}
		return baseX;
	}
	
	/**
	 * Applies every entry whose key occurs in the text, in the map's iteration order, so a later
	 * entry can also rewrite the output of an earlier one.
	 */
	public String isReplaceString(String s){
		if(replaceMap != null){
			for(Map.Entry<String,String> entry : replaceMap.entrySet()){
				if(s.indexOf(entry.getKey().toString()) >= 0){
					s = s.replace(entry.getKey(), entry.getValue());
				}
			}
		}
		return s;
	}
	
	/**
	 * Rotates around the origin with filtering; the new bitmap is sized to the rotated bounds, so
	 * 90 degrees swaps width and height.
	 */
	public Bitmap TextRotate(Bitmap bitmap,float angle){
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bitmap;
	}
	
	public void setAngle(int angle){
		// Values above 360 are capped; negative values pass through unchanged.
		this.angle = (angle > 360 ? 360 : angle);
	}
	
	public void setMargin(int left,int top,int right,int bottom){
		this.margin_l = left;
		this.margin_t = top;
		this.margin_r = right;
		this.margin_b = bottom;
	}

	public void setUnderEnable(boolean state){
		this.underBool = state;
	}
	
	public void setUnderSize(int size){
		this.underSize = size;
	}
	
	public void setUnderColor(int color){
		this.underColor = color;
	}
	
	public void setOrient(int orient){
		this.orient = orient;
	}

	public void setSpacing(int size){
		spacing = size;
	}
	
	public void setStrokeEnable(boolean state){
		strokeBool = state;
	}
	
	public void setStrokeSize(int size){
		this.strokeSize = size;
	}
	
	public void setStrokeColor(int color){
		strokeColor = color;
	}
	
	public void setTextColor(int color){
		if(paint == null)
			init();
		paint.setColor(color);
	}
	
	public void setTextScaleX(float scaleX){
		if(paint == null)
			init();
		paint.setTextScaleX(scaleX);
	}
	
	public void setTextSize(float size){
		textSize = size;
	}
	
	public void setText(String text){
		tx = text;
	}
	
	public void setShadowLayer(float shadow_radius,int shadow_color,float shadow_x,float shadow_y){
		this.shadowRadius = shadow_radius;
		shadowColor = shadow_color;
		shadowX = shadow_x;
		shadowY = shadow_y;
	}
	
	public void setTypeface(Typeface typeface){
		if(paint == null)
			init();
		paint.setTypeface(typeface);
	}
	
	/**
	 * The text is re-rendered on every call. With new_create false, the caller gets the internal
	 * bitmap, which the next getBitmap or release recycles; true returns an immutable copy that is
	 * not affected.
	 */
	public Bitmap getBitmap(boolean new_create){
		createBitmap();
		return (new_create ? bitmap.copy(bitmap.getConfig(), false) : bitmap);
	}
}
