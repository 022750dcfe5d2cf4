package asia.eldeto.manageboxfree.internal.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws one glyph of an icon font, scaled to fit the bounds less the padding and centred. The
 * colour can be changed in place with setIconColor.
 */
public class IconFontDrawable extends Drawable {

	private final Context mContext;

	private Icon mIcon;
	private char[] mIconUtfChars;

	private final Paint mIconPaint;
	private final Path mPath = new Path();
	private final RectF mPathBounds = new RectF();
	private final Rect mPaddingBounds = new Rect();

	private int mIntrinsicWidth = -1;
	private int mIntrinsicHeight = -1;
	private int mIconPadding = 0;

	public IconFontDrawable(Context context) {
		// The application context avoids holding an Activity for typeface lookups.
		mContext = context.getApplicationContext();
		mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setIcon(Icon icon) {
		mIcon = icon;
		if (icon != null) {
			mIconUtfChars = Character.toChars(icon.getIconUtfValue());
			mIconPaint.setTypeface(icon.getIconicTypeface().getTypeface(mContext));
		}
		invalidateSelf();
	}

	public void setIconColor(int color) {
		mIconPaint.setColor(color);
		invalidateSelf();
	}

	public void setIconPadding(int padding) {
		mIconPadding = padding;
		invalidateSelf();
	}

	public void setIntrinsicWidth(int width) {
		mIntrinsicWidth = width;
	}

	public void setIntrinsicHeight(int height) {
		mIntrinsicHeight = height;
	}

	@Override
	public int getIntrinsicWidth() {
		return mIntrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mIntrinsicHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		if (mIcon == null) return;
		final Rect bounds = getBounds();
		// Padding that leaves no room is ignored.
		if (mIconPadding * 2 < bounds.width() && mIconPadding * 2 < bounds.height()) {
			mPaddingBounds.set(bounds.left + mIconPadding, bounds.top + mIconPadding,
					bounds.right - mIconPadding, bounds.bottom - mIconPadding);
		} else {
			mPaddingBounds.set(bounds);
		}

		// Measured once at twice the height, then rescaled so the glyph fits both ways.
		float textSize = bounds.height() * 2.0f;
		mIconPaint.setTextSize(textSize);
		mIconPaint.getTextPath(mIconUtfChars, 0, mIconUtfChars.length, 0, bounds.height(), mPath);
		mPath.computeBounds(mPathBounds, true);
		if (mPathBounds.width() > 0 && mPathBounds.height() > 0) {
			textSize *= Math.min(mPaddingBounds.width() / mPathBounds.width(),
					mPaddingBounds.height() / mPathBounds.height());
			mIconPaint.setTextSize(textSize);
			mIconPaint.getTextPath(mIconUtfChars, 0, mIconUtfChars.length, 0, bounds.height(), mPath);
			mPath.computeBounds(mPathBounds, true);
		}

		// Centred on the path's own bounds, so the glyph's side bearing does not shift it.
		mPath.offset(mPaddingBounds.centerX() - mPathBounds.centerX(),
				mPaddingBounds.centerY() - mPathBounds.centerY());
		mPath.close();
		canvas.drawPath(mPath, mIconPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mIconPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mIconPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
