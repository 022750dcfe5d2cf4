package asia.eldeto.manageboxfree.internal.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A square Bitmap of one icon-font glyph, drawn with IconFontDrawable.
 */
public class IconFontBitmap {

	private final IconFontDrawable mDrawable;

	private int size = 48;
	private int mIconPadding = 0;

	public IconFontBitmap(Context context) {
		mDrawable = new IconFontDrawable(context);
	}

	public void setIcon(Icon icon) {
		mDrawable.setIcon(icon);
	}

	public void setIconColor(int color) {
		mDrawable.setIconColor(color);
	}

	/**
	 * Sizes below 1 become 1.
	 */
	public void setSize(int size) {
		this.size = size < 1 ? 1 : size;
	}

	public void setPadding(int padding) {
		mIconPadding = padding;
	}

	/**
	 * Each call draws a new Bitmap with the current settings.
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		mDrawable.setIconPadding(mIconPadding);
		mDrawable.setBounds(0, 0, size, size);
		mDrawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
