/*
 * Lists the glyphs of one icon font. Each constant stores the char code point drawn with the
 * HOLO_MANAGER typeface. As Icon implementations, the constants are handed to the renderers.
 * createIconDrawable sets up an IconFontDrawable, and the two createIconBitmap overloads draw
 * through IconFontBitmap or BakGroundIconBitmap and return the bitmap. All three factories return
 * null for a null context, use 48 dp when iconSize is not positive, and skip padding that is not
 * positive.
 */
package asia.eldeto.manageboxfree.internal.icon;

import android.content.Context;
import android.graphics.Bitmap;

public enum HoloIcon implements Icon {
	/**
	 * A constant's value is the character drawn in the HOLO_MANAGER typeface, so a new constant
	 * needs a code point that this typeface covers.
	 */
	CLOUDY('\uE800'),
	MIST('\uE801'),
	FLAG('\uE802'),
	UMBRELLA('\uE803'),
	MAGNET('\uE804'),
	PIE_CHART('\uE805'),
	CLOCK('\uE806'),
	SETTINGS('\uE807'),
	MUSIC_1('\uE808'),
	MUSIC_2('\uE809'),
	HEADPHONES('\uE80A'),
	TILES_LARGE('\uE80B'),
	TILES_SMALL('\uE80C'),
	BUSINESS('\uE80D'),
	FOLDER_OPEN('\uE80E'),
	FOLDER_CLOSE('\uE80F'),
	FOLDER_TABS('\uE810'),
	PHONE_END('\uE811'),
	PHONE_START('\uE812'),
	PHONE_INCOMING('\uE813'),
	PHONE_OUTGOING('\uE814'),
	PHONE_MISSED('\uE815'),
	PLANE('\uE816'),
	FLASH('\uE817'),
	ANDROID('\uE818'),
	EXPAND('\uE819'),
	COLLAPSE('\uE81A'),
	PLUS('\uE81B'),
	MINUS('\uE81C'),
	VIDEO('\uE81D'),
	CAMERA('\uE81E'),
	RULER('\uE81F'),
	ANCHOR('\uE820'),
	CONTRAST('\uE821'),
	YINYANG('\uE822'),
	SHIELD('\uE823'),
	ACHIEVEMENT('\uE824'),
	ARROW_RIGHT('\uE825'),
	ARROW_LEFT('\uE826'),
	SEARCH('\uE827'),
	ARROW_TOP('\uE828'),
	ARROW_BOTTOM('\uE829'),
	ARROW_RIGHT_TOP('\uE82A'),
	ARROW_LEFT_TOP('\uE82B'),
	ARROW_LEFT_BOTTOM('\uE82C'),
	ARROW_RIGHT_BOTTOM('\uE82D'),
	TICK('\uE82E'),
	CANCEL('\uE82F'),
	BOOKMARK('\uE830'),
	LAB('\uE831'),
	WIZARD('\uE832'),
	TEMPERATURE('\uE833'),
	GROW('\uE834'),
	BALL('\uE835'),
	STEERING_WHEEL('\uE836'),
	SIGNAL('\uE837'),
	PIN('\uE838'),
	GLASSES('\uE839'),
	GLOBE('\uE83A'),
	MAIL('\uE83B'),
	SHARE_2('\uE83C'),
	PHONE('\uE83D'),
	LAPTOP('\uE83E'),
	MONITOR('\uE83F'),
	TABLET('\uE840'),
	TV('\uE841'),
	DATABASE('\uE842'),
	PUZZLE('\uE843'),
	RELOAD('\uE844'),
	ATTACHMENT('\uE845'),
	ATTACHMENT_2('\uE846'),
	TRASH('\uE847'),
	UPLOAD('\uE848'),
	DOWNLOAD('\uE849'),
	CROP('\uE84A'),
	HOME('\uE84B'),
	INBOX('\uE84C'),
	GROP('\uE84D'),
	HELP('\uE84E'),
	INFO('\uE84F'),
	PLUSONE('\uE850'),
	UNDO('\uE851'),
	REDO('\uE852'),
	SORT_1('\uE853'),
	SORT_2('\uE854'),
	DOCUMENT('\uE855'),
	PICTURE('\uE856'),
	MOVIE('\uE857'),
	BULB('\uE858'),
	NEWS('\uE859'),
	LINE_CHART('\uE85A'),
	CALCULATOR('\uE85B'),
	STAMP('\uE85C'),
	TURN_LEFT('\uE85D'),
	TURN_RIGHT('\uE85E'),
	MAP('\uE85F'),
	LOCATION('\uE860'),
	ARMCHAIR('\uE861'),
	EXIT('\uE862'),
	PICKER('\uE863'),
	BRUSH('\uE864'),
	BUG('\uE865'),
	CREDITCARD('\uE866'),
	BARGRAPH('\uE867'),
	GEAR('\uE868'),
	LINK('\uE869'),
	TAG('\uE86A'),
	TAGS('\uE86B'),
	COPY('\uE86C'),
	CUT('\uE86D'),
	PASTE('\uE86E'),
	FILTER('\uE86F'),
	VOLUME('\uE870'),
	VOLUME_MUTE('\uE871'),
	VOLUME_UP('\uE872'),
	VOLUME_DOWN('\uE873'),
	HALT('\uE874'),
	IO('\uE875'),
	BLOB('\uE876'),
	MIC('\uE877'),
	MICOFF('\uE878'),
	WARNING('\uE879'),
	JOYPAD('\uE87A'),
	IMPORT('\uE87B'),
	EXPORT('\uE87C'),
	PRESENT('\uE87D'),
	PLAYBACK_PLAY('\uE87E'),
	PLAYBACK_PAUSE('\uE87F'),
	PLAYBACK_STOP('\uE880'),
	PLAYBACK_REW('\uE881'),
	PLAYBACK_PREV('\uE882'),
	PLAYBACK_FLOW('\uE883'),
	PLAYBACK_NEXT('\uE884'),
	PLAYBACK_SHUFF('\uE885'),
	PLAYBACK_REPEAT('\uE886'),
	PLAYBACK_REPEAT_2('\uE887'),
	MORE('\uE888'),
	GORIGHT('\uE889'),
	GOLEFT('\uE88A'),
	LIKE('\uE88B'),
	DONTLIKE('\uE88C'),
	PLANET('\uE88D'),
	LNIGHT('\uE88E'),
	FLAGS('\uE88F'),
	COFFEE('\uE890'),
	COFFEE_2('\uE891'),
	GUITAR('\uE892'),
	RECORD('\uE893'),
	BASKET('\uE894'),
	SMS('\uE895'),
	BLUETOOTH('\uE896'),
	RESTAURANT('\uE897'),
	TSHIRT('\uE898'),
	TICKET('\uE899'),
	ROCKET('\uE89A'),
	BOOK('\uE89B'),
	LOCK_CLOSED('\uE89C'),
	LOCK_OPEN('\uE89D'),
	KEY('\uE89E'),
	WIFI('\uE89F'),
	BARS('\uE8A0'),
	LIST('\uE8A1'),
	LIST_2('\uE8A2'),
	EYE_OEPN('\uE8A3'),
	SAVE('\uE8A4'),
	DRAG('\uE8A5'),
	CART('\uE8A6'),
	BOX('\uE8A7'),
	MOUSE('\uE8A8'),
	PLUG('\uE8A9'),
	COMPASS('\uE8AA'),
	BIKE('\uE8AB'),
	BUS('\uE8AC'),
	TRAIN('\uE8AD'),
	CAR('\uE8AE'),
	DICE_1('\uE8AF'),
	DICE_2('\uE8B0'),
	DICE_3('\uE8B1'),
	DICE_4('\uE8B2'),
	DICE_5('\uE8B3'),
	DICE_6('\uE8B4'),
	PILL('\uE8B5'),
	MUSTACHE('\uE8B6'),
	FONT_BIGGER('\uE8B7'),
	FONT_SMALLER('\uE8B8'),
	FONT_BOLD('\uE8B9'),
	FONT_UNDERLINE('\uE8BA'),
	FONT_FACES('\uE8BB'),
	BALLOON('\uE8BC'),
	PROCESS_END('\uE8BD'),
	PROCESS_SAVE('\uE8BE'),
	PROCESS_START('\uE8BF'),
	ALARM_1('\uE8C0'),
	EYE_CLOSED('\uE8C1'),
	FONT_ITALIC('\uE8C2'),
	LOCATION_2('\uE8C3'),
	EDIT('\uE8C4'),
	RSS('\uE8C5'),
	EMO_BASIC('\uE8C6'),
	EMO_COOL('\uE8C7'),
	EMO_WONDER('\uE8C8'),
	EMO_SHAME('\uE8C9'),
	EMO_LAUGH('\uE8CA'),
	EMO_ANGRY('\uE8CB'),
	EMO_TONGUE('\uE8CC'),
	EMO_ERR('\uE8CD'),
	EMO_KISS('\uE8CE'),
	EMO_SAD('\uE8CF'),
	EMO_WINK('\uE8D0'),
	EMO_EVIL('\uE8D1'),
	AMAZON('\uE8D2'),
	HTML5('\uE8D3'),
	DROPBOX('\uE8D4'),
	FACEBOOK('\uE8D5'),
	GITHUB('\uE8D6'),
	GMAIL('\uE8D7'),
	GOOGLE_PLAY('\uE8D8'),
	PINTEREST('\uE8D9'),
	SOUNDCLOUD('\uE8DA'),
	CIRCLES('\uE8DB'),
	VIMEO('\uE8DC'),
	YOUTUBE('\uE8DD'),
	FOURSQUARE('\uE8DE'),
	GPLUS('\uE8DF'),
	LINKEDIN('\uE8E0'),
	PAYPAL('\uE8E1'),
	STUMBLEUPON('\uE8E2'),
	TUMBLR('\uE8E3'),
	TWITTER('\uE8E4'),
	DIALER('\uE8E5'),
	SHARE_1('\uE8E6'),
	STAR_0('\uE8E7'),
	STAR_5('\uE8E8'),
	STAR_10('\uE8E9'),
    NAVIGATE('\uE8EA'),
    CALENDER_MONTH('\uE8EB'),
    OVERFLOW('\uE8EC'),
    SEND('\uE8ED'),
    BELL('\uE8EE'),
    HEART('\uE8EF'),
    BARCODE_1('\uE8F0'),
    BARCODE_2('\uE8F1'),
    MONOLOG('\uE8F2'),
    DIALOG('\uE8F3'),
    USER('\uE8F4'),
    USERS('\uE8F5'),
    SUN('\uE8F6'),
    CLOUD('\uE8F7'),
    RAIN('\uE8F8'),
    
    /**
     * A second consecutive run of code points starts here, separate from the first run.
     */
    APP('\uE900'),
    BROOM('\uE901'),
    ROTATE('\uE902'),
    NETWORK_DATA('\uE903'),
    BRIGHTNESS_AUTO('\uE904'),
    BRIGHTNESS_LOW('\uE905'),
    BRIGHTNESS_HALF('\uE906'),
    BLUETOOTH_2('\uE907'),
    BLUETOOTH_CONNECT('\uE908'),
    BLUETOOTH_SEARCH('\uE909'),
    VIBE('\uE90A'),
    BATTRY_LOW('\uE90B'),
    BATTRY_MID('\uE90C'),
    BATTRY_HIGH('\uE90D'),
    BATTRY_FULL('\uE90E'),
    MATRIX('\uE90F'),
    CALENDER_DATE('\uE910'),
    SHORTCUT_HOME('\uE911'),
    PROCESS_CLEAR('\uE912'),
    PROCESS_IGNORE('\uE913'),
    CACHE_CLEAR('\uE914'),
    LANGUAGE('\uE915'),
    SUBWINDOW('\uE916'),
    GEAR_2('\uE917'),
    LAUNCHER('\uE918'),
    PHONE_SETTINGS('\uE919'),
    OVERLAY('\uE91A'),
    IN('\uE91B'),
    ALARM_2('\uE91C'),
    LIST_1_OLD('\uE91D'),
    LIST_2_OLD('\uE91E'),
    CAMERA_POP('\uE91F'),
    PICTURE_POP('\uE920'),
    HEART_2('\uE921'),
    MANAGER('\uE922'),
    MANAGER_WIDGET('\uE923'),
    AUTO('\uE924'),
    BRIGHTNESS_HIGH('\uE925'),
    CUSTOM_FUNCTION('\uE926'),
    NAVIGATION_COLLAPSE('\uE927'),
    NAVIGATION_EXPAND('\uE928'),
    NAVIGATION_NEXT('\uE929'),
    NAVIGATION_PREVIOUS('\uE92A'),
    HALT_IGNORE('\uE92B'),
    TEXT('\uE92C'),
    LINE_PIE('\uE92D'),
    KEYBOARD('\uE92E'),
    TETHERING('\uE92F'),
    NFC('\uE930'),
    NFC_SHARE('\uE931'),
    RECENT('\uE932');
    
    
	/**
	 * Kept as int because Icon exposes an int and BakGroundIconBitmap passes it to
	 * Character.toChars.
	 */
	private final int mIconUtfValue;

    private HoloIcon(char iconUtfValue) {
        // Widened from char, so values are limited to the Basic Multilingual Plane.
        this.mIconUtfValue = (int) iconUtfValue;
    }

    @Override
    public TypefaceManager.IconicTypeface getIconicTypeface() {
        // Every constant shares this single typeface.
        return TypefaceManager.IconicTypeface.HOLO_MANAGER;
    }
    
    @Override
	public int getIconUtfValue() {
		return mIconUtfValue;
	}
    
    /**
     * Returns null when context is null. Otherwise the drawable is square, with the color set
     * before sizing.
     */
    public IconFontDrawable createIconDrawable(Context context, int color, int iconSize, int padding) {
    	IconFontDrawable myIcon = null;
		if (context != null) {
			myIcon = new IconFontDrawable(context);
	    	myIcon.setIcon(this);
	    	myIcon.setIconColor(color);
	    	if (iconSize > 0) {
	    		myIcon.setIntrinsicWidth(iconSize);
	    		myIcon.setIntrinsicHeight(iconSize);
	    	} else {
	    		// 48 dp converted to pixels: density 2.0 gives 96 and density 1.5 gives 72.
	    		int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
	    		myIcon.setIntrinsicWidth(size);
	    		myIcon.setIntrinsicHeight(size);
	    	}
	    	// Zero or negative padding leaves the drawable's own default unchanged.
	    	if (padding > 0) {
	    		myIcon.setIconPadding(padding);
	    	}
		}
		return myIcon;
    }
	
    /**
     * Same steps as createIconDrawable, but the glyph is rendered immediately into a bitmap of the
     * chosen size.
     */
    public Bitmap createIconBitmap(Context context, int color, int iconSize, int padding) {
    	Bitmap myIcon = null;
		if (context != null) {
			IconFontBitmap myBitmap = new IconFontBitmap(context);
			myBitmap.setIcon(this);
			myBitmap.setIconColor(color);
	    	if (iconSize > 0) {
	    		myBitmap.setSize(iconSize);
	    	} else {
	    		myBitmap.setSize(Math.round(48 * context.getResources().getDisplayMetrics().density));
	    	}
	    	if (padding > 0) {
	    		myBitmap.setPadding(padding);
	    	}
			myIcon = myBitmap.getBitmap();
		}
		return myIcon;
    }
    

    /**
     * Adds a frame behind the glyph: the frame type is 1 for a rounded rectangle or 2 for a
     * circle, and the radius applies to the rectangle. exy shrinks the frame vertically and, when
     * shadow is true, also offsets a shadow.
     */
    public Bitmap createIconBitmap(Context context, int color, int iconSize, int padding, int margin, int frametype, int framecolor, int radius, boolean shadow, float exy) {
    	Bitmap myIcon = null;
		if (context != null) {
			BakGroundIconBitmap myBitmap = new BakGroundIconBitmap(context);
			myBitmap.setIcon(this);
			myBitmap.setIconColor(color);
	    	if (iconSize > 0) {
	    		// margin only shrinks the size passed on. For example, iconSize 100 with margin 10
	    		// gives 90; a result below 1 is clamped to 1 by setSize.
	    		myBitmap.setSize(iconSize-margin);
	    	} else {
	    		// The density fallback ignores margin.
	    		myBitmap.setSize(Math.round(48 * context.getResources().getDisplayMetrics().density));
	    	}
	    	if (padding > 0) {
	    		myBitmap.setPadding(padding);
	    	}
	    	// Frame settings are applied even when the type draws no frame.
	    	myBitmap.setFrameType(frametype);
	    	myBitmap.setFrameColor(framecolor);
	    	myBitmap.setFrameRadius(radius);
	    	// exy 0 means no shadow and no frame shrink. shadow true adds a fixed-color shadow to
	    	// the frame paint and shrinks the frame; false only shrinks it.
	    	if (exy != 0) {
	    		if (shadow) {
		    		myBitmap.setExtraShadow(exy, 0xf0616161);
	    		} else {
		    		myBitmap.setExFrameY(exy);
	    		}
	    	}
	    	
			// Rendering happens here, after every setting above is in place.
			myIcon = myBitmap.getBitmap();
		}
		return myIcon;
    }

}
