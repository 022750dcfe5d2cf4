/*
 * Defines a fixed set of widget layout presets, each with a display title and a target grid size.
 * For each preset it builds one background panel and an ordered list of item panels (shapes,
 * icons, text and pies) by switching on the constant. Private factory helpers set the common
 * properties, and setItemAndExtra applies an offset and an optional action code before appending.
 * There are two item builders: a preview one with literal sample text, whose result is cached per
 * constant in SoftReferences, and an export one that puts #-delimited tokens into the text and
 * builds fresh objects on every call. getSpanType and getViewType turn the target size into small
 * integers for callers.
 */
package asia.eldeto.manageboxfree.internal.cwidget.template;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.icon.IconEnum;
import asia.eldeto.manageboxfree.util.ColorTheme;

import com.eldeto.manager.core.widget.CWidgetManager;
import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.BackGroundWidgetsPanel;
import com.eldeto.manager.core.widget.model.GraphSlicePreset;
import com.eldeto.manager.core.widget.model.IconWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.PieWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.ShapeWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.TextWidgetsItemPanel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * The preview builder has a case for each of the twenty constants. The export builder has its own
 * case for only ten of them and sends the rest to the preview builder.
 */
public enum WidgetTemplate {



    /**
     * BLANK gets a disabled light-grey background and an empty item list from both builders, so
     * exporting it yields a list holding only the background panel.
     */
    BLANK("BLANK", CWidgetManager.TARGET.TARGET_1X1),


    //1x1
    BATTERY_PIE("BATTERY PIE", CWidgetManager.TARGET.TARGET_1X1),

    /**
     * Same pie-plus-label layout as BATTERY_PIE, but with the memory slice preset and the label
     * "FREE" in place of "BATTERY".
     */
    MEMORY_PIE("MEMORY PIE", CWidgetManager.TARGET.TARGET_1X1),

    /**
     * Two value-marked pies placed on a diagonal. It is the only template that uses the
     * nine-argument pie factory.
     */
    BATTERYs("BATTERYs", CWidgetManager.TARGET.TARGET_1X1),

    /**
     * Two icons stacked vertically at y -36 and +36 inside a 48 by 80 rectangle.
     */
    TWO_BTN("2BTN PANEL", CWidgetManager.TARGET.TARGET_1X1),

    /**
     * The horizontal counterpart of TWO_BTN: icons at x -38 and +38 inside a 78 by 48 rectangle.
     */
    TWO_BTN_LAND("2BTN PANEL2", CWidgetManager.TARGET.TARGET_1X1),
    /**
     * Uses the same 78 by 80 rectangle as FOUR_BTN, but with one icon centred on top and two side
     * by side below.
     */
    THREE_BTN("3BTN PANEL", CWidgetManager.TARGET.TARGET_1X1),
    /**
     * A two by two icon grid at offsets of plus or minus 38 horizontally and plus or minus 36
     * vertically.
     */
    FOUR_BTN("4BTN PANEL", CWidgetManager.TARGET.TARGET_1X1),

    //2x1
    FOUR_BTN_L("4BTN PANEL2\n2x1 or higher", CWidgetManager.TARGET.TARGET_2X1),

    /**
     * A time line above a row of four icons. Its preview text is a literal clock string, and its
     * export text uses tokens.
     */
    TIME_A_BTN("TIME and BTNs\n2x1 or higher", CWidgetManager.TARGET.TARGET_2X1),

    /**
     * The title carries a newline and a minimum-size hint. getTitle returns it unchanged, so any
     * caller that shows the title gets both lines.
     */
    TIME("TIME\n2x1 or higher", CWidgetManager.TARGET.TARGET_2X1),

    /**
     * A smaller-type variant of TIME that adds a battery text block under the clock.
     */
    TIME_BATTERY("TIME and BATTERY\n2x1 or higher", CWidgetManager.TARGET.TARGET_2X1),

    //3x1
    TIME_BATTERY_R("TIME and BATTERY2\n3x1 or higher", CWidgetManager.TARGET.TARGET_3X1),

    /**
     * A single text block on the left and one settings icon on the right, both vertically centred.
     */
    SIMPLE_BAR("Simple\n3x1 or higher", CWidgetManager.TARGET.TARGET_3X1),

    /**
     * Same as SIMPLE_BAR, but the single right-hand icon is replaced by four icons spaced 32 apart
     * toward the left.
     */
    SIMPLE_BAR2("Simple(4Btn)\n3x1 or higher", CWidgetManager.TARGET.TARGET_3X1),

    //2x1
    WIFI_INFO_PANEL("WIFI INFO\n2x1 or higher", CWidgetManager.TARGET.TARGET_2X1),


    //2x1
    PICTURE_FRAME("PICTURE FRAME\n2x1 or higher", CWidgetManager.TARGET.TARGET_2X1),

    //3x2
    PICTURE_FRAME_TIME_BATTERY("PICTURE FRAME(TIME and BATTERY)\n3x2 or higher", CWidgetManager.TARGET.TARGET_3X2),
    /**
     * A translucent info frame holding WIFI text, plus a translucent button frame with four icons
     * along the bottom-right.
     */
    PICTURE_FRAME_WIFI("PICTURE FRAME(WIFI INFO)\n3x2 or higher", CWidgetManager.TARGET.TARGET_3X2),
    /**
     * The only template whose button frame is a vertical column, 36 wide by 164 tall, with five
     * icons stacked above the bottom-right corner.
     */
    PICTURE_FRAME_INFOs("PICTURE FRAME(INFOs)\n3x2 or higher", CWidgetManager.TARGET.TARGET_3X2);


    /**
     * Display label. For most constants it contains a "\n" followed by the smallest grid size the
     * layout suits.
     */
    private final String title;
    /**
     * Grid size the layout is designed for. It is the sole input to getSpanType and getViewType.
     */
    private final CWidgetManager.TARGET targetSize;
    /**
     * Lazily built cache for getBackGroundWidgetsPanel. Because it is a field of an enum constant,
     * a single instance is shared by every caller in the process until the garbage collector
     * clears the referent.
     */
    SoftReference<BackGroundWidgetsPanel> backgroundPanel;
    /**
     * Lazily built cache of the preview item list, used in the same way as backgroundPanel.
     * Callers receive the cached list itself, so any change they make to it or its items shows up
     * in later calls.
     */
    SoftReference<ArrayList<AbsWidgetsItemPanel>> itemPanels;

    /**
     * Enum constructor. It runs once per constant when the class loads, and the caches start as
     * null.
     */
    WidgetTemplate(String title, CWidgetManager.TARGET targetSize) {
        this.title = title;
        this.targetSize = targetSize;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the cached background panel, rebuilding and re-caching it when the cache was never
     * filled or its referent has been collected. Repeated calls therefore return the same object
     * until memory pressure clears it.
     */
    public BackGroundWidgetsPanel getBackGroundWidgetsPanel() {
        // Two null cases are folded together here: the reference was never created, or the
        // SoftReference exists but get() returned null after collection.
        BackGroundWidgetsPanel panel = backgroundPanel == null ? null : backgroundPanel.get();
        if (panel == null) {
            panel = createTemplateBackGroundWidgetPanel();
            // A new SoftReference replaces the old one, so the object returned now is the one
            // later calls will see.
            backgroundPanel = new SoftReference<>(panel);
        }
        return panel;
    }

    /**
     * Same lazy-cache pattern as the background getter, applied to the preview item list from
     * createTemplateItemWidgetPanels. It never returns null, because the builder always returns a
     * list, which is empty for BLANK.
     */
    public ArrayList<AbsWidgetsItemPanel> getWidgetsItemPanels() {
        ArrayList<AbsWidgetsItemPanel> items = itemPanels == null ? null : itemPanels.get();
        if (items == null) {
            items = createTemplateItemWidgetPanels();
            // Caches the list object itself. Adding or removing items through the returned
            // reference changes what the next caller receives.
            itemPanels = new SoftReference<>(items);
        }

        return items;
    }


    public CWidgetManager.TARGET getTargetSize() {
        return targetSize;
    }

    /**
     * Maps target width to a span count. Any size three or four cells wide gives 2, and 1x1, 2x1
     * and anything else gives 1. For example, TIME_BATTERY_R (TARGET_3X1) gives 2, and TIME
     * (TARGET_2X1) gives 1.
     */
    public int getSpanType() {
        int spanType;
        switch (targetSize) {
            case TARGET_3X1:
            case TARGET_3X2:
            case TARGET_3X3:
            case TARGET_3X4:
            case TARGET_4X1:
            case TARGET_4X2:
            case TARGET_4X3:
            case TARGET_4X4:
                spanType = 2;
                break;
            case TARGET_2X1:
            case TARGET_1X1:
            default:
                spanType = 1;
                break;
        }
        return spanType;
    }

    /**
     * Maps target size to a view-type number: 1x1 gives 1, 2x1 gives 2, 3x1 gives 3 and 3x2 gives
     * 4. For example, PICTURE_FRAME_WIFI (TARGET_3X2) gives 4.
     */
    public int getViewType() {
        int viewType;
        switch (targetSize) {
            case TARGET_2X1:
                viewType = 2;
                break;
            case TARGET_3X1:
                viewType = 3;
                break;
            case TARGET_3X2:
                viewType = 4;
                break;
            // Sizes with no case of their own, such as 3x3 or any 4-wide size, fall through here
            // and get 1, the same as 1x1.
            case TARGET_1X1:
            default:
                viewType = 1;
                break;
        }
        return viewType;
    }

    /**
     * Produces the full panel list for export. The background panel always sits at index 0,
     * followed by the export item panels in builder order. Every call builds new objects and
     * neither reads nor updates the SoftReference caches.
     */
    public ArrayList<AbsWidgetsPanel> exportWidgetPanels() {
        ArrayList<AbsWidgetsPanel> list = new ArrayList<>();
        // Calls the builder directly instead of getBackGroundWidgetsPanel, so the exported
        // background is a separate object from the cached preview one.
        BackGroundWidgetsPanel bp = createTemplateBackGroundWidgetPanel();
        list.add(bp);

        ArrayList<AbsWidgetsItemPanel> data = createExportTemplateItemWidgetPanels();
        // Items are appended only when the builder returned a non-empty list. For BLANK the result
        // is just the single background panel.
        if (data != null && (data.size() > 0)) {
            list.addAll(data);
        }
        return list;
    }


    /**
     * Chooses a background style per constant. The text layouts get an enabled light-grey
     * background, the pie layouts get an enabled BLUE500 theme background, and everything else
     * (button panels and picture frames) gets a disabled one.
     */
    private BackGroundWidgetsPanel createTemplateBackGroundWidgetPanel() {

        BackGroundWidgetsPanel panel;
        switch (this) {
            // BLANK gets the same result as the default branch: background disabled, with colour
            // 0xFAFAFA at full alpha.
            case BLANK:
                panel = createTemplateBackGroundWidgetPanel(false, Color.argb(0xFF, 0xFA, 0xFA, 0xFA));
                break;
            // These six layouts draw text straight onto the widget, so they are the ones given an
            // enabled opaque light-grey background.
            case WIFI_INFO_PANEL:
            case SIMPLE_BAR:
            case SIMPLE_BAR2:
            case TIME:
            case TIME_BATTERY:
            case TIME_BATTERY_R:
                panel = createTemplateBackGroundWidgetPanel(true, Color.argb(0xFF, 0xFA, 0xFA, 0xFA));
                break;
            // The pie layouts use a ColorTheme rather than an int colour. Their labels are themed
            // with the same BLUE500 through the theme overload of getTextItemPanel.
            case BATTERY_PIE:
            case MEMORY_PIE:
            case BATTERYs:
                panel = createTemplateBackGroundWidgetPanel(true, ColorTheme.BLUE500);
                break;
            // Any constant not listed above, including a newly added one, gets a disabled
            // background unless it is given its own case.
            default:
                panel = createTemplateBackGroundWidgetPanel(false, Color.argb(0xFF, 0xFA, 0xFA, 0xFA));
                break;
        }

        return panel;
    }

    /**
     * Sets the enabled flag and a plain ARGB colour on a new panel. The theme is left unset.
     */
    private BackGroundWidgetsPanel createTemplateBackGroundWidgetPanel(boolean back, int color) {
        BackGroundWidgetsPanel bp = new BackGroundWidgetsPanel();
        bp.setBackGroundEnable(back);
        bp.setBackGroundColor(color);
        return bp;
    }

    /**
     * Theme variant of the background factory. It sets the ColorTheme in place of an int colour
     * and leaves the colour setter uncalled.
     */
    private BackGroundWidgetsPanel createTemplateBackGroundWidgetPanel(boolean back, ColorTheme theme) {
        BackGroundWidgetsPanel bp = new BackGroundWidgetsPanel();
        bp.setBackGroundEnable(back);
        bp.setColorTheme(theme);
        return bp;
    }

    /**
     * Suppresses Android lint's RtlHardcoded warning, which the many Gravity.LEFT and
     * Gravity.RIGHT values below would otherwise trigger in place of START and END.
     */
    @SuppressLint("RtlHardcoded")
    private ArrayList<AbsWidgetsItemPanel> createTemplateItemWidgetPanels() {
        // Each call builds a new list and new item objects. Caching is done only by
        // getWidgetsItemPanels.
        ArrayList<AbsWidgetsItemPanel> dataSet = new ArrayList<>();

        switch (this) {

            // The background rectangle is added first, so it sits at index 0, ahead of the four
            // icons. The icons are spaced 70 apart at x -105, -35, 35 and 105, symmetric about the
            // centre with y 0.
            case FOUR_BTN_L:
                dataSet.add(getShapeItemPanel("BackRect", 148, 48, Gravity.CENTER, 0, 2, 1, Color.argb(0xFF, 0xFA, 0xFA, 0xFA)));
                // Icon colour 0x727272 and padding 4 are used for every centred icon. The last
                // argument is the action code handed to setFunction.
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 24, Gravity.CENTER, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), -105, 0, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 24, Gravity.CENTER, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), -35, 0, 1012);
                // Env.isMarshmallow picks both the icon and the action code. The two ternaries
                // must stay on the same flag so that icon and action change together.
                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 24, Gravity.CENTER, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 35, 0, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 24, Gravity.CENTER, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 105, 0, 1067);


                break;
            case TIME_A_BTN:
                // A taller 148 by 78 rectangle leaves room for a time line at y -32 above the icon
                // row at y 32.
                dataSet.add(getShapeItemPanel("BackRect", 148, 78, Gravity.CENTER, 0, 2, 1, Color.argb(0xFF, 0xFA, 0xFA, 0xFA)));
                // The time text gets action -1, so setItemAndExtra sets only its offset.
                setItemAndExtra(dataSet, (getTextItemPanel("Time", 16, Gravity.CENTER, 0, "06:30 PM", Color.argb(0xFF, 0x72, 0x72, 0x72))), 0, -32, -1);

                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 24, Gravity.CENTER, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), -105, 32, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 24, Gravity.CENTER, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), -35, 32, 1012);
                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 24, Gravity.CENTER, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 35, 32, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 24, Gravity.CENTER, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 105, 32, 1067);


                break;
            // Horizontal pair: Wifi and Bluetooth at x -38 and +38 inside a 78 by 48 rectangle.
            case TWO_BTN_LAND:
                dataSet.add(getShapeItemPanel("BackRect", 78, 48, Gravity.CENTER, 0, 2, 1, Color.argb(0xFF, 0xFA, 0xFA, 0xFA)));
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 24, Gravity.CENTER, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), -38, 0, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 24, Gravity.CENTER, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 38, 0, 1012);

                break;
            // Vertical pair: the same two icons at y -36 and +36 inside a 48 by 80 rectangle.
            case TWO_BTN:

                dataSet.add(getShapeItemPanel("BackRect", 48, 80, Gravity.CENTER, 0, 2, 1, Color.argb(0xFF, 0xFA, 0xFA, 0xFA)));
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 24, Gravity.CENTER, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 0, -36, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 24, Gravity.CENTER, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 0, 36, 1012);


                break;

            // Triangle layout: one icon at (0, -36) and two at (-38, 36) and (38, 36).
            case THREE_BTN:


                dataSet.add(getShapeItemPanel("BackRect", 78, 80, Gravity.CENTER, 0, 2, 1, Color.argb(0xFF, 0xFA, 0xFA, 0xFA)));
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 24, Gravity.CENTER, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 0, -36, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 24, Gravity.CENTER, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), -38, 36, 1012);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 24, Gravity.CENTER, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 38, 36, 1067);


                break;
            // The 2x2 grid follows from the signs of the offsets: Wifi (-38,-36), Bluetooth
            // (38,-36), Boost (-38,36), Settings (38,36).
            case FOUR_BTN:


                dataSet.add(getShapeItemPanel("BackRect", 78, 80, Gravity.CENTER, 0, 2, 1, Color.argb(0xFF, 0xFA, 0xFA, 0xFA)));

                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 24, Gravity.CENTER, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), -38, -36, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 24, Gravity.CENTER, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 38, -36, 1012);
                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 24, Gravity.CENTER, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), -38, 36, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 24, Gravity.CENTER, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 38, 36, 1067);

                break;


            // This case has no shape panel, so the text sits directly on the enabled background
            // chosen in createTemplateBackGroundWidgetPanel.
            case TIME:


                // Added without setItemAndExtra, so it keeps whatever offset and action
                // TextWidgetsItemPanel starts with.
                dataSet.add(getTextItemPanel("Year", 14, Gravity.TOP | Gravity.LEFT, 4, "2015/12/28 (Mon)", Color.argb(0xFF, 0x72, 0x72, 0x72)));
                // The y offset of 14 equals the date's text size of 14, placing the clock just
                // under the date line.
                setItemAndExtra(dataSet, (getTextItemPanel("Time", 48, Gravity.TOP | Gravity.LEFT, 2, "15:30", Color.argb(0xFF, 0x72, 0x72, 0x72))), 0, 14, -1);


                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 24, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);


                break;

            // A smaller-type version of TIME. Each y offset is the previous offset plus that
            // line's text size: the date is size 10, the time sits at y 12 with size 30, and the
            // battery block sits at 12 + 30 = 42.
            case TIME_BATTERY:

                dataSet.add(getTextItemPanel("Year", 10, Gravity.TOP | Gravity.LEFT, 4, "2015/12/28 (Mon)", Color.argb(0xFF, 0x72, 0x72, 0x72)));
                // y 12 clears the size-10 date line plus a little spacing, and the size-30 time
                // fills the space up to y 42.
                setItemAndExtra(dataSet, (getTextItemPanel("Time", 30, Gravity.TOP | Gravity.LEFT, 2, "15:30", Color.argb(0xFF, 0x72, 0x72, 0x72))), 0, 12, -1);
                // The sample battery text has two lines joined by "\n", so the block is twice the
                // line height.
                setItemAndExtra(dataSet, (getTextItemPanel("Battery info", 10, Gravity.TOP | Gravity.LEFT, 4, "Battery:80% 22°C\nCharge:12/31 12:00", Color.argb(0xFF, 0x72, 0x72, 0x72))), 0, 42, -1);

                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 24, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);


                break;


            // A single info text anchored vertically centred on the left, with one settings icon
            // on the right.
            case SIMPLE_BAR:


                dataSet.add(getTextItemPanel("Info", 14, Gravity.CENTER_VERTICAL | Gravity.LEFT, 4, "Battery 80%\nFreeMemory 23%", Color.argb(0xFF, 0x72, 0x72, 0x72)));

                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.CENTER_VERTICAL | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);


                break;


            // The icons share CENTER_VERTICAL|RIGHT gravity and differ only in x offset: -96, -64,
            // -32 and 0. This spacing of 32 steps each icon leftward from the right edge.
            case SIMPLE_BAR2:


                dataSet.add(getTextItemPanel("Info", 14, Gravity.CENTER_VERTICAL | Gravity.LEFT, 4, "Battery 80%\nFreeMemory 23%", Color.argb(0xFF, 0x72, 0x72, 0x72)));


                // Padding 8 is used for every edge-anchored icon, compared with 4 for the centred
                // ones.
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 20, Gravity.CENTER_VERTICAL | Gravity.RIGHT, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -96, 0, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 20, Gravity.CENTER_VERTICAL | Gravity.RIGHT, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -64, 0, 1012);
                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 20, Gravity.CENTER_VERTICAL | Gravity.RIGHT, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -32, 0, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.CENTER_VERTICAL | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);


                break;


            // Combines the TIME date and clock with a right-anchored battery block and a
            // bottom-right row of four icons.
            case TIME_BATTERY_R:

                dataSet.add(getTextItemPanel("Year", 14, Gravity.TOP | Gravity.LEFT, 4, "2015/12/28 (Mon)", Color.argb(0xFF, 0x72, 0x72, 0x72)));
                setItemAndExtra(dataSet, (getTextItemPanel("Time", 48, Gravity.TOP | Gravity.LEFT, 2, "15:30", Color.argb(0xFF, 0x72, 0x72, 0x72))), 0, 14, -1);
                // The only use of the eight-argument text factory. It passes option true and
                // orientation 2 for this top-right block.
                setItemAndExtra(dataSet, (getTextItemPanel("Battery info", 14, Gravity.TOP | Gravity.RIGHT, 4, "Battery 80%\nTemp 23°C", Color.argb(0xFF, 0x72, 0x72, 0x72), true, 2)), 0, 0, -1);


                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -96, 0, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -64, 0, 1012);
                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 20, Gravity.BOTTOM | Gravity.RIGHT, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -32, 0, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);


                break;

            // A single five-line sample text at size 11, with a settings icon in the bottom-right
            // corner.
            case WIFI_INFO_PANEL:


                // The text is a literal sample, and the export builder replaces each value with a
                // #-delimited token.
                dataSet.add(getTextItemPanel("WIFI Information", 11, Gravity.TOP | Gravity.LEFT, 4, "WIFI Information\nWIFI:Enable\nSSID:NOW_SSID_NAME\nBSSID:00:00:00:00:00:00\nIP:01234567", Color.argb(0xFF, 0x72, 0x72, 0x72)));
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 24, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);

                break;


            // Only buttons, no info text. The button frame is 130 wide, which fits four icons at
            // 32 spacing (4 × 32 = 128).
            case PICTURE_FRAME:


                // Alpha 0x90 (144 of 255, about 56 percent) makes the frame partly see-through,
                // unlike the opaque 0xFF rectangles in the button-panel templates.
                dataSet.add(getShapeItemPanel("Btn Frame", 130, 36, Gravity.BOTTOM | Gravity.RIGHT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -96, 0, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -64, 0, 1012);
                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 20, Gravity.BOTTOM | Gravity.RIGHT, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -32, 0, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);

                break;


            // Two translucent frames are added, each just before the items that sit on it: the
            // info frame before the three text items and the button frame before the icons.
            case PICTURE_FRAME_TIME_BATTERY:


                // A 126 by 96 frame anchored top-left behind the date, time and battery text.
                dataSet.add(getShapeItemPanel("Info Frame", 126, 96, Gravity.TOP | Gravity.LEFT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));

                dataSet.add(getTextItemPanel("Year", 14, Gravity.TOP | Gravity.LEFT, 4, "2015/12/28 (Mon)", Color.argb(0xFF, 0x56, 0x56, 0x56)));
                // Same stacking rule as TIME_BATTERY: the time at y 14 with size 44 ends at 14 +
                // 44 = 58, where the battery text starts.
                setItemAndExtra(dataSet, (getTextItemPanel("Time", 44, Gravity.TOP | Gravity.LEFT, 2, "15:30", Color.argb(0xFF, 0x56, 0x56, 0x56))), 0, 14, -1);
                // Darker text colour 0x565656 is used on the translucent info frames, compared
                // with 0x727272 elsewhere.
                setItemAndExtra(dataSet, (getTextItemPanel("Battery info", 12, Gravity.TOP | Gravity.LEFT, 6, "Battery:80% 22°C\nCharge:12/31 12:00", Color.argb(0xFF, 0x56, 0x56, 0x56))), 0, 58, -1);


                // The button frame is declared after the text, so its list index follows the text
                // items.
                dataSet.add(getShapeItemPanel("Btn Frame", 130, 36, Gravity.BOTTOM | Gravity.RIGHT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));

                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -96, 0, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -64, 0, 1012);
                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 20, Gravity.BOTTOM | Gravity.RIGHT, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -32, 0, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);

                break;


            // The info frame is 162 by 82 here to hold the five-line WIFI text at size 13.
            case PICTURE_FRAME_WIFI:


                dataSet.add(getShapeItemPanel("Info Frame", 162, 82, Gravity.TOP | Gravity.LEFT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));
                dataSet.add(getTextItemPanel("WIFI Information", 13, Gravity.TOP | Gravity.LEFT, 4, "WIFI Information\nWIFI:Enable\nSSID:NOW_SSID_NAME\nBSSID:00:00:00:00:00:00\nIP:01234567", Color.argb(0xFF, 0x56, 0x56, 0x56)));

                dataSet.add(getShapeItemPanel("Btn Frame", 130, 36, Gravity.BOTTOM | Gravity.RIGHT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));

                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -96, 0, 1008);
                // This row swaps Bluetooth and Boost for two WIFI-specific icons with action codes
                // 1011 and 1010, keeping the same -96/-64/-32/0 spacing.
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi Setting", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS_WIFI, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -64, 0, 1011);
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi ip", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_PERM_SCAN_WIFI, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -32, 0, 1010);

                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);

                break;


            // The largest info frame (162 by 142) holds two text blocks, and the buttons run up
            // the right edge.
            case PICTURE_FRAME_INFOs:


                // The frame height of 142 is large enough for the four-line info text plus the
                // five-line WIFI text that starts at y 62.
                dataSet.add(getShapeItemPanel("Info Frame", 162, 142, Gravity.TOP | Gravity.LEFT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));
                dataSet.add(getTextItemPanel("info", 12, Gravity.TOP | Gravity.LEFT, 6, "Free Memory:80%\nBattery:80% 22°C\nCharge:12/31 12:00\nBoot:12/30 12:00", Color.argb(0xFF, 0x56, 0x56, 0x56)));
                // y 62 places the WIFI block below the four lines of size-12 info text and its
                // padding of 6.
                setItemAndExtra(dataSet, (getTextItemPanel("WIFI Information", 12, Gravity.TOP | Gravity.LEFT, 6, "WIFI Information\nWIFI:Enable\nSSID:NOW_SSID_NAME\nBSSID:00:00:00:00:00:00\nIP:01234567", Color.argb(0xFF, 0x56, 0x56, 0x56))), 0, 62, -1);


                // Width and height are swapped compared with the horizontal button frames: 36 by
                // 164 fits five icons at 32 vertical spacing (5 × 32 = 160).
                dataSet.add(getShapeItemPanel("Btn Frame", 36, 164, Gravity.BOTTOM | Gravity.RIGHT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));

                // The icons are stacked upward from the bottom-right corner at y -128, -96, -64,
                // -32 and 0, with x kept at 0.
                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 20, Gravity.BOTTOM | Gravity.RIGHT, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, -128, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, -96, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi Setting", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS_WIFI, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, -64, 1011);
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi ip", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_PERM_SCAN_WIFI, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, -32, 1010);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);

                break;


            // Two pies of size 40 offset diagonally, one at (20, 28) and the other at (-20, -28),
            // so they do not overlap on a 1x1 cell.
            case BATTERYs:


                // Value marking is on and the value size is 16. Action -1 leaves the pies without
                // a tap function.
                setItemAndExtra(dataSet, (getPieItemPanel("Battery Celsius", 40, Gravity.CENTER, 0, GraphSlicePreset.BATTERY_TEMP_C, ColorTheme.BLUE500, true, true, 16)), 20, 28, -1);
                setItemAndExtra(dataSet, (getPieItemPanel("Battery Level", 40, Gravity.CENTER, 0, GraphSlicePreset.BATTERY_LEVEL, ColorTheme.BLUE500, true, true, 16)), -20, -28, -1);

                break;
            // The pie keeps its starting offset. Only the "FREE" label is moved, to y 59 below it.
            case MEMORY_PIE:

                dataSet.add(getPieItemPanel("Memory Level", 40, Gravity.CENTER, 0, GraphSlicePreset.MEMORY_FREE, ColorTheme.BLUE500, true));

                // Uses the ColorTheme text overload, so the label follows BLUE500 like the pie and
                // the background.
                setItemAndExtra(dataSet, (getTextItemPanel("Label", 10, Gravity.CENTER, 0, "FREE", ColorTheme.BLUE500)), 0, 59, -1);

                break;


            // The same structure as MEMORY_PIE, with the battery slice preset and the label
            // "BATTERY".
            case BATTERY_PIE:

                dataSet.add(getPieItemPanel("Battery Level", 40, Gravity.CENTER, 0, GraphSlicePreset.BATTERY_LEVEL, ColorTheme.BLUE500, true));
                setItemAndExtra(dataSet, (getTextItemPanel("Label", 10, Gravity.CENTER, 0, "BATTERY", ColorTheme.BLUE500)), 0, 59, -1);

                break;


            // BLANK adds nothing, so the list it returns is empty, not null.
            case BLANK:

                dataSet.clear();

                break;

        }
        return dataSet;
    }

    /**
     * Export builder. For the ten constants with live data text it repeats the preview layout with
     * #-delimited tokens in place of the sample strings. All other constants fall to the preview
     * builder. Each preview case and its export case hold separate copies of the same sizes,
     * offsets and order, so a layout change must be made in both.
     */
    @SuppressLint("RtlHardcoded")
    private ArrayList<AbsWidgetsItemPanel> createExportTemplateItemWidgetPanels() {
        // Always a new list, so exportWidgetPanels never shares item objects with the cached
        // preview list.
        ArrayList<AbsWidgetsItemPanel> dataSet = new ArrayList<>();

        switch (this) {


            // Items appear in the same order and with the same geometry as the preview
            // TIME_BATTERY_R case. Only the text strings differ.
            case TIME_BATTERY_R:

                // The literal preview date becomes a chain of #-delimited tokens. The text is
                // passed to setText unchanged, and nothing here expands it.
                dataSet.add(getTextItemPanel("Year", 14, Gravity.TOP | Gravity.LEFT, 4, "#yyyy#/#MM#/#dd# (#EEEEE#)", Color.argb(0xFF, 0x72, 0x72, 0x72)));
                setItemAndExtra(dataSet, (getTextItemPanel("Time", 48, Gravity.TOP | Gravity.LEFT, 2, "#hh#:#m#", Color.argb(0xFF, 0x72, 0x72, 0x72))), 0, 14, -1);
                // Keeps the option true and orientation 2 used by the preview version of this
                // block.
                setItemAndExtra(dataSet, (getTextItemPanel("Battery info", 14, Gravity.TOP | Gravity.RIGHT, 4, "Battery #bb#%\nTemp #bbttcc#°C", Color.argb(0xFF, 0x72, 0x72, 0x72), true, 2)), 0, 0, -1);


                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -96, 0, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -64, 0, 1012);
                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 20, Gravity.BOTTOM | Gravity.RIGHT, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -32, 0, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);


                break;

            // Identical layout to the preview SIMPLE_BAR. Only the two numbers in the info text
            // become tokens.
            case SIMPLE_BAR:


                dataSet.add(getTextItemPanel("Info", 14, Gravity.CENTER_VERTICAL | Gravity.LEFT, 4, "Battery #bb#%\nFreeMemory #mmffrr#%", Color.argb(0xFF, 0x72, 0x72, 0x72)));

                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.CENTER_VERTICAL | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);


                break;
            case SIMPLE_BAR2:


                dataSet.add(getTextItemPanel("Info", 14, Gravity.CENTER_VERTICAL | Gravity.LEFT, 4, "Battery #bb#%\nFreeMemory #mmffrr#%", Color.argb(0xFF, 0x72, 0x72, 0x72)));


                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 20, Gravity.CENTER_VERTICAL | Gravity.RIGHT, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -96, 0, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 20, Gravity.CENTER_VERTICAL | Gravity.RIGHT, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -64, 0, 1012);
                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 20, Gravity.CENTER_VERTICAL | Gravity.RIGHT, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -32, 0, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.CENTER_VERTICAL | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);


                break;

            // Each of the four WIFI values in the preview sample text is replaced by its own
            // token, and the header line stays literal.
            case WIFI_INFO_PANEL:


                dataSet.add(getTextItemPanel("WIFI Information", 11, Gravity.TOP | Gravity.LEFT, 4, "WIFI Information\nWIFI:#ddeew#\nSSID:#wssid#\nBSSID:#wbssid#\nIP:#wip#", Color.argb(0xFF, 0x72, 0x72, 0x72)));
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 24, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);

                break;

            // Same three items as the preview TIME case, in the same order. The date and clock
            // strings become tokens.
            case TIME:


                dataSet.add(getTextItemPanel("Year", 14, Gravity.TOP | Gravity.LEFT, 4, "#yyyy#/#MM#/#dd# (#EEEEE#)", Color.argb(0xFF, 0x72, 0x72, 0x72)));
                setItemAndExtra(dataSet, (getTextItemPanel("Time", 48, Gravity.TOP | Gravity.LEFT, 2, "#hh#:#m#", Color.argb(0xFF, 0x72, 0x72, 0x72))), 0, 14, -1);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 24, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);


                break;

            case TIME_BATTERY:

                dataSet.add(getTextItemPanel("Year", 10, Gravity.TOP | Gravity.LEFT, 4, "#yyyy#/#MM#/#dd# (#EEEEE#)", Color.argb(0xFF, 0x72, 0x72, 0x72)));
                setItemAndExtra(dataSet, (getTextItemPanel("Time", 30, Gravity.TOP | Gravity.LEFT, 2, "#hh#:#m#", Color.argb(0xFF, 0x72, 0x72, 0x72))), 0, 12, -1);
                setItemAndExtra(dataSet, (getTextItemPanel("Battery info", 10, Gravity.TOP | Gravity.LEFT, 4, "Battery:#bb#% #bbttcc#°C\nCharge:#bbccd# #bbcct#", Color.argb(0xFF, 0x72, 0x72, 0x72))), 0, 42, -1);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 24, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);


                break;


            // The clock string here uses different tokens from the TIME layouts, matching the
            // 12-hour sample with an AM/PM suffix shown in the preview.
            case TIME_A_BTN:
                dataSet.add(getShapeItemPanel("BackRect", 148, 78, Gravity.CENTER, 0, 2, 1, Color.argb(0xFF, 0xFA, 0xFA, 0xFA)));
                setItemAndExtra(dataSet, (getTextItemPanel("Time", 16, Gravity.CENTER, 0, "#h#:#m# #ap#", Color.argb(0xFF, 0x72, 0x72, 0x72))), 0, -32, -1);

                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 24, Gravity.CENTER, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), -105, 32, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 24, Gravity.CENTER, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), -35, 32, 1012);
                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 24, Gravity.CENTER, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 35, 32, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 24, Gravity.CENTER, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 4)), 105, 32, 1067);


                break;
            // Both translucent frames and all icons match the preview case. Only the date, clock
            // and battery texts are tokenised.
            case PICTURE_FRAME_TIME_BATTERY:


                dataSet.add(getShapeItemPanel("Info Frame", 126, 96, Gravity.TOP | Gravity.LEFT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));

                dataSet.add(getTextItemPanel("Year", 14, Gravity.TOP | Gravity.LEFT, 4, "#yyyy#/#MM#/#dd# (#EEEEE#)", Color.argb(0xFF, 0x56, 0x56, 0x56)));
                setItemAndExtra(dataSet, (getTextItemPanel("Time", 44, Gravity.TOP | Gravity.LEFT, 2, "#hh#:#m#", Color.argb(0xFF, 0x56, 0x56, 0x56))), 0, 14, -1);
                setItemAndExtra(dataSet, (getTextItemPanel("Battery info", 12, Gravity.TOP | Gravity.LEFT, 6, "Battery:#bb#% #bbttcc#°C\nCharge:#bbccd# #bbcct#", Color.argb(0xFF, 0x56, 0x56, 0x56))), 0, 58, -1);


                dataSet.add(getShapeItemPanel("Btn Frame", 130, 36, Gravity.BOTTOM | Gravity.RIGHT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));

                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -96, 0, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Bluetooth", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_BLUETOOTH, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -64, 0, 1012);
                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 20, Gravity.BOTTOM | Gravity.RIGHT, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -32, 0, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);

                break;


            // Same frames and icon row as the preview PICTURE_FRAME_WIFI. The WIFI text lines use
            // the same tokens as WIFI_INFO_PANEL.
            case PICTURE_FRAME_WIFI:


                dataSet.add(getShapeItemPanel("Info Frame", 162, 82, Gravity.TOP | Gravity.LEFT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));
                dataSet.add(getTextItemPanel("WIFI Information", 13, Gravity.TOP | Gravity.LEFT, 4, "WIFI Information\nWIFI:#ddeew#\nSSID:#wssid#\nBSSID:#wbssid#\nIP:#wip#", Color.argb(0xFF, 0x56, 0x56, 0x56)));

                dataSet.add(getShapeItemPanel("Btn Frame", 130, 36, Gravity.BOTTOM | Gravity.RIGHT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));

                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -96, 0, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi Setting", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS_WIFI, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -64, 0, 1011);
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi ip", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_PERM_SCAN_WIFI, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), -32, 0, 1010);

                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);

                break;


            // Matches the preview layout item for item, including the vertical five-icon column.
            case PICTURE_FRAME_INFOs:


                dataSet.add(getShapeItemPanel("Info Frame", 162, 142, Gravity.TOP | Gravity.LEFT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));
                // Each value in the four-line sample becomes a token, and the line labels and "\n"
                // breaks stay as they are.
                dataSet.add(getTextItemPanel("info", 12, Gravity.TOP | Gravity.LEFT, 6, "Free Memory:#mmffrr#%\nBattery:#bb#% #bbttcc#°C\nCharge:#bbccd# #bbcct#\nBoot:#bod# #bot#", Color.argb(0xFF, 0x56, 0x56, 0x56)));
                setItemAndExtra(dataSet, (getTextItemPanel("WIFI Information", 12, Gravity.TOP | Gravity.LEFT, 6, "WIFI Information\nWIFI:#ddeew#\nSSID:#wssid#\nBSSID:#wbssid#\nIP:#wip#", Color.argb(0xFF, 0x56, 0x56, 0x56))), 0, 62, -1);


                dataSet.add(getShapeItemPanel("Btn Frame", 36, 164, Gravity.BOTTOM | Gravity.RIGHT, 0, 2, 1, Color.argb(0x90, 0xFA, 0xFA, 0xFA)));

                setItemAndExtra(dataSet, (getIconItemPanel("Boost", 20, Gravity.BOTTOM | Gravity.RIGHT, Env.isMarshmallow ? IconEnum.MATERIAL_MEMORY_CLEAR : IconEnum.MATERIAL_BROOM, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, -128, Env.isMarshmallow ? 1001 : 1000);
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_WIFI2, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, -96, 1008);
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi Setting", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS_WIFI, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, -64, 1011);
                setItemAndExtra(dataSet, (getIconItemPanel("Wifi ip", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_PERM_SCAN_WIFI, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, -32, 1010);
                setItemAndExtra(dataSet, (getIconItemPanel("Settings", 20, Gravity.BOTTOM | Gravity.RIGHT, IconEnum.MATERIAL_SETTINGS, Color.argb(0xFF, 0x72, 0x72, 0x72), 8)), 0, 0, 1067);

                break;

            // Covers BLANK, the pie templates, the button panels and PICTURE_FRAME, whose text (if
            // any) is fixed, so the preview builder's output is used as is.
            default:

                // Replaces the empty list with a new preview list. It calls the builder directly
                // rather than getWidgetsItemPanels, so the cache is bypassed and new objects are
                // returned.
                dataSet = createTemplateItemWidgetPanels();

                break;

        }
        // Never null: every path assigns a list built in this enum.
        return dataSet;
    }


    /**
     * Applies the offset and optional action to an item, then appends it to the list. A null list
     * or null item makes it return without doing anything, so nothing is added.
     */
    private void setItemAndExtra(ArrayList<AbsWidgetsItemPanel> dataSet, AbsWidgetsItemPanel item, int offsetX, int offsetY, int action) {

        // When this returns early, the offsets and action are not applied either.
        if (dataSet == null || item == null) return;
        item.setOffSetX(offsetX);
        item.setOffSetY(offsetY);

        // -1 means the item has no tap action
        if (action != -1) {
            // Every template item that has an action passes -1 and null as the other two
            // arguments.
            item.setFunction(action, -1, null);
        }

        // Appending happens only after the item is fully set up, so the list's order is exactly
        // the order of the calls.
        dataSet.add(item);
    }


    /**
     * Builds a named icon panel with gravity, size, icon, colour and padding. A null name becomes
     * "Icon". The offset and action are left to setItemAndExtra.
     */
    private IconWidgetsItemPanel getIconItemPanel(String name, int size, int gravity, IconEnum ic, int color, int padding) {

        IconWidgetsItemPanel p = new IconWidgetsItemPanel(name == null ? "Icon" : name);
        p.setGravity(gravity);
        p.setSize(size);
        // The second argument is 0 for every setter that takes one in this file's factories.
        p.setIconEnum(ic, 0);
        p.setColor(color, 0);
        p.setPadding(padding);
        return p;
    }

    /**
     * Plain text factory with an int colour. A null name falls back to "Text".
     */
    private TextWidgetsItemPanel getTextItemPanel(String name, int size, int gravity, int padding, String text, int color) {
        TextWidgetsItemPanel p = new TextWidgetsItemPanel(name == null ? "Text" : name);
        p.setGravity(gravity);
        p.setSize(size);
        p.setText(text);
        p.setColor(color, 0);
        p.setPadding(padding);
        return p;
    }

    /**
     * Same as the six-argument text factory, but also sets the option flag and orientation. The
     * only caller is the TIME_BATTERY_R battery block, which passes option true and orientation 2.
     */
    private TextWidgetsItemPanel getTextItemPanel(String name, int size, int gravity, int padding, String text, int color, boolean option, int orient) {
        TextWidgetsItemPanel p = new TextWidgetsItemPanel(name == null ? "Text" : name);
        p.setGravity(gravity);
        p.setSize(size);
        p.setText(text);
        p.setColor(color, 0);
        p.setPadding(padding);
        p.setOption(option, 0);
        p.setOrientation(orient, 0);
        return p;
    }

    /**
     * Text factory that sets a ColorTheme in place of an int colour. The pie templates use it so
     * their labels match the theme.
     */
    private TextWidgetsItemPanel getTextItemPanel(String name, int size, int gravity, int padding, String text, ColorTheme theme) {
        TextWidgetsItemPanel p = new TextWidgetsItemPanel(name == null ? "Text" : name);
        p.setGravity(gravity);
        p.setSize(size);
        p.setText(text);
        p.setColorTheme(theme);
        p.setPadding(padding);
        return p;
    }

    /**
     * Pie factory that sets size, gravity, slice preset, theme and padding, and enables value
     * display. It leaves the value mark and value size at whatever PieWidgetsItemPanel starts
     * with. A null name becomes "Pie".
     */
    private PieWidgetsItemPanel getPieItemPanel(String name, int size, int gravity, int padding, GraphSlicePreset graph, ColorTheme theme, boolean value) {
        PieWidgetsItemPanel p = new PieWidgetsItemPanel(name == null ? "Pie" : name);
        p.setGravity(gravity);
        p.setSize(size);
        p.setGraphSlice(graph);
        p.setColorTheme(theme);
        p.setPadding(padding);
        p.setValueEnable(value, 0);
        return p;
    }

    /**
     * Extended pie factory that also sets value marking and value size. It is used only by
     * BATTERYs, with mark true and size 16.
     */
    private PieWidgetsItemPanel getPieItemPanel(String name, int size, int gravity, int padding, GraphSlicePreset graph, ColorTheme theme, boolean value, boolean valueMark, int valueSize) {
        PieWidgetsItemPanel p = new PieWidgetsItemPanel(name == null ? "Pie" : name);
        p.setGravity(gravity);
        p.setSize(size);
        p.setGraphSlice(graph);
        p.setColorTheme(theme);
        p.setPadding(padding);

        p.setValueEnable(value, 0);
        p.setValueMarkEnable(valueMark, 0);
        p.setValueSize(valueSize, 0);
        return p;
    }


    /**
     * Rectangle factory. The size parameter is passed to setSize and height to setHeight, so for
     * example 148, 48 gives a shape 148 wide by 48 tall. Every call in this enum passes padding 0,
     * radius 2 and shape type 1, so only name, dimensions, gravity and colour vary.
     */
    private ShapeWidgetsItemPanel getShapeItemPanel(String name, int size, int height, int gravity, int padding, int radius, int shapeType, int color) {
        ShapeWidgetsItemPanel p = new ShapeWidgetsItemPanel(name == null ? "Shape" : name);
        p.setGravity(gravity);
        p.setSize(size);
        p.setHeight(height);
        // The shape type is set before the radius and colour. All three setters are called on each
        // build, so no property is left unset.
        p.setShapeType(shapeType);
        p.setRadius(radius, 0);
        p.setColor(color, 0);
        p.setPadding(padding);
        return p;
    }

}
