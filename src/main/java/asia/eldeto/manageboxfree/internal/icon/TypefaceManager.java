package asia.eldeto.manageboxfree.internal.icon;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The icon fonts, each loaded once from the app's assets and then shared.
 */
public class TypefaceManager {

	private TypefaceManager() {
	}

	public enum IconicTypeface {
		ANDROID_MANAGER("fonts/android_manager.ttf"),
		HOLO_MANAGER("fonts/holo_manager.ttf");

		private final String mTypefacePath;
		private Typeface mTypeface;

		IconicTypeface(String typefacePath) {
			mTypefacePath = typefacePath;
		}

		/**
		 * The first call reads the asset; later calls return the same Typeface.
		 */
		public synchronized Typeface getTypeface(Context context) {
			if (mTypeface == null) {
				mTypeface = Typeface.createFromAsset(context.getAssets(), mTypefacePath);
			}
			return mTypeface;
		}
	}
}
