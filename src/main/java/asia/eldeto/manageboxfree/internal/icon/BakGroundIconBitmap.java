/*
 * Renders one icon-font glyph, optionally over a filled rounded-rectangle or circle frame, into a
 * reusable ARGB_8888 bitmap. Setters change sizes, paints, frame and shadow, and most of them call
 * init first, so they work in any order. getBitmap clears the bitmap and redraws it through draw.
 * draw fits the glyph's outline path into the padded box, then moves it by percentage offsets. The
 * same Bitmap instance is returned on every call until setSize recycles it and replaces it.
 */
package asia.eldeto.manageboxfree.internal.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class BakGroundIconBitmap {
	
	/**
	 * Only used to load the icon's typeface in updateIcon.
	 */
	private final Context mContext;

	/**
	 * When null, draw paints only the frame.
	 */
	private Icon icon;
	
	/**
	 * Space left empty on each side of the bitmap; it has no setter here, so it stays 0 and the
	 * bitmap is size by size pixels.
	 */
	private int margin = 0;
	/**
	 * Edge length in pixels of the area inside the margin; setSize clamps it to at least 1.
	 */
	private int size = 48;
	/**
	 * Inset of the glyph inside the margin; setPadding adds the contour width if the contour was
	 * on at that moment.
	 */
	private int mIconPadding = 0;
	
	// Vector stuff 
	private char[] mIconUtfChars;
	/**
	 * Fills the glyph path; setIconColor and setExtraIconShadow act on it.
	 */
	private Paint mIconPaint;
	/**
	 * Fills the frame; setFrameColor and setExtraShadow act on it.
	 */
	private Paint mBackPaint;
	private Paint mContourPaint;
	
	/**
	 * The glyph outline is rebuilt on every draw; mPathBounds holds its measured box, and
	 * mPaddingBounds is the box it is scaled to fit.
	 */
	private Path mPath;
	private RectF mPathBounds;
	private Rect mPaddingBounds;
	
	/**
	 * Applied after fitting, so 1.0 makes the glyph exactly fill the padded box along its tighter
	 * axis.
	 */
	private float iconScale = 1.0f;
	// Offsets to set the position of our drawable
	private int offsetCenterX = 50;
	/**
	 * Percentages of the leftover space in the padded box: 0 puts the glyph at the left or top,
	 * 100 at the right or bottom, and 50 centers it.
	 */
	private int offsetCenterY = 50;
	
	// ---------- ---------- ----------
	
	private int mContourWidth;
	/**
	 * When true, draw strokes the path with mContourPaint under the fill.
	 */
	private boolean mDrawContour;
	
	/**
	 * Any value other than 1 or 2 draws no frame, because the switch in draw has no default.
	 */
	private int mFrameType = 0; /* 0 None 1 Rect 2 Circle */
	/**
	 * Corner radius in pixels, used only for frame type 1.
	 */
	private int mFrameRadius = 10;
	/**
	 * Shrinks the frame vertically to leave room for a downward shadow: the rectangle is inset by
	 * it at top and bottom, and the circle radius drops by half of it.
	 */
	private float mExFrameY = 0;
	
	private Bitmap bitmap;

	// ---------- ---------- ----------
	
    public BakGroundIconBitmap(Context context) {
		// init then creates the bitmap at the default 48 pixel size.
		mContext = context.getApplicationContext();
		init();
	}
    
	// ---------- ---------- ----------

    public void setIcon(Icon icon) {
		if (icon != null) {
			this.icon = icon;
		} else {
			this.icon = icon;
			// init only creates objects that are still null, so this leaves existing paints and
			// the bitmap as they are.
			init();
		}
	}
	
    /**
     * Every object is created only when missing, so repeated calls keep earlier colors, shadows
     * and sizes. setters test bitmap == null as a sign that init has not yet run.
     */
    private void init() {
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(size + this.margin + this.margin, size + this.margin + this.margin, Bitmap.Config.ARGB_8888);
		}
    	if (mIconPaint == null) {
			this.mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
    	if (mContourPaint == null) {
    		this.mContourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		this.mContourPaint.setStyle(Paint.Style.STROKE);
    	}
    	if (mBackPaint == null) {
    		this.mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		mBackPaint.setStyle(Paint.Style.FILL);
    	}
    	if (mPath == null) {
    		this.mPath = new Path();
    	}
    	if (mPathBounds == null) {
    		this.mPathBounds = new RectF();
    	}
    	if (mPaddingBounds == null) {
    		this.mPaddingBounds = new Rect();
    	}
	}

	/**
	 * Sets the color of the IconFont you want to paint
	 * @param color
	 */
    public void setIconColor(int color) {
		if (bitmap == null) {
			init();
		}
		mIconPaint.setColor(color);
	}
    
    /**
	 * Sets the padding of the icon inside the bitmap
	 * @param padding
	 */
	public void setPadding(int padding) {
		if (bitmap == null) {
			init();
		}
        // Padding is accepted only while twice its value is below size, so size 48 allows up to
        // 23; otherwise the old padding stays.
        if (padding*2<this.size && padding*2<this.size) {
			this.mIconPadding = padding;
	    	// The contour width is added only if mDrawContour is already set when setPadding is
	    	// called.
	    	if (mDrawContour) {
	    		this.mIconPadding+=this.mContourWidth;
	    	}
        }
	}
	
	
   /* 
    * Clears the bitmap and draws it again.
    */
	private void invalidateSelf() {
		// A freshly created bitmap is already transparent; an existing one is erased so the
		// earlier drawing does not show through.
		if (bitmap == null) {
			init();
		} else {
			bitmap.eraseColor(Color.TRANSPARENT);
		}
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
	}

	/**
	 * Return the Bounds of our drawable in Rect
	 */
	public Rect getBounds() {
		 // Always anchored at 0,0 with the bitmap's full size.
		 return new Rect(0,0, bitmap.getWidth(), bitmap.getHeight());
	}	
	
	/**
	 * The methode where all drawing take place.
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		// Paint order is frame, then contour, then glyph fill, so the glyph sits on top of the
		// frame.
		Rect viewBounds = getBounds();
		
		switch (mFrameType) {
			case 0: /* None */ break;
			case 1: /* Square/Rect */ 
				// Example: size 48, margin 0, mExFrameY 4 gives the rectangle (0, 4, 48, 44).
				RectF rect = new RectF(viewBounds.left+this.margin, viewBounds.top+this.margin+mExFrameY, viewBounds.right-this.margin, viewBounds.bottom-this.margin-mExFrameY);
				canvas.drawRoundRect(rect, mFrameRadius, mFrameRadius, mBackPaint);
				break;
			case 2: /* Circle */
                // Example: size 48, margin 0, mExFrameY 4 gives radius 24 - 0 - 2 = 22, centered
                // at (24, 24).
                final int r = viewBounds.centerX() - this.margin - Math.round(mExFrameY/2.0f);
        		canvas.drawCircle(viewBounds.centerX(), viewBounds.centerY(), r, mBackPaint);
        		RadialGradient rg = new RadialGradient(200, 200, 200, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        		Paint pos = new Paint();  
        		pos.setDither(true);  
        		pos.setShader(rg);  
        		break;
		}

		// These steps depend on each other in this order: the chars and typeface, then the target
		// box, then scaling the path into it, then moving it into place.
		if (icon != null) {
			updateIcon(icon);
			updatePaddingBounds(viewBounds);
			updateTextSize(viewBounds, iconScale);
			offsetIcon(viewBounds, offsetCenterX, offsetCenterY);
			mPath.close();
			if (mDrawContour) {
				canvas.drawPath(mPath, mContourPaint);
			}
	    	canvas.drawPath(mPath, mIconPaint);
		}
	}
	
	private void updateIcon(Icon icon) {
		// Turns the code point into one char, or into a surrogate pair above the Basic
		// Multilingual Plane.
		mIconUtfChars = Character.toChars(icon.getIconUtfValue());
		mIconPaint.setTypeface(icon.getIconicTypeface().getTypeface(mContext));
	}

	private void updatePaddingBounds(Rect viewBounds) {
		// If padding plus margin does not fit, the previous box is kept. Example: size 48, padding
		// 6 gives the box (6, 6, 42, 42).
		if ((mIconPadding>=0 || margin>=0) && mIconPadding*2+this.margin*2 <= viewBounds.width() && mIconPadding*2+this.margin*2 <= viewBounds.height()) {
			mPaddingBounds.set(
					viewBounds.left + mIconPadding + this.margin,
					viewBounds.top + mIconPadding + this.margin, 
					viewBounds.right - mIconPadding - this.margin,
					viewBounds.bottom - mIconPadding - this.margin);
		}
	}
	
	private void updateTextSize(Rect viewBounds, float scale) {
		// A trial size of twice the height is used only to measure the glyph's proportions at that
		// size.
		float textSize = viewBounds.height() * 2.0f;
		mIconPaint.setTextSize(textSize);

		mIconPaint.getTextPath(mIconUtfChars, 0, mIconUtfChars.length, 0, viewBounds.height(), mPath);
		mPath.computeBounds(mPathBounds, true);
		
		// The smaller ratio wins so the glyph fits both ways. Example: a 36×36 box and a 72×60
		// trial path give ratios 0.5 and 0.6, so 96 becomes 48 and the path is roughly 36×30.
		float widthRatio = mPaddingBounds.width() / mPathBounds.width();
		float heightRatio = mPaddingBounds.height() / mPathBounds.height();		
		
		textSize *= widthRatio < heightRatio ? widthRatio : heightRatio;
		textSize *= scale;
		mIconPaint.setTextSize(textSize);

		// The path is regenerated at the final size, and its bounds are measured again for
		// offsetIcon.
		mIconPaint.getTextPath(mIconUtfChars, 0, mIconUtfChars.length, 0, viewBounds.height(), mPath);
		mPath.computeBounds(mPathBounds, true);
	}
	
	private void offsetIcon(Rect viewBounds, float offsetCenterX, float offsetCenterY) {
		// Subtracting mPathBounds.left moves the glyph's own left edge to zero first. Example:
		// width 48, padding 6, path width 30 at 50% gives startX 3, so the glyph's left edge lands
		// at 9.
		float startX = (viewBounds.width() - (mIconPadding*2) - (this.margin*2) - mPathBounds.width()) * (offsetCenterX/100.0f);
		float offsetX = startX - mPathBounds.left + mIconPadding + this.margin;
		
		float startY = (viewBounds.height() - (mIconPadding*2) -(this.margin*2) - mPathBounds.height()) * (offsetCenterY/ 100.0f);
		float offsetY = startY - mPathBounds.top + mIconPadding + this.margin;
		
		mPath.offset(offsetX, offsetY);;
	}

	/**
	 * Sets the size
	 * @param size
	 */
	public void setSize(int size) {
		// Sizes below 1 become 1.
		this.size = size < 1 ? 1 : size;
		// An existing bitmap is recycled, so a Bitmap obtained earlier from getBitmap must not be
		// used after this call.
		if (bitmap != null) {
			recycleUpdateBitmap();
		} else {
			init();
		}
	}
	
	private void recycleUpdateBitmap() {
		// Frees the old pixel memory right away; a new bitmap is then made at the new size.
		bitmap.recycle();
		bitmap = Bitmap.createBitmap(size + this.margin + this.margin, size + this.margin + this.margin, Bitmap.Config.ARGB_8888);
	}
	
	
	/**
	 * Sets the color of the extra frame
	 * @param color
	 */
	public void setFrameColor(int color) {
		if (bitmap == null) {
			init();
		}
		this.mBackPaint.setColor(color);
	}
	
	/**
	 * Sets the radius
	 * @param frameRadius
	 */
	public void setFrameRadius(int frameRadius) {
		mFrameRadius = frameRadius;
	}
	
	/**
	 * The frame type
	 * @param frameType
	 */
	public void setFrameType(int frameType) {
		mFrameType = frameType;
	}

	/**
	 * @param y shadow Y
	 * @param color shadow Color
	 */
	public void setExtraShadow(float y, int color) {
		if (bitmap == null) {
			init();
		}
		mExFrameY = y;
        // A shadow with blur 1 is offset down by y. mExFrameY is set to the same value, so the
        // frame shrinks to make room for it.
        mBackPaint.setShadowLayer(1, 0.0f, y, color);
	}

	public void setExtraIconShadow(float y, int color) {
		if (bitmap == null) {
			init();
		}
		mExFrameY = y;
        // The shadow goes on the glyph paint, but this also sets mExFrameY, so the frame shrinks
        // as well.
        mIconPaint.setShadowLayer(1, 0.0f, y, color);
	}
	
	public void setExFrameY(float y) {
		if (bitmap == null) {
			init();
		}
		mExFrameY = y;
	}
	
	/**
	 * Return the Bitmap
	 * @return Bitmap
	 */
	public Bitmap getBitmap() {
		// Each call redraws everything from the current settings into the same instance, so
		// earlier holders of it also see the new pixels.
		this.invalidateSelf();
		return bitmap;
	}
	
	
}
