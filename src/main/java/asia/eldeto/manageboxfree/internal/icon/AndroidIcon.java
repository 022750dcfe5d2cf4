/*
 * Maps named icons to integer code values in one icon typeface, and turns a chosen icon into a
 * scaled, colored Drawable or Bitmap. Each enum constant stores its code. Through the Icon
 * interface it reports that code and the shared typeface. The factory methods pass the constant
 * into IconFontDrawable, IconFontBitmap or BakGroundIconBitmap, apply color, size and padding, and
 * return the result. When no size is given, all three fall back to 48 density-scaled pixels. A
 * null Context makes every factory return null.
 */
package asia.eldeto.manageboxfree.internal.icon;

import android.content.Context;
import android.graphics.Bitmap;

 /**
  * Each constant is bound to exactly one int code through its constructor argument. Declaration
  * order does not follow code order: HIGHLIGHT_REMOVE and CHECK_CIRCLE sit near the end with low
  * codes. So a constant's code must be read through getIconUtfValue and never computed from
  * ordinal().
  */
 public enum AndroidIcon implements Icon {
	/**
	 * Codes mostly climb by one from 0xE800 in declaration order. Where a step skips a value, that
	 * value is held by a constant declared elsewhere in the list.
	 */
	ACCESSIBILITY(0xE800),
	ACCOUNT_BALANCE(0xE801),
	ACCOUNT_BALANCE_WALLET(0xE802),
	ACCOUNT_BOX(0xE803),
	ACCOUNT_CHILD(0xE804),
	ACCOUNT_CIRCLE(0xE805),
	ADB(0xE806),
	TIME(0xE807),
	ALARM(0xE808),
	ALARM_ADD(0xE809),
	ALARM_OFF(0xE80A),
	ALARM_ON(0xE80B),
	ANDROID(0xE80C),
	APP(0xE80D),
	ANNOUNCEMENT(0xE80E),
	ASPECT_RATIO(0xE80F),
	ASSESSMENT(0xE810),
	ASSIGNMENT(0xE811),
	ASSIGNMENT_IND(0xE812),
	ASSIGNMENT_LATE(0xE813),
	ASSEIGNMENT_RETURN(0xE814),
	ASSIGNMENT_RETURNED(0xE815),
	ASSIGNMENT_TURNED(0xE816),
    AUTORENEW(0xE817),
	BACKUP(0xE818),
    BLUETOOTH_AUDIO(0xE819),
	BOOK(0xE81A),
	BOOKMARK(0xE81B),
	BOOKMARK_OUTLINE(0xE81C),
	BROOM(0xE81D),
	BUG(0xE81E),
	CACHED(0xE81F),
	CACHE_CLEAR(0xE820),
	/**
	 * The jump from 0xE820 to 0xE822 leaves 0xE821, which belongs to CHECK_CIRCLE further down.
	 */
	PAYMENT(0xE822),
	DASHBORARD(0xE823),
	WARNING(0xE824),
	DELETE(0xE825),
	DESCRIPTION(0xE826),
	DEVICE_SETTING(0xE827),
	DISC_FULL(0xE828),
	DND_FORWAD(0xE829),
	DNS(0xE82A),
	DO_NOT_DISTURB(0xE82B),
	LOCATION(0xE82C),
	LOCATION_OFF(0xE82D),
	DRAWING(0xE82E),
	MOBIL_DATA(0xE82F),
	ERROR(0xE830),
	TODAY(0xE831),
	EVENT(0xE832),
	EVENT_AVAILABLE(0xE833),
	EVENT_BUSY(0xE834),
	EVENT_NOTE(0xE835),
	CALENDAR_CLOCK(0xE836),
	CALENDAR_TIME(0xE837),
	EXIT_APP(0xE838),
	EXTENSION(0xE839),
	FILTER_APP(0xE83A),
	FILTER_APP_OFF(0xE83B),
	FIND_PAGE(0xE83C),
	FIND_REPLACE(0xE83D),
	FLIP_BACK(0xE83E),
	FLIP_FRONT(0xE83F),
	FLOATING(0xE840),
	RECENT(0xE841),
	WORK(0xE842),
	HELP(0xE843),
	/**
	 * The jump from 0xE843 to 0xE845 leaves 0xE844, which belongs to HIGHLIGHT_REMOVE further
	 * down.
	 */
	HISTORY(0xE845),
	TASK(0xE846),
	HOME(0xE847),
	PUT_HOME(0xE848),
	LOYALTY(0xE849),
	INFO(0xE84A),
	INFO_OUTLINE(0xE84B),
	INPUT(0xE84C),
	INVERT_COLORS(0xE84D),
	LABEL(0xE84E),
	LABEL_OUTLINE(0xE84F),
	LANGUAGE(0xE850),
	LAUNCH(0xE851),
	LIST(0xE852),
	LOCK(0xE853),
	LOCK_OFF(0xE854),
	LOCK_OUTLINE(0xE855),
	MARKUNREAD(0xE856),
	MMS(0xE857),
	MORE(0xE858),
	NETWORK_LOCK(0xE859),
	NOTE_ADD(0xE85A),
	OPEN_BROWSER(0xE85B),
	OPENWITH(0xE85C),
	PAGEVIEW(0xE85D),
	PEN_BOX(0xE85E),
	PERM_CAMERA_MIC(0xE85F),
	PERM_CONTACT_CAL(0xE860),
	PERM_DATA_SETTING(0xE861),
	PERM_DEVICE_INFO(0xE862),
	PERM_IDENTITY(0xE863),
	PERM_MEDIA(0xE864),
	PERM_PHONE_MSG(0xE865),
	PHONE(0xE866),
	PHONE_BLUETOOTH(0xE867),
	PHONE_FORMARDED(0xE868),
	PHONE_TALK(0xE869),
	PHONE_LOCKED(0xE86A),
	PHONE_MISSED(0xE86B),
	PHONE_PAUSED(0xE86C),
	PICTURE_IN_PICTURE(0xE86D),
	PAY_DOWNLOAD(0xE86E),
	PALY_INSTALL(0xE86F),
	SHOP(0xE870),
	SHOP_TWO(0xE871),
	QUESTION_ANSWER(0xE872),
	PRINT(0xE873),
	SEARCH(0xE874),
	SETTINGS(0xE875),
	SETTINGS_BACKUP(0xE876),
	SETTINGS_BLUETOOTH(0xE877),
	SETTINGS_CELL(0xE878),
	SETTINGS_DISPLAY(0xE879),
	SETTINGS_ETHERNET(0xE87A),
	SETTINGS_ANTENNA(0xE87B),
	SETTINGS_COMPONENT(0xE87C),
	SETTINGS_HDMI(0xE87D),
	SETTINGS_SVIDEO(0xE87E),
	SETTINGS_OVERSCAN(0xE87F),
	SETTINGS_PHONE(0xE880),
	SETTINGS_POWER(0xE881),
	SETTINGS_REMOTE(0xE882),
	SETTINGS_VOICE(0xE883),
	SHOPPING_BASKET(0xE884),
	PERM_SCAN_WIFI(0xE885),
	SMS(0xE886),
	SMS_FAILED(0xE887),
	SPEAKER_NOTE(0xE888),
	SPELLCHECK(0xE889),
	STORE(0xE88A),
	SUBJECT(0xE88B),
	SUPER_USER(0xE88C),
	SWAP_VERT(0xE88D),
	SYNC(0xE88E),
	SYNC_OFF(0xE88F),
	SYNC_PROBLEM(0xE890),
	SYSTEM_UPDATE(0xE891),
	SYSTEM_TV_UPDATE(0xE892),
	TAB(0xE893),
	TAB_UNSELECT(0xE894),
	TAP_AND_PLAY(0xE895),
	THUMB_DOWN(0xE896),
	THUMB_UP(0xE897),
	TOC(0xE898),
	TRANSLATE(0xE899),
	TREND_DOWN(0xE89A),
	TREND_NEUTRAL(0xE89B),
	TREND_UP(0xE89C),
	VERIFIED_USER(0xE89D),
	VIBE(0xE89E),
	VISIBILITY(0xE89F),
	VISIBILITY_OFF(0xE8A0),
	VOICE_CHAT(0xE8A1),
	VPN(0xE8A2),
	WALLET(0xE8A3),
	WALLET_MEMBER(0xE8A4),
	TRAVEL(0xE8A5),
	WINDOW(0xE8A6),
	MOUSE(0xE8A7),
	AIRPLANE(0xE8A8),
	AIRPLANE_OFF(0xE8A9),
	ATTACHMENT(0xE8AA),
	BATTERY_ALERT(0xE8AB),
	BATTERY_CHARGING(0xE8AC),
	BATTERY_UNKNOWN(0xE8AD),
	BATTERY_FULL(0xE8AE),
	BATTERY_20(0xE8AF),
	BATTERY_50(0xE8B0),
	BATTERY_80(0xE8B1),
	BLUETOOTH(0xE8B2),
	BLUETOOTH_CONNECTED(0xE8B3),
	BLUETOOTH_OFF(0xE8B4),
	BLUETOOTH_SEARCH(0xE8B5),
	BRIGHTNESS_AUTO(0xE8B6),
	BRIGHTNESS_HIGH(0xE8B7),
	BRIGHTNESS_LOW(0xE8B8),
	BRIGHTNESS_MID(0xE8B9),
	CAST(0xE8BA),
	CAST_CONNECT(0xE8BB),
	CLOUD(0xE8BC),
	CLOUD_CIRCLE(0xE8BD),
	CLOUD_DONE(0xE8BE),
	CLOUD_DOWNLOAD(0xE8BF),
	CLOUD_OFF(0xE8C0),
	CLOUD_QUEUE(0xE8C1),
	CLOUD_UPLOAD(0xE8C2),
	COMPUTER(0xE8C3),
	TV(0xE8C4),
	DESKTOP_MAC(0xE8C5),
	DESKTOP_WINDOWS(0xE8C6),
	DEVELOPER_MODE(0xE8C7),
	PHONELINK(0xE8C8),
	PHONELINK_OFF(0xE8C9),
	DVR(0xE8CA),
	DOWNLOAD(0xE8CB),
	UPLOAD(0xE8CC),
	FOLDER(0xE8CD),
	FOLDER_OPEN(0xE8CE),
	FOLDER_SHARED(0xE8CF),
	FOLDER_SP(0xE8D0),
	GPS_FIXED(0xE8D1),
	GPS_NOT(0xE8D2),
	GPS_OFF(0xE8D3),
	HEADSET(0xE8D4),
	HEADSET_MIC(0xE8D5),
	KEYBORD(0xE8D6),
	KEYBORD_HIDE(0xE8D7),
	LAPTOP(0xE8D8),
	LAPTOP_MAC(0xE8D9),
	MEMORY(0xE8DA),
	MEMORY_CLEAR(0xE8DB),
	MULTITRACK_AUDIO(0xE8DC),
	NFC(0xE8DD),
	WALLPAPER(0xE8DE),
	WIDGETS(0xE8DF),
	PHONE_ANDROID(0xE8E0),
	PHONE_IOS(0xE8E1),
	DOCK(0xE8E2),
	SCREEN_LOCK_LAND(0xE8E3),
	SCREEN_LOCK_PORT(0xE8E4),
	SIM(0xE8E5),
	SIM_ALERT(0xE8E6),
	SD(0xE8E7),
	APK(0xE8E8),
	SIGNAL_CELLULAR_NO_SIM(0xE8E9),
	DAYDREAM(0xE8EA),
	SIGNAL_CELLULAR(0xE8EB),
	SIGNAL_CELLULAR_NO_CONNECTED(0xE8EC),
	SIGNAL_CELLULAR_NULL(0xE8ED),
	SIGNAL_CELLULAR_OFF(0xE8EE),
	SCREEN_LOCK_ROTATION(0xE8EF),
	SCREEN_ROTATION(0xE8F0),
	WIFI(0xE8F1),
	WIFI_OFF(0xE8F2),
	WIFI2(0xE8F3),
	WIFI_NOT_CONNECT_(0xE8F4),
	WIFI_NULL(0xE8F5),
	WIFI_LOCK(0xE8F6),
	TETHERING(0xE8F7),
	DATA_USAGE(0xE8F8),
	FILE_CHART(0xE8F9),
	FILE_CHECK(0xE8FA),
	FILE_CLOUD(0xE8FB),
	FILE_IMAGE(0xE8FC),
	FILE_LOCK(0xE8FD),
	FILE_PDF(0xE8FE),
	FILE_MULTIPLE(0xE8FF),
	POLL(0xE900),
	SMARTPHONE(0xE901),
	TABLET(0xE902),
	TABLET_ANDROID(0xE903),
	TABLET_IOS(0xE904),
	USB(0xE905),
	STORAGE(0xE906),
	SPEAKER(0xE907),
	WATCH(0xE908),
	ADD_PHOTO(0xE909),
	ADJUST(0xE90A),
	ALBUM(0xE90B),
	ASSISTANT_PHOTO(0xE90C),
	AUDIOTRACK(0xE90D),
	AV_TIMER(0xE90E),
	BLUR(0xE90F),
	BLUR_LINER(0xE910),
	BLUR_OFF(0xE911),
	BLUR_ON(0xE912),
	BRIGHTNESS1(0xE913),
	BRIGHTNESS2(0xE914),
	BRIGHTNESS3(0xE915),
	BRIGHTNESS4(0xE916),
	BRUSH(0xE917),
	CAMERA(0xE918),
	CAMERA_ALT(0xE919),
	CAMERA_FRONT(0xE91A),
	CAMERA_REAR(0xE91B),
	CAMERA_ROLL(0xE91C),
	CENTER_FOCUS(0xE91D),
	CENTER_FOCUS_WEAK(0xE91E),
	FILTER(0xE91F),
	COLLECTIONS(0xE920),
	COLOR_LENS(0xE921),
	COLORIZE(0xE922),
	COMPARE(0xE923),
	CONTROL_POINT(0xE924),
	CROP(0xE925),
	CROP_FREE(0xE926),
	DETAILS(0xE927),
	FILTER_NONE(0xE928),
	IMAGE(0xE929),
	IMAGE_AREA(0xE92A),
	CROP_ORIGINAL(0xE92B),
	MY_LIB(0xE92C),
	MY_MUSIC(0xE92D),
	MY_VIDEO(0xE92E),
	FILTER_D_AND_W(0xE92F),
	FILTER_DRAMA(0xE930),
	FILTER_FRAME(0xE931),
	HDR_NEW(0xE932),
	FILTER_TILT(0xE933),
	FILTER_VINTAGE(0xE934),
	FLARE(0xE935),
	FLASH_AUTO(0xE936),
	FLASH(0xE937),
	FLASH_OFF(0xE938),
	FLIP(0xE939),
	GRADIENT(0xE93A),
	GRAIN(0xE93B),
	GRID_(0xE93C),
	GRID_OFF(0xE93D),
	HDR(0xE93E),
	HDR_OFF(0xE93F),
	HDR_STRONG(0xE940),
	HDR_WEAK(0xE941),
	HEARING(0xE942),
	IMAGE_ASPECT_RADIO(0xE943),
	ISO(0xE944),
	EXPOSURE(0xE945),
	CAPTION(0xE946),
	HIGH_QUALITY(0xE947),
	EXPLICIT(0xE948),
	LEAK_ADD(0xE949),
	LEAK_REMOVE(0xE94A),
	LOOKS(0xE94B),
	LOPE(0xE94C),
	MIC(0xE94D),
	MIC_NONE(0xE94E),
	MIC_OFF(0xE94F),
	MOVIE(0xE950),
	NATURE(0xE951),
	NATURE_PEOPLE(0xE952),
	NEW_RELEASES(0xE953),
	NOT_INTERESTED(0xE954),
	PAUSE(0xE955),
	PAUSE_CIRCLE(0xE956),
	PAUSE_CIRCLE_OUTLINE(0xE957),
	PLAY_ARROW(0xE958),
	PLAY_CIRCLE(0xE959),
	PLAY_CIRCLE_OUTLINE(0xE95A),
	SLIDESHOW(0xE95B),
	STOP(0xE95C),
	FAST_REWIND(0xE95D),
	FAST_FORWARD(0xE95E),
	SKIP_PREVIOUS(0xE95F),
	SKIP_NEXT(0xE960),
	REPEAT(0xE961),
	REPEAT_ONE(0xE962),
	REPLAY(0xE963),
	ROTATE_LEFT(0xE964),
	ROTATE_RIGHT(0xE965),
	SHUFFLE(0xE966),
	PLAYLIST_ADD(0xE967),
	QUEUE_MUSIC(0xE968),
	RADIO(0xE969),
	RECENT_ACTORS(0xE96A),
	PORTRAIT(0xE96B),
	SNOOZE(0xE96C),
	STYLE(0xE96D),
	SUBTITLE(0xE96E),
	SURROUND(0xE96F),
	SWITCH_CAMERA(0xE970),
	SWITCH_VIDEO(0xE971),
	TEXTURE(0xE972),
	THEATERS(0xE973),
	TIME_LAPSE(0xE974),
	TIMER(0xE975),
	TIMER_OFF(0xE976),
	TONALITY(0xE977),
	TRACK_CHANGE(0xE978),
	TRANSFORM(0xE979),
	TUNE(0xE97A),
	EQUALIZER(0xE97B),
	VIDEO_CAM(0xE97C),
	VIDEO_CAM_OFF(0xE97D),
	VOLUME_DOWN(0xE97E),
	VOLUME_MUTE(0xE97F),
	VOLUME_OFF(0xE980),
	VOLUME_UP(0xE981),
	WB_AUTO(0xE982),
	WB_INCANDESCENT(0xE983),
	WB_IRIDESCENT(0xE984),
	SUNNY(0xE985),
	ADD(0xE986),
	ADD_BOX(0xE987),
	ADD_CIRCLE(0xE988),
	ADD_CIRCLE_OUTLINE(0xE989),
	REMOVE(0xE98A),
	REMOVE_CIRCLE(0xE98B),
	REMOVE_CIRCLE_OUTLINE(0xE98C),
	CLEAR(0xE98D),
	CANCEL(0xE98E),
	/**
	 * Declared here, out of numeric order, with the code skipped between HELP and HISTORY.
	 */
	HIGHLIGHT_REMOVE(0xE844),
	TICK(0xE98F),
	TICK_TWO(0xE990),
	/**
	 * Declared here, out of numeric order, with the code skipped between CACHE_CLEAR and PAYMENT.
	 */
	CHECK_CIRCLE(0xE821),
	CHECKBOX(0xE991),
	NAVI_LEFT(0xE992),
	NAVI_RIGHT(0xE993),
	EXPAND_LESS(0xE994),
	EXPAND_MORE(0xE995),
	ARROW_BACK(0xE996),
	ARROW_FORWARD(0xE997),
	BACK(0xE998),
	FORWARD(0xE999),
	UNDO(0xE99A),
	REDO(0xE99B),
	REPLAY_LEFT(0xE99C),
	REPLAY_ALL(0xE99D),
	DRAG_DROP(0xE99E),
	DROP_DOWN(0xE99F),
	DROP_DOWN_CIRCLE(0xE9A0),
	DROP_UP(0xE9A1),
	UNFOLD_LESS(0xE9A2),
	UNFOLD_MORE(0xE9A3),
	CLEAR_ALL(0xE9A4),
	APPS(0xE9A5),
	ATTACH_FILE(0xE9A6),
	BACK_SPACE(0xE9A7),
	DND(0xE9A8),
	BLOCK(0xE9A9),
	BORDER(0xE9AA),
	BORDER_CREAR(0xE9AB),
	COPY(0xE9AC),
	CUT(0xE9AD),
	PASTE(0xE9AE),
	EDIT(0xE9AF),
	EDIT_CIRCLE(0xE9B0),
	FILTER_LIST(0xE9B1),
	FORMAT_CLEAR(0xE9B2),
	RESET(0xE9B3),
	INDENT_DECREASE(0xE9B4),
	INDENT_INCREASE(0xE9B5),
	SIZE(0xE9B6),
	ITALIC(0xE9B7),
	BOLD(0xE9B8),
	UNDER_LINE(0xE9B9),
	TEXT_FORMAT(0xE9BA),
	LINE_SPACING(0xE9BB),
	LIST_BULLETED(0xE9BC),
	LIST_NUMBER(0xE9BD),
	PAINT(0xE9BE),
	QUOTE(0xE9BF),
	STRIKE_THROUGH(0xE9C0),
	TEXTDIRECTION_L_TO_R(0xE9C1),
	TEXTDIRECTION_R_TO_L(0xE9C2),
	FULL_SCREEN(0xE9C3),
	FULL_SCREEN_EXIT(0xE9C4),
	FUNCTIONS(0xE9C5),
	GESTURE(0xE9C6),
	INSERT_CHART(0xE9C7),
	INSERT_COMMENT(0xE9C8),
	MESSAGE(0xE9C9),
	MODE_COMMENT(0xE9CA),
	MESSAGER(0xE9CB),
	TEXT_SMS(0xE9CC),
	INSERT_DRIVE(0xE9CD),
	INSERT_LINK(0xE9CE),
	MORE_HORIZ(0xE9CF),
	MORE_VERT(0xE9D0),
	MENU(0xE9D1),
	MERGE(0xE9D2),
	PUBLISH(0xE9D3),
	REFRESH(0xE9D4),
	REPORT(0xE9D5),
	SAVE(0xE9D6),
	SELECT_ALL(0xE9D7),
	SEND(0xE9D8),
	SORT(0xE9D9),
	VERTICAL_ALIGN_BOTTOM(0xE9DA),
	VERTICAL_ALIGN_CENTER(0xE9DB),
	VERTICAL_ALIGN_TOP(0xE9DC),
	WRAP_TEXT(0xE9DD),
	DRAFTS(0xE9DE),
	MAIL(0xE9DF),
	INBOX(0xE9E0),
	ARCHIVE(0xE9E1),
	CONTACT(0xE9E2),
	CALL_END(0xE9E3),
	DIALER_SIP(0xE9E4),
	RING_VOLUME(0xE9E5),
	CONTACT_DIALER(0xE9E6),
	CONTACT_MAIL(0xE9E7),
	DIALPAD(0xE9E8),
	SWAP_CALL(0xE9E9),
	SWAP_HRIZ(0xE9EA),
	VOICE_MAIL(0xE9EB),
	BEENHERE_(0xE9EC),
	DIRECTIONS(0xE9ED),
	BIKE(0xE9EE),
	BUS(0xE9EF),
	CAR(0xE9F0),
	FERRY(0xE9F1),
	SUBWAY(0xE9F2),
	TRAIN(0xE9F3),
	TRANSIT(0xE9F4),
	WARK(0xE9F5),
	CAKE(0xE9F6),
	DOMAIN(0xE9F7),
	PERSON(0xE9F8),
	PERSON_OUTLINE(0xE9F9),
	PERSON_ADD(0xE9FA),
	GROUP(0xE9FB),
	GROUP_OUTLINE(0xE9FC),
	ADD_GROUP(0xE9FD),
	HOTEL(0xE9FE),
	ATM(0xE9FF),
	ATTRACTION(0xEA00),
	BAR(0xEA01),
	CAFE(0xEA02),
	CAR_WASH(0xEA03),
	CONVENIENCE(0xEA04),
	DRINK(0xEA05),
	FLORIST(0xEA06),
	GAS(0xEA07),
	HOSPITAL(0xEA08),
	LAUNDRY(0xEA09),
	LIBRARY(0xEA0A),
	MALL(0xEA0B),
	MALL_DIRECTORY(0xEA0C),
	OFFER(0xEA0D),
	PARKING(0xEA0E),
	PHARMACY(0xEA0F),
	GROCERY_STORE(0xEA10),
	PIZZA(0xEA11),
	RESTAURANT(0xEA12),
	SHIPPING(0xEA13),
	DRIVE(0xEA14),
	TAXI(0xEA15),
	CITY(0xEA16),
	SCHOOL(0xEA17),
	TRAFFIC(0xEA18),
	WHATSHOT(0xEA19),
	HISTRY(0xEA1A),
	MAP(0xEA1B),
	NOTIFICATIONS(0xEA1C),
	NOTIFICATIONS_NONE(0xEA1D),
	NOTIFICATIONS_ON(0xEA1E),
	NOTIFICATIONS_OFF(0xEA1F),
	NOTIFICATIONS_PAUSE(0xEA20),
	PATY_MODE(0xEA21),
	PIN_DROP(0xEA22),
	PUBLIC(0xEA23),
	KEY(0xEA24),
	RATE_REVIEW(0xEA25),
	SAFELITE(0xEA26),
	SHARE(0xEA27),
	NAVIGATION(0xEA28),
	STAR(0xEA29),
	STAR_HALF(0xEA2A),
	STAR_OUTLINE(0xEA2B),
	EMO(0xEA2C),
	FACE(0xEA2D),
	FAVORITE(0xEA2E),
	FAVORITE_OUTLINE(0xEA2F),
	LAYERS(0xEA30),
	LAYERS_CLEAR(0xEA31),
	PAGES(0xEA32),
	EXPLORE(0xEA33),
	ARROW_DOWN_BOLD_CIRCLE(0xEA34),
	ARROW_DOWN_BOLD_CIRCLE_OUTLINE(0xEA35),
	MANAGEBOX(0xEA36),
	ACCESS_POINT(0xEA37),
	APN(0xEA38),
	BOOK_OPEN(0xEA39),
	CALCULATOR(0xEA3A),
	NFC2(0xEA3B),
	NFC_TAP(0xEA3C),
	SECURITY(0xEA3D),
	VOLUME_NOTIFICATION(0xEA3E),
	SOUND_NOTIFICATION(0xEA3F),
	VOLUME_ALARM(0xEA40),
	SOUND_ALARM(0xEA41),
	SOUND_RING(0xEA42),
	SETTINGS_BOX(0xEA43),
	SETTINGS_SYNC(0xEA44),
	SETTINGS_WIFI(0xEA45),
	SETTINGS_IP(0xEA46),
	SETTINGS_AIRPLANE(0xEA47),
	SETTINGS_SOUND(0xEA48),
	/**
	 * The semicolon closes the constant list. 0xEA49 is the highest code declared.
	 */
	CODE_BREAK(0xEA49);

	 /**
	  * Every constant reports the same typeface, so the codes above only have meaning when drawn
	  * with that face.
	  */
	 @Override
	 public TypefaceManager.IconicTypeface getIconicTypeface() {
		 return TypefaceManager.IconicTypeface.ANDROID_MANAGER;
	 }

	 /**
	  * Set once per constant when the enum class initializes, and final afterwards, so each
	  * constant's code stays fixed.
	  */
	 private final int mIconUtfValue;
	 
    /**
     * Runs once for each constant with the value in its declaration, for example 0xE806 for ADB.
     */
    private AndroidIcon(int codeValue) {
        mIconUtfValue = codeValue;
    }

	 /**
	  * Returns the declared code unchanged, for example 0xE80C for ANDROID and 0xEA49 for
	  * CODE_BREAK.
	  */
	 @Override
	 public int getIconUtfValue() {
		 return mIconUtfValue;
	 }

	 /**
	  * Builds a square drawable for this constant. A size above zero is used for both intrinsic
	  * width and height. Zero or a negative size falls back to 48 scaled by the display density.
	  * Padding is set only when pad is positive.
	  */
	 public IconFontDrawable createIconDrawable(Context context, int iconColor, int size, int pad) {
		 // Stays null when context is null, because nothing below runs without a Context.
		 IconFontDrawable icon = null;
		 if (context != null){
			 icon = new IconFontDrawable(context);
			 icon.setIcon(this);
			 icon.setIconColor(iconColor);
			 // Width and height get the same value, so the drawable is always square.
			 if (size > 0){
				 icon.setIntrinsicWidth(size);
				 icon.setIntrinsicHeight(size);
			 }
			 else {
				 // Worked example: a density of 2.0 gives round(96.0) = 96 pixels, 1.5 gives 72,
				 // and 0.75 gives 36.
				 int defaultSize = Math.round(48 * context.getResources().getDisplayMetrics().density);
				 icon.setIntrinsicWidth(defaultSize);
				 icon.setIntrinsicHeight(defaultSize);
			 }
			 // A pad of zero or less is skipped, leaving whatever padding IconFontDrawable starts
			 // with.
			 if (pad > 0) icon.setIconPadding(pad);
		 }
		 return icon;
	 }

	 /**
	  * Follows the same sizing and padding rules as createIconDrawable, but renders through
	  * IconFontBitmap. It returns the Bitmap, or null when context is null.
	  */
	 public Bitmap createIconBitmap(Context context, int iconColor, int size, int pad) {  //for make simple solid colored icon bitmap.
		 Bitmap bitmap = null;
		 if (context != null){
			 IconFontBitmap iconBitmap = new IconFontBitmap(context);
			 iconBitmap.setIcon(this);
			 iconBitmap.setIconColor(iconColor);
			 if (size > 0){
				 iconBitmap.setSize(size);
			 }
			 else {
				 // Worked example: the same fallback as the drawable, so density 3.0 gives 144
				 // pixels.
				 int defaultSize = Math.round(48 * context.getResources().getDisplayMetrics().density);
				 iconBitmap.setSize(defaultSize);
			 }
			 if (pad > 0) iconBitmap.setPadding(pad);

			 // Read only after the icon, color, size and padding setters have all run on
			 // iconBitmap.
			 bitmap = iconBitmap.getBitmap();
		 }
		 return bitmap;
	 }

	 /**
	  * Renders the icon on an optional frame with optional shadow. nailSize is subtracted only
	  * from an explicit size. bgType 0 means no frame. extra 0.0f turns off both the shadow and
	  * the frame enlargement. exIcon decides whether a nonzero extra becomes a shadow or an extra
	  * frame offset.
	  */
	 public Bitmap createIconBitmap(Context context, int iconColor, int size, int pad, int nailSize, int bgType, int bgColor, int bgRadius, boolean exIcon, float extra) {
		 //for make icon contained in backgrounds with/without shadows.
		 Bitmap bitmap = null;
		 if (context != null){
			 BakGroundIconBitmap iconBitmap = new BakGroundIconBitmap(context);
			 iconBitmap.setIcon(this);
			 iconBitmap.setIconColor(iconColor);
			 // Worked example: size 96 with nailSize 16 gives setSize(80). With size 96 and
			 // nailSize 96 or more, setSize receives zero or a negative value.
			 if (size > 0) iconBitmap.setSize(size - nailSize);
			 else{
				 // This fallback ignores nailSize, so the default size is the full 48
				 // density-scaled pixels.
				 int defaultSize = Math.round(48 * context.getResources().getDisplayMetrics().density);
				 iconBitmap.setSize(defaultSize);
			 }
			 if (pad > 0) iconBitmap.setPadding(pad);
			 // bgColor and bgRadius are applied only together with a nonzero bgType. When bgType
			 // is 0, both are ignored.
			 if (bgType != 0) {   //frame. Shadows as frame, or only use frame.
				 iconBitmap.setFrameType(bgType);
				 iconBitmap.setFrameColor(bgColor);
				 iconBitmap.setFrameRadius(bgRadius);
			 }
			 // Only exactly 0.0f skips this block. Any other value, negative ones included, is
			 // passed on.
			 if (extra != 0.0f) {
				 // With exIcon true, the shadow call depends on whether a frame was set above.
				 // setExtraShadow is used when bgType is nonzero, setExtraIconShadow otherwise.
				 // Both use the same fixed color constant.
				 if (exIcon){   // shadows as under of icons
					 if (bgType != 0)
						 iconBitmap.setExtraShadow(extra, 0xF0616161);
					 else
						 iconBitmap.setExtraIconShadow(extra, 0xF0616161);
				 }
				 else
					 iconBitmap.setExFrameY(extra); //not use shadow.but set frame larger.
			 }
			 // Called after the frame and shadow settings, so the bitmap is read only once every
			 // option above has been applied.
			 bitmap = iconBitmap.getBitmap();
		 }
		 return bitmap;
	 }
}
