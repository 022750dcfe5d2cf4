/*
 * Describes a glyph by its typeface and its character code point.
 */
package asia.eldeto.manageboxfree.internal.icon;

import java.io.Serializable;

public interface Icon extends Serializable {
	public TypefaceManager.IconicTypeface getIconicTypeface();
	public int getIconUtfValue();
}
