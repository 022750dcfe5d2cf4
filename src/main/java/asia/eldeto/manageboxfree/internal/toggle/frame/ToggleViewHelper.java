/*
 * Configures toggle list item views and derives titles, icons and summary text for toggles
 * identified by a numeric function type. Callers either pass a Toggle model, whose overloads
 * unpack isFunctionType(), functionUri, extraIcon, extraIcon_layer, iconByte and the database id,
 * or pass those raw values to the full overloads that do the work. Those full overloads switch on
 * the function type: 1059 goes through the PackageManager, 1077 through stored image bytes or
 * ExtraToggleHelper, 1061 and 1068 through an icon index or CustomFunctionHelper, and the rest
 * through fixed tables. View styling reads a single int that is either a bit set of display flags
 * or the 2500 no-switch code. Pixel sizes for icons, strokes and corners are read from resources
 * on first use and cached in the one shared instance.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.icon.IconEnum;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.model.database.CustomFunctionHelper;
import asia.eldeto.manageboxfree.internal.model.database.ExtraToggleHelper;
import asia.eldeto.manageboxfree.util.BitmapUtility;
import asia.eldeto.manageboxfree.util.DrawableHelper;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Keeps no per-toggle state; its only mutable fields are lazily cached pixel dimensions, so every
 * caller of getInstance sees the same cached sizes once one call has loaded them.
 */
public class ToggleViewHelper {

    //gray used for icons when no color is given
    private static final int DEFAULT_ICON_COLOR = 0xFF757575;

    //style without switch
    private static final int STYLE_NO_SWITCH = 2500;

    //custom flag bits
    private static final int FLAG_VIEW_TITLE = 1;
    /**
     * Flags are powers of two tested with a mask, so one int can carry several display options at
     * once, for example 2 | 8 = 10 turns on summary and divider.
     */
    private static final int FLAG_VIEW_SUMMARY = 2;
    private static final int FLAG_VIEW_ICON = 4;
    private static final int FLAG_VIEW_DIVIDER = 8;
    private static final int FLAG_SEEK_UP_DOWN = 32;
    private static final int FLAG_TOAST = 64;
    private static final int FLAG_SEEK_INDICATOR = 64;

    //shortcut background styles
    private static final int BACKGROUND_CIRCLE = 2503;
    private static final int BACKGROUND_RECT = 2504;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static ToggleViewHelper ourInstance = new ToggleViewHelper();

    public static ToggleViewHelper getInstance() {
        return ourInstance;
    }

    /**
     * Private so the cached dimension fields exist only once and are shared by all users of the
     * helper.
     */
    private ToggleViewHelper() {

    }

    //**********************************
    //       SWITCH ITEM
    //**********************************
    public void setSwitchViewStyle(final SwitchCompat view, int var) {

        // A null view is ignored rather than rejected.
        if (view != null) {

            //VISIBLE CONTROLLER
            if (var == STYLE_NO_SWITCH) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    //**********************************
    //          SEEK ITEM
    //**********************************
    private int defaultIconSize = 0;
    /**
     * -1 means not loaded yet, which lets a real padding of 0 be cached; getDefaultIconPadding
     * only reloads while the value is -1 or lower.
     */
    private int defaultIconPadding = -1;

    ///////////////////////////////
    //      SET SeekView UP DOWN

    public void setSeekViewUpDownIcons(final Context context, final ImageView upImage, final ImageView downImage) {

        // With a null context nothing is set, because the icon size, padding and drawable all need
        // resources.
        if (context != null) {

            ///////////////////////
            //   UP BUTTON

            if (upImage != null) {

                // Each call builds a fresh drawable in the default gray, sized by the cached size
                // and padding, so the two buttons match the ringer icons built below.
                upImage.setImageDrawable(IconEnum.MATERIAL_ADD_CIRCLE.createIconDrawable(context, DEFAULT_ICON_COLOR, getDefaultIconSize(context),
                        getDefaultIconPadding(context)));
            }

            ///////////////////////
            //   DOWN BUTTON

            if (downImage != null) {

                downImage.setImageDrawable(IconEnum.MATERIAL_REMOVE_CIRCLE.createIconDrawable(context, DEFAULT_ICON_COLOR, getDefaultIconSize(context),
                        getDefaultIconPadding(context)));
            }

        }
    }

    ///////////////////////////////
    //      SET SeekView STYLE

    public void setSeekViewStyle(final DiscreteSeekBar seek, final View labelBox,
                         final View leftBox, final View rightBox, int var) {

        // The summary flag (bit 2) controls the label row: var 6 (summary plus icon) shows it, var
        // 1 (title only) hides it.
        if (labelBox != null) {

            if (isViewSummaryEnable(var)) {
                labelBox.setVisibility(View.VISIBLE);
            } else {
                labelBox.setVisibility(View.GONE);
            }
        }

        ///////////////////////
        //   UP / DOWN BUTTONS

        if (leftBox != null && rightBox != null) {

            // Bit 32 shows both step boxes together, for example var 34 (32 plus summary) shows
            // them and var 2 hides them.
            if (isSeekUpDownEnable(var)) {
                leftBox.setVisibility(View.VISIBLE);
                rightBox.setVisibility(View.VISIBLE);
            } else {
                leftBox.setVisibility(View.GONE);
                rightBox.setVisibility(View.GONE);
            }
        }

        if (seek != null) {

            // The popup indicator follows bit 64, the same bit that isToastEnable tests, so
            // setting either option turns on both checks.
            if (isSeekIndicatorEnable(var)) {
                seek.setIndicatorPopupEnabled(true);
            } else {
                seek.setIndicatorPopupEnabled(false);
            }
        }
    }

    //**********************************
    //      RINGER_SWITCH ITEM
    //**********************************
    public void setRingerViewIcons(final Context context, final ImageView ringerImage,
                     final ImageView silentImage, final ImageView vibeImage) {

        // A null context skips all three images; each non-null image gets its own newly built gray
        // drawable.
        if (context != null) {

            ///////////////////////
            //   RINGER

            if (ringerImage != null) {

                ringerImage.setImageDrawable(IconEnum.MATERIAL_VOLUME_UP.createIconDrawable(context, DEFAULT_ICON_COLOR, getDefaultIconSize(context),
                                                                            getDefaultIconPadding(context)));
            }

            ///////////////////////
            //   SILENT

            if (silentImage != null) {

                silentImage.setImageDrawable(IconEnum.MATERIAL_VOLUME_MUTE.createIconDrawable(context, DEFAULT_ICON_COLOR, getDefaultIconSize(context),
                                                                            getDefaultIconPadding(context)));
            }

            ///////////////////////
            //   VIBE

            if (vibeImage != null) {

                vibeImage.setImageDrawable(IconEnum.MATERIAL_VIBE.createIconDrawable(context, DEFAULT_ICON_COLOR, getDefaultIconSize(context),
                        getDefaultIconPadding(context)));
            }
        }
    }

    ///////////////////////////////
    //      SET RingerView RingerSilentVisible

    public void setRingerViewFrames(int ringerType, View ringerFrame, View silentFrame, View vibeFrame) {

        // All three frames are required; a null among them leaves every frame as it was.
        if (ringerFrame != null && silentFrame != null && vibeFrame != null) {

            // 1034 hides only the vibrate frame and 1035 hides only the silent frame; every other
            // value, including 1033 and 1036, shows all three.
            switch (ringerType) {

                case 1034:

                    ringerFrame.setVisibility(View.VISIBLE);
                    silentFrame.setVisibility(View.VISIBLE);
                    vibeFrame.setVisibility(View.GONE);

                    break;

                case 1035:

                    ringerFrame.setVisibility(View.VISIBLE);
                    silentFrame.setVisibility(View.GONE);
                    vibeFrame.setVisibility(View.VISIBLE);

                    break;

                default:

                    ringerFrame.setVisibility(View.VISIBLE);
                    silentFrame.setVisibility(View.VISIBLE);
                    vibeFrame.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }


    //**********************************
    //         DEFAULT ITEM
    //**********************************
    public void setDefaultViewStyle(int function_type, View subview, int var) {

        // Only function types 1049, 1050 and 1051 can show the subview, and then only when var is
        // not the 2500 no-switch code; every other type hides it regardless of var.
        if (subview != null) {

            switch (function_type) {

                case 1049:
                case 1050:
                case 1051:

                    //VISIBLE CONTROLLER
                    if (var == STYLE_NO_SWITCH) {
                        subview.setVisibility(View.GONE);
                    } else {
                        subview.setVisibility(View.VISIBLE);
                    }

                    break;

                default:

                    subview.setVisibility(View.GONE);
                    break;

            }

        }
    }

    //**********************************
    //         COMMON ITEM
    //**********************************
    public int getDefaultIconSize(final Context context) {

        // A null context returns whatever is cached, which is 0 before the first successful load,
        // so callers passing null first get a zero size.
        if (context != null && defaultIconSize <= 0) {

            // Read once from a dimension resource; later calls reuse the cached pixel value even
            // if a different context is passed.
            defaultIconSize = context.getResources().getDimensionPixelSize(2131296491);
        }

        return defaultIconSize;
    }

    public int getDefaultIconPadding(final Context context) {

        // With a null context before the first load this returns -1.
        if (context != null && defaultIconPadding <= -1) {

            defaultIconPadding = context.getResources().getDimensionPixelSize(2131296488);
        }

        return defaultIconPadding;
    }

    /**
     * Returns null for a null drawable so callers can pass the result of getAppIcon straight
     * through.
     */
    private Bitmap convertBitmap(final Drawable drawable) {

        if (drawable != null) {

            return BitmapUtility.drawableToBitmap(drawable);
        }

        return null;
    }

    /**
     * Lists the same 17 function types as hasToastSettingToggle; the two switches must change
     * together or the custom area and toast option will disagree.
     */
    public boolean isCustomSetting(final int functionType) {

        //IF THESE FUNCTIONS HAVE CUSTOM AREA SETTING

        switch (functionType) {

            case 1001:
            case 1002:
            case 1009:
            case 1013:
            case 1018:
            case 1021:
            case 1024:
            case 1026:
            case 1036:
            case 1043:
            case 1044:
            case 1045:
            case 1046:
            case 1047:
            case 1048:
            case 1071:
            case 1076:

                return true;

            default:
                return false;
        }
    }

    //**********************************
    //        CUSTOM FLAG JUDGE
    //**********************************

    public boolean isViewTitleEnable(final int var){return (var & FLAG_VIEW_TITLE) == FLAG_VIEW_TITLE;}
    public int setViewTitleEnable(final int var, boolean _enable){return setBit(var, FLAG_VIEW_TITLE, _enable);}

    public boolean isViewIconEnable(final int var){return (var & FLAG_VIEW_ICON) == FLAG_VIEW_ICON;}
    public int setViewIconEnable(final int var, boolean _enable){return setBit(var, FLAG_VIEW_ICON, _enable);}

    public boolean isViewSummaryEnable(final int var){return (var & FLAG_VIEW_SUMMARY) == FLAG_VIEW_SUMMARY;}
    public int setViewSummaryEnable(final int var, boolean _enable){return setBit(var, FLAG_VIEW_SUMMARY, _enable);}

    public boolean isViewDividerEnable(final int var){return (var & FLAG_VIEW_DIVIDER) == FLAG_VIEW_DIVIDER;}
    public int setViewDividerEnable(final int var, boolean _enable){return setBit(var, FLAG_VIEW_DIVIDER, _enable);}

    public boolean isToastEnable(final int var){return (var & FLAG_TOAST) == FLAG_TOAST;}
    public int setToastEnable(final int var, boolean _enable){return setBit(var, FLAG_TOAST, _enable);}

    public boolean isSeekIndicatorEnable(final int var){return (var & FLAG_SEEK_INDICATOR) == FLAG_SEEK_INDICATOR;}
    public int setSeekIndicatorEnable(final int var, boolean _enable){return setBit(var, FLAG_SEEK_INDICATOR, _enable);}

    public boolean isSeekUpDownEnable(final int var){return (var & FLAG_SEEK_UP_DOWN) == FLAG_SEEK_UP_DOWN;}
    public int setSeekUpDownEnable(final int var, boolean _enable){return setBit(var, FLAG_SEEK_UP_DOWN, _enable);}

    /**
     * Uses equality with 2500 rather than a mask, so any var other than exactly 2500 reports the
     * switch as enabled.
     */
    public boolean isSwitchAndRingSwitchEnable(final int var){return var != STYLE_NO_SWITCH;}

    /**
     * Adds the flag only when it is missing and subtracts it only when it is present, which keeps
     * the arithmetic equal to setting or clearing one bit: var 5, set summary (2) gives 7, setting
     * it again still gives 7, then clearing icon (4) gives 3.
     */
    private int setBit(final int var, final int flag, final boolean _enable){

        if(_enable){
            if((var & flag) != flag){
                return var + flag;
            }
        }
        else {
            if((var & flag) == flag) {
                return var - flag;
            }
        }

        return var;
    }

    //**********************************
    //         COMMON TITLE
    //**********************************

    public String getToggleTitle(final Context context, final Toggle model) {

        // Passes a null PackageManager; getAppLabel then falls back to the context's own package
        // manager for type 1059.
        return getToggleTitle(context, null, model);
    }

    public String getToggleTitle(final Context context, final PackageManager packageMgr, final Toggle model) {

        // A null model returns null instead of the fallback title; the database id comes from the
        // functionDbId field.
        if (model == null) return null;

        return getToggleTitle(context, packageMgr, model.isFunctionType(), model.functionUri, model.functionDbId);
    }

    public String getToggleTitle(final Context context, final int functionType, final String functionUri, final int functionDbId) {

        return getToggleTitle(context, null, functionType, functionUri, functionDbId);
    }

    /**
     * A null context returns null here, while getToggleTitleForView returns an empty string in the
     * same case.
     */
    public String getToggleTitle(final Context context, final PackageManager packageMgr, final int functionType, final String functionUri, final int functionDbId) {
        if (context == null) {
            return null;
        }

        String functionName = "";

        // Most types map to a fixed localized string; paired types such as 1008 and 1009 or 1043
        // and 1037 share one title, and a few types build the title from other sources below.
        switch (functionType) {

            // Types 10 to 30 have titles here but no entry in getToggleIcon, so the icon methods
            // return null for them.
            case 10:
                functionName = context.getString(2131231575);
                break;

            case 12:
                functionName = context.getString(2131231578);
                break;

            case 14:
                functionName = context.getString(2131231577);
                break;

            case 16:
                functionName = context.getString(2131231580);
                break;

            case 18:
                functionName = context.getString(2131231582);
                break;

            case 20:
                functionName = context.getString(2131231579);
                break;

            case 28:
                functionName = context.getString(2131231581);
                break;

            case 30:
                functionName = context.getString(2131231576);
                break;

            case 1000:
                functionName = context.getString(2131231660);
                break;

            case 1001:
                functionName = context.getString(2131231657);
                break;

            case 1002:
                functionName = context.getString(2131231618);
                break;

            case 1003:
                functionName = context.getString(2131231645);
                break;

            case 1004:
                functionName = context.getString(2131231649);
                break;

            case 1005:
                functionName = context.getString(2131231607);
                break;

            case 1008:
            case 1009:
                functionName = context.getString(2131231685);
                break;

            case 1010:
                functionName = context.getString(2131231683);
                break;

            case 1011:
                functionName = context.getString(2131231684);
                break;

            case 1012:
            case 1013:
                functionName = context.getString(2131231611);
                break;

            case 1014:
                functionName = context.getString(2131231609);
                break;

            case 1015:
                functionName = context.getString(2131231610);
                break;

            case 1016:
                functionName = context.getString(2131231604);
                break;

            case 1017:
            case 1018:
                functionName = context.getString(2131231605);
                break;

            case 1019:
                functionName = context.getString(2131231625);
                break;

            case 1020:
            case 1021:
                functionName = context.getString(2131231680);
                break;

            case 1022:
                functionName = context.getString(2131231679);
                break;

            case 1023:
            case 1024:
                functionName = context.getString(2131231666);
                break;

            case 1025:
            case 1026:
                functionName = context.getString(2131231613);
                break;

            case 1027:
                functionName = context.getString(2131231612);
                break;

            case 1028:
                functionName = context.getString(2131231616);
                break;

            case 1029:
                functionName = context.getString(2131231617);
                break;

            case 1030:
                functionName = context.getString(2131231615);
                break;

            case 1031:
                functionName = context.getString(2131231622);
                break;

            case 1032:
                functionName = context.getString(2131231621);
                break;

            case 1033:
                functionName = context.getString(2131231664);
                break;

            case 1034:
                functionName = context.getString(2131231663);
                break;

            case 1035:
                functionName = context.getString(2131231665);
                break;

            case 1036:
                functionName = context.getString(2131231662);
                break;

            case 1037:
            case 1043:
                functionName = context.getString(2131231677);
                break;

            case 1038:
            case 1044:
                functionName = context.getString(2131231675);
                break;

            case 1039:
            case 1045:
                functionName = context.getString(2131231673);
                break;

            case 1040:
            case 1046:
                functionName = context.getString(2131231674);
                break;

            case 1041:
            case 1047:
                functionName = context.getString(2131231676);
                break;

            case 1042:
            case 1048:
                functionName = context.getString(2131231678);
                break;

            case 1049:
                functionName = context.getString(2131231672);
                break;

            case 1050:
                functionName = context.getString(2131231671);
                break;

            case 1051:
                functionName = context.getString(2131231670);
                break;

            case 1052:
                functionName = context.getString(2131231669);
                break;

            case 1053:
                functionName = context.getString(2131231643);
                break;

            case 1054:
                functionName = context.getString(2131231644);
                break;

            case 1055:
                functionName = context.getString(2131231651);
                break;

            case 1056:
                functionName = context.getString(2131231640);
                break;

            case 1057:
                functionName = context.getString(2131231646);
                break;

            case 1058:
                functionName = context.getString(2131231653);
                break;

            case 1059:
                // The title for 1059 is the label of the app whose package name is stored in
                // functionUri.
                functionName = getAppLabel(context, packageMgr, functionUri);
                break;

            case 1060:
                functionName = context.getString(2131231647);
                break;

            case 1061:
            case 1068:

                // 1061 and 1068 take their name from CustomFunctionHelper by database id rather
                // than from resources, so whatever that lookup returns, possibly null, is returned
                // as is.
                functionName = CustomFunctionHelper.getInstance().getUserToggleForName(context, functionDbId);
                break;

            case 1062:
                functionName = context.getString(2131231628);
                break;

            case 1063:
                functionName = context.getString(2131231631);
                break;

            case 1064:
                functionName = context.getString(2131231633);
                break;

            case 1065:
                functionName = context.getString(2131231630);
                break;

            case 1066:
                functionName = context.getString(2131231634);
                break;

            case 1067:
                functionName = context.getString(2131231627);
                break;

            case 1069:
                functionName = context.getString(2131231652);
                break;

            case 1070:
            case 1071:
                functionName = context.getString(2131231620);
                break;

            case 1072:
                functionName = context.getString(2131231668);
                break;

            case 1073:

                // 1073 chooses between two strings based on the memory-show-reversal preference;
                // if the preferences object is null it uses the non-reversed string.
                DefaultSharedPreferences prefMgr = DefaultSharedPreferences.getInstance(context);
                if (prefMgr != null) {
                    functionName = prefMgr.getMemoryShowReversal() ? context.getString(2131231658) : context.getString(2131231659);
                } else {
                    functionName = context.getString(2131231659);
                }
                break;

            case 1074:
                functionName = context.getString(2131231608);
                break;

            case 1075:
            case 1076:
                functionName = context.getString(2131231654);
                break;

            case 1077:

                // 1077 names come from ExtraToggleHelper by database id, so two 1077 toggles can
                // have different titles.
                functionName = ExtraToggleHelper.getInstance().getExtraToggleForName(context, functionDbId);
                break;

            case 1078:
                functionName = context.getString(2131231648);
                break;

            case 1079:
                functionName = context.getString(2131231642);
                break;

            case 1080:
                functionName = context.getString(2131231636);
                break;

            case 1081:
                functionName = context.getString(2131231637);
                break;

            case 1082:
                functionName = context.getString(2131231681);
                break;

            case 1083:
                functionName = context.getString(2131231686);
                break;

            case 1084:
                functionName = context.getString(2131231682);
                break;

            case 1085:
                functionName = context.getString(2131231606);
                break;

            case 1086:
                functionName = context.getString(2131231626);
                break;

            case 1087:
                functionName = context.getString(2131231619);
                break;

            case 1088:
                functionName = context.getString(2131231623);
                break;

            case 1089:
                functionName = context.getString(2131231661);
                break;

            case 1090:
                functionName = context.getString(2131231635);
                break;

            case 1091:
                functionName = context.getString(2131231639);
                break;

            case 1092:
                functionName = context.getString(2131231650);
                break;

            case 1093:
                functionName = context.getString(2131231641);
                break;

            case 1094:
                functionName = context.getString(2131231603);
                break;

            case 1095:
                functionName = context.getString(2131231667);
                break;

            case 1096:
                functionName = context.getString(2131231655);
                break;

            case 1097:
                functionName = context.getString(2131231656);
                break;

            case 1098:
                functionName = context.getString(2131231632);
                break;

            case 1099:
                functionName = context.getString(2131231629);
                break;

            default:
                // Any type not listed, including future ones, gets one generic fallback string
                // instead of an empty title.
                functionName = context.getString(2131231638);
                break;
        }

        return functionName;
    }

    //**********************************
    //     COMMON TITLE FOR VIEW
    //**********************************

    public String getToggleTitleForView(final Context context, final PackageManager packageMgr, final Toggle model) {

        // A null model returns null; this path passes model.getDbId() as the database id.
        if (model == null) return null;

        return getToggleTitleForView(context, packageMgr, model.isFunctionType(), model.functionUri, model.getDbId());
    }

    public String getToggleTitleForView(final Context context, final int functionType, final String functionUri, final int functionDbId) {

        return getToggleTitleForView(context, null, functionType, functionUri, functionDbId);
    }

    public String getToggleTitleForView(final Context context, final PackageManager packageMgr, final int functionType, final String functionUri, final int functionDbId) {

        // Returns an empty string, not null, for a null context, so callers can set the result on
        // a view directly.
        if (context == null) {
            return "";
        }

        String functionName = "";

        // Only the brightness group, the ringer group and the six volume pairs get view-specific
        // labels; every other type falls through to getToggleTitle.
        switch (functionType) {

            case 1028:
            case 1029:
            case 1030:

                functionName = context.getString(2131231614);
                break;

            case 1033:
            case 1034:
            case 1035:
            case 1036:

                // Types 1033 to 1036 all show the string that getToggleTitle uses for 1036 alone.
                functionName = context.getString(2131231662);

                break;

            case 1037:
            case 1043:
                functionName = context.getString(2131231733);
                break;

            case 1038:
            case 1044:
                functionName = context.getString(2131231731);
                break;

            case 1039:
            case 1045:
                functionName = context.getString(2131231729);
                break;

            case 1040:
            case 1046:
                functionName = context.getString(2131231730);
                break;

            case 1041:
            case 1047:
                functionName = context.getString(2131231732);
                break;

            case 1042:
            case 1048:
                functionName = context.getString(2131231734);
                break;


            default:
                // Passes packageMgr on so that type 1059 still resolves the app label through the
                // caller's manager.
                functionName = getToggleTitle(context, packageMgr, functionType, functionUri, functionDbId);
                break;
        }

        return functionName;
    }

    //**********************************
    //     COMMON ICON CREATION SYSTEM
    //**********************************
    public Drawable createToggleStatusIcon(final Context context, final PackageManager packageMgr, final Toggle model, final int status) {

        // A null model returns null; otherwise every Toggle field needed for the icon is unpacked
        // and passed to the full overload.
        if (model == null) return null;

        return createToggleStatusIcon(context, packageMgr, model.isFunctionType(), model.functionUri, model.extraIcon, model.extraIcon_layer,
                model.iconByte, model.functionDbId, status);
    }

    /**
     * Unlike createToggleIcon, the default branch uses getToggleStatusIcon, so battery, brightness
     * and ringer types change their icon with status while other types ignore it.
     */
    public Drawable createToggleStatusIcon(final Context context, final PackageManager packageMgr, final int function_type, final String uri,
                                           int extraIcon, int extraIconLayer, final byte[] extraIconByte, final int functionDbId, int status) {

        if (context == null) {
            return null;
        }

        // Stays null when the type has no icon, the app icon is missing, or the stored image bytes
        // fail to decode.
        Drawable icon = null;

        switch (function_type) {

            case 1059:
                icon = getAppIcon(context, packageMgr, uri);
                break;

            case 1077:
                // Bytes already held by the model are used first; only when they are null is the
                // image loaded from ExtraToggleHelper by database id.
                final byte[] iconByte = extraIconByte == null ? ExtraToggleHelper.getInstance().getExtraToggleItemIcon(context, functionDbId) : extraIconByte;

                final Bitmap extraBitmap = getExtraIcon(iconByte);
                if (extraBitmap != null) {
                    // Wraps the decoded bitmap with the context's resources so it scales for the
                    // screen density.
                    icon = new BitmapDrawable(context.getResources(), extraBitmap);
                }
                break;

            case 1061:
            case 1068:
                // Stored icons for 1061 and 1068 are always drawn in the default gray here, since
                // this overload takes no color.
                icon = createToggleIcon(context, extraIcon, DEFAULT_ICON_COLOR, extraIconLayer);
                break;

            default:

                final AndroidIcon iconEnum = getToggleStatusIcon(function_type, status);

                if (iconEnum != null) {
                    // Built with the same cached size and padding as every other generated icon.
                    icon = IconEnum.createIconDrawable(context, iconEnum, DEFAULT_ICON_COLOR, getDefaultIconSize(context),
                            getDefaultIconPadding(context));
                }

                break;
        }

        return icon;
    }

    /**
     * A null model returns null; otherwise the toggle's fields and the caller's color go to the
     * full bitmap overload.
     */
    public Bitmap createToggleStatusIconBitmap(final Context context, final PackageManager packageMgr, final Toggle model, final int color, final int status) {

        if (model == null) return null;

        return createToggleStatusIconBitmap(context, packageMgr, model.isFunctionType(), model.functionUri, model.extraIcon, model.extraIcon_layer,
                model.iconByte, model.functionDbId, color, status);

    }

    /**
     * Same branch structure as createToggleStatusIcon but returns a Bitmap and draws generated
     * icons in the caller's color instead of gray.
     */
    public Bitmap createToggleStatusIconBitmap(final Context context, final PackageManager packageMgr, final int function_type, final String uri,
                                               final int extraIcon, final int extraIconLayer, final byte[] extraIconByte, final int functionDbId, final int color,
                                               final int status) {

        if (context == null) {
            return null;
        }

        Bitmap icon = null;

        switch (function_type) {

            case 1059:

                // The app drawable is rendered to a bitmap; a null drawable (null context is
                // already excluded, so a null uri) yields null.
                icon = convertBitmap(getAppIcon(context, packageMgr, uri));
                break;

            case 1077:
                final byte[] iconByte = extraIconByte == null ? ExtraToggleHelper.getInstance().getExtraToggleItemIcon(context, functionDbId) : extraIconByte;

                // A null result means neither the model nor ExtraToggleHelper supplied decodable
                // bytes.
                icon = getExtraIcon(iconByte);
                break;

            case 1061:
            case 1068:
                // Color only applies to generated icons; app and stored images keep their own
                // colors.
                icon = createToggleBitmapIcon(context, extraIcon, color, extraIconLayer);
                break;

            default:

                final AndroidIcon iconEnum = getToggleStatusIcon(function_type, status);

                if (iconEnum != null) {
                    icon = IconEnum.createIconBitmap(context, iconEnum, color, getDefaultIconSize(context), getDefaultIconPadding(context));
                }

                break;
        }

        return icon;

    }

    /**
     * Delegates with the default gray color via the eight-argument overload.
     */
    public Drawable createToggleIcon(final Context context, final PackageManager packageMgr, final Toggle model) {

        if (model == null) return null;

        return createToggleIcon(context, packageMgr, model.isFunctionType(), model.functionUri, model.extraIcon, model.extraIcon_layer,
                model.iconByte, model.functionDbId);
    }

    public Drawable createToggleIcon(final Context context, final Toggle model, final int color) {

        if (model == null) return null;

        // Passes a null PackageManager, so type 1059 uses the context's package manager.
        return createToggleIcon(context, null, model, color);
    }

    public Drawable createToggleIcon(final Context context, final PackageManager packageMgr, final Toggle model, final int color) {

        if (model == null) return null;

        return createToggleIcon(context, packageMgr, model.isFunctionType(), model.functionUri, model.extraIcon, model.extraIcon_layer,
                model.iconByte, model.functionDbId, color);
    }

    /**
     * Fixes the color to the default gray and forwards everything else.
     */
    public Drawable createToggleIcon(final Context context, final PackageManager packageMgr, final int function_type, final String uri,
                                     int extraIcon, int extraIconLayer, final byte[] extraIconByte, final int functionDbId) {

        return createToggleIcon(context, packageMgr, function_type, uri, extraIcon, extraIconLayer, extraIconByte, functionDbId, DEFAULT_ICON_COLOR);
    }

    /**
     * The default branch uses getToggleIcon, so the icon does not depend on any status value.
     */
    public Drawable createToggleIcon(final Context context, final PackageManager packageMgr, final int function_type, final String uri,
                                     int extraIcon, int extraIconLayer, final byte[] extraIconByte, final int functionDbId, int iconColor) {

        if (context == null) {
            return null;
        }

        Drawable icon = null;

        switch (function_type) {

            case 1059:
                icon = getAppIcon(context, packageMgr, uri);
                break;

            case 1077:
                // Model bytes win over the database copy, matching the status icon methods.
                final byte[] iconByte = extraIconByte == null ? ExtraToggleHelper.getInstance().getExtraToggleItemIcon(context, functionDbId) : extraIconByte;

                final Bitmap extraBitmap = getExtraIcon(iconByte);
                if (extraBitmap != null) {
                    icon = new BitmapDrawable(context.getResources(), extraBitmap);
                }
                break;

            case 1061:
            case 1068:
                // The stored icon index is drawn in the requested color at the cached default
                // size.
                icon = createToggleIcon(context, extraIcon, iconColor, extraIconLayer);
                break;

            default:
                // A type with no table entry returns null rather than a placeholder.
                final AndroidIcon iconEnum = getToggleIcon(function_type);

                if (iconEnum != null) {
                    icon = IconEnum.createIconDrawable(context, iconEnum, iconColor, getDefaultIconSize(context),
                            getDefaultIconPadding(context));
                }

                break;
        }

        return icon;
    }

    /**
     * A null context returns null; otherwise size and padding come from the cached defaults, and
     * MATERIAL_ANDROID is passed to createIconFromId together with the stored index.
     */
    public Drawable createToggleIcon(final Context context, int idx, final int color, final int layerInt) {
        if (context == null) {
            return null;
        }

        return IconEnum.createIconFromId(context, idx, color, getDefaultIconSize(context), getDefaultIconPadding(context), IconEnum.MATERIAL_ANDROID);
    }

    /**
     * Bitmap version of the method above, with the same sizing and the same MATERIAL_ANDROID
     * argument.
     */
    public Bitmap createToggleBitmapIcon(final Context context, int idx, final int color, final int layerInt) {
        if (context == null) {
            return null;
        }

        return IconEnum.createIconBitmapFromId(context, idx, color, getDefaultIconSize(context), getDefaultIconPadding(context), IconEnum.MATERIAL_ANDROID);
    }

    /**
     * A null model returns null; the style, background color, shadow and exX values are forwarded
     * unchanged.
     */
    public Bitmap createBackGroundToggleBitmapIcon(final Context context, final PackageManager packageMgr, final Toggle model, final int color, final int style, final int bgColor, final boolean shadow, final float exX) {

        if (model == null) return null;

        return createBackGroundToggleBitmapIcon(context, packageMgr, model.isFunctionType(), model.functionUri, model.extraIcon, model.extraIcon_layer,
                model.iconByte, model.functionDbId, color, style, bgColor, shadow, exX);
    }

    /**
     * Only the 1061/1068 and default branches apply style, background color, stroke, shadow and
     * exX; app icons and stored 1077 images are returned as plain bitmaps.
     */
    public Bitmap createBackGroundToggleBitmapIcon(final Context context, final PackageManager packageMgr, final int function_type, final String uri,
                                                   final int extraIcon, final int extraIconLayer, final byte[] extraIconByte, final int functionDbId, final int color,
                                                   final int style, final int bgColor, final boolean shadow, final float exX) {

        if (context == null) {
            return null;
        }

        Bitmap icon = null;

        switch (function_type) {

            case 1059:

                icon = convertBitmap(getAppIcon(context, packageMgr, uri));
                break;

            case 1077:
                final byte[] iconByte = extraIconByte == null ? ExtraToggleHelper.getInstance().getExtraToggleItemIcon(context, functionDbId) : extraIconByte;

                icon = getExtraIcon(iconByte);
                break;

            case 1061:
            case 1068:

                // The outer size is the platform launcher icon size; these four dimensions are
                // read on each call rather than cached.
                final int width = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
                final int iconSize = context.getResources().getDimensionPixelSize(2131296406);
                final int padding = context.getResources().getDimensionPixelSize(2131296405);
                final int stroke = context.getResources().getDimensionPixelSize(2131296407);

                // Draws the stored icon index inside the chosen background style at the sizes read
                // above.
                icon = IconEnum.createBackGroundIconBitmapFromId(context, extraIcon, color, width, iconSize, padding, style, bgColor, stroke, shadow, exX, IconEnum.MATERIAL_ANDROID);
                break;

            default:
                final AndroidIcon iconEnum = getToggleIcon(function_type);

                if (iconEnum != null) {
                    // Same four dimensions as the 1061/1068 branch, read only when the type has a
                    // table icon so unknown types skip the resource lookups.
                    final int width0 = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
                    final int iconSize0 = context.getResources().getDimensionPixelSize(2131296406);
                    final int padding0 = context.getResources().getDimensionPixelSize(2131296405);
                    final int stroke0 = context.getResources().getDimensionPixelSize(2131296407);

                    icon = IconEnum.createBackGroundIconBitmap(context, iconEnum, color, width0, iconSize0, padding0, style, bgColor, stroke0, shadow, exX);
                }
                break;
        }

        return icon;
    }


    /**
     * Maps a function type to its base icon; pairs and groups of related types share one icon, for
     * example 1028 to 1030 all give BRIGHTNESS_HIGH.
     */
    public AndroidIcon getToggleIcon(int _function_type) {

        AndroidIcon iconEnum = null;

        switch (_function_type) {

            case 1000:
                iconEnum = AndroidIcon.BROOM;
                break;

            case 1001:
                iconEnum = AndroidIcon.MEMORY_CLEAR;
                break;

            case 1002:
                iconEnum = AndroidIcon.CACHE_CLEAR;
                break;

            case 1003:
                iconEnum = AndroidIcon.APPS;
                break;

            case 1004:
                iconEnum = AndroidIcon.DEVICE_SETTING;
                break;

            case 1005:
            case 1074:
                iconEnum = AndroidIcon.BATTERY_FULL;
                break;

            case 1008:
            case 1009:
                iconEnum = AndroidIcon.WIFI2;
                break;

            case 1010:
                iconEnum = AndroidIcon.PERM_SCAN_WIFI;
                break;

            case 1011:
                iconEnum = AndroidIcon.SETTINGS_WIFI;
                break;

            case 1012:
            case 1013:
                iconEnum = AndroidIcon.BLUETOOTH;
                break;

            case 1014:
                iconEnum = AndroidIcon.BLUETOOTH_SEARCH;
                break;

            case 1015:
                iconEnum = AndroidIcon.SETTINGS_BLUETOOTH;
                break;

            case 1016:
                // Below API 17 type 1016 uses SETTINGS_AIRPLANE, from API 17 on it uses AIRPLANE,
                // while 1017 and 1018 use AIRPLANE on every version.
                iconEnum = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? AndroidIcon.SETTINGS_AIRPLANE : AndroidIcon.AIRPLANE;
                break;

            case 1017:
            case 1018:
                iconEnum = AndroidIcon.AIRPLANE;
                break;

            case 1019:
                iconEnum = AndroidIcon.LOCATION;
                break;

            case 1020:
            case 1021:
                iconEnum = AndroidIcon.SYNC;
                break;

            case 1022:
                iconEnum = AndroidIcon.SETTINGS_SYNC;
                break;

            case 1023:
            case 1024:
                iconEnum = AndroidIcon.SCREEN_ROTATION;
                break;

            case 1025:
            case 1026:
                iconEnum = AndroidIcon.BRIGHTNESS_HIGH;
                break;

            case 1027:
                iconEnum = AndroidIcon.BRIGHTNESS_AUTO;
                break;

            case 1028:
            case 1029:
            case 1030:
                iconEnum = AndroidIcon.BRIGHTNESS_HIGH;
                break;

            case 1031:
                iconEnum = AndroidIcon.WALLPAPER;
                break;

            case 1032:
                iconEnum = AndroidIcon.SETTINGS_DISPLAY;
                break;

            case 1033:
            case 1034:
            case 1035:
            case 1036:
                iconEnum = AndroidIcon.VOLUME_UP;
                break;

            case 1037:
            case 1043:
                iconEnum = AndroidIcon.VOLUME_DOWN;
                break;

            case 1038:
            case 1044:
                iconEnum = AndroidIcon.VOLUME_NOTIFICATION;
                break;

            case 1039:
            case 1045:
                iconEnum = AndroidIcon.VOLUME_ALARM;
                break;

            case 1040:
            case 1046:
                iconEnum = AndroidIcon.HEADSET;
                break;

            case 1041:
            case 1047:
                iconEnum = AndroidIcon.RING_VOLUME;
                break;

            case 1042:
            case 1048:
                iconEnum = AndroidIcon.SETTINGS_BOX;
                break;

            case 1049:
                iconEnum = AndroidIcon.SOUND_RING;
                break;

            case 1050:
                iconEnum = AndroidIcon.SOUND_NOTIFICATION;
                break;

            case 1051:
                iconEnum = AndroidIcon.SOUND_ALARM;
                break;

            case 1052:
                iconEnum = AndroidIcon.SETTINGS_SOUND;
                break;

            case 1053:
                iconEnum = AndroidIcon.CAMERA;
                break;

            case 1054:
                iconEnum = AndroidIcon.IMAGE;
                break;

            case 1055:
                iconEnum = AndroidIcon.ALARM;
                break;

            case 1056:
                iconEnum = AndroidIcon.OPEN_BROWSER;
                break;

            case 1057:
                iconEnum = AndroidIcon.FLASH;
                break;

            case 1058:
                iconEnum = AndroidIcon.BOOK_OPEN;
                break;

            case 1060:
                iconEnum = AndroidIcon.MANAGEBOX;
                break;

            case 1062:
                iconEnum = AndroidIcon.CALENDAR_CLOCK;
                break;

            case 1063:
                iconEnum = AndroidIcon.TRANSLATE;
                break;

            case 1064:
                iconEnum = AndroidIcon.ACCESS_POINT;
                break;

            case 1065:
                iconEnum = AndroidIcon.PERM_DEVICE_INFO;
                break;

            case 1066:
                iconEnum = AndroidIcon.SECURITY;
                break;

            case 1067:
                iconEnum = AndroidIcon.SETTINGS;
                break;

            case 1069:
                iconEnum = AndroidIcon.STORAGE;
                break;

            case 1070:
            case 1071:
                iconEnum = AndroidIcon.MOBIL_DATA;
                break;

            case 1072:
                iconEnum = AndroidIcon.VOLUME_UP;
                break;

            case 1073:
                iconEnum = AndroidIcon.MEMORY_CLEAR;
                break;

            case 1075:
            case 1076:
                iconEnum = AndroidIcon.FLOATING;
                break;

            case 1078:
                iconEnum = AndroidIcon.MAP;
                break;

            case 1079:
                iconEnum = AndroidIcon.CALCULATOR;
                break;

            case 1080:
                iconEnum = AndroidIcon.NFC2;
                break;

            case 1081:
                iconEnum = AndroidIcon.NFC_TAP;
                break;

            case 1082:
                iconEnum = AndroidIcon.TETHERING;
                break;

            case 1083:
                iconEnum = AndroidIcon.SETTINGS_ANTENNA;
                break;

            case 1084:
                iconEnum = AndroidIcon.ACCESSIBILITY;
                break;

            case 1085:
                iconEnum = AndroidIcon.APN;
                break;

            case 1086:
                iconEnum = AndroidIcon.KEYBORD;
                break;

            case 1087:
                iconEnum = AndroidIcon.CAPTION;
                break;

            case 1088:
                iconEnum = AndroidIcon.DAYDREAM;
                break;

            case 1089:
                iconEnum = AndroidIcon.RECENT;
                break;

            case 1090:
                iconEnum = AndroidIcon.DATA_USAGE;
                break;

            case 1091:
                iconEnum = AndroidIcon.APP;
                break;

            case 1092:
                iconEnum = AndroidIcon.MEMORY;
                break;

            case 1093:
                iconEnum = AndroidIcon.CACHED;
                break;

            case 1094:
                iconEnum = AndroidIcon.ACCOUNT_BOX;
                break;

            case 1095:
                iconEnum = AndroidIcon.SEARCH;
                break;

            case 1096:
                iconEnum = AndroidIcon.PRINT;
                break;

            case 1097:
                iconEnum = AndroidIcon.PERM_IDENTITY;
                break;

            case 1098:
                iconEnum = AndroidIcon.LAUNCH;
                break;

            case 1099:
                iconEnum = AndroidIcon.CODE_BREAK;
                break;

            // Types 1059, 1061, 1068, 1077 and any unlisted type return null; the icon builders
            // handle the first four before calling this method.
            default:

                break;
        }

        return iconEnum;
    }

    /**
     * Overrides the base icon for three groups based on status and defers every other type to
     * getToggleIcon.
     */
    public AndroidIcon getToggleStatusIcon(final int function_type, final int status) {

        AndroidIcon iconEnum = null;

        switch (function_type) {

            case 1005:
            case 1074:

                // For battery types 5 and 9 give BATTERY_20, 6 gives 50, 7 gives 80, 8 gives FULL,
                // and any other status falls back to BATTERY_80; for example 1074 with status 9
                // yields BATTERY_20.
                switch (status) {

                    case 5:
                    case 9:

                        iconEnum = AndroidIcon.BATTERY_20;
                        break;

                    case 6:

                        iconEnum = AndroidIcon.BATTERY_50;
                        break;

                    case 7:

                        iconEnum = AndroidIcon.BATTERY_80;
                        break;

                    case 8:

                        iconEnum = AndroidIcon.BATTERY_FULL;
                        break;

                    default:

                        iconEnum = AndroidIcon.BATTERY_80;
                        break;
                }

                break;

            case 1025:
            case 1026:
            case 1028:
            case 1029:
            case 1030:

                // Brightness statuses 5, 6 and 7 give low, mid and high, 10 gives auto, and
                // anything else falls back to high.
                switch (status) {

                    case 5:

                        iconEnum = AndroidIcon.BRIGHTNESS_LOW;
                        break;

                    case 6:

                        iconEnum = AndroidIcon.BRIGHTNESS_MID;
                        break;

                    case 7:

                        iconEnum = AndroidIcon.BRIGHTNESS_HIGH;
                        break;

                    case 10:

                        iconEnum = AndroidIcon.BRIGHTNESS_AUTO;
                        break;

                    default:

                        iconEnum = AndroidIcon.BRIGHTNESS_HIGH;
                        break;
                }

                break;

            case 1033:
            case 1034:
            case 1035:
            case 1036:

                // Ringer statuses 11, 12 and 13 pick sound, off and vibrate; any other status
                // shows the sound icon.
                switch (status) {

                    case 11:

                        iconEnum = AndroidIcon.VOLUME_UP;
                        break;

                    case 12:

                        iconEnum = AndroidIcon.VOLUME_OFF;
                        break;

                    case 13:

                        iconEnum = AndroidIcon.VIBE;
                        break;

                    default:

                        iconEnum = AndroidIcon.VOLUME_UP;
                        break;

                }

                break;

            default:

                iconEnum = getToggleIcon(function_type);
                break;
        }

        return iconEnum;
    }

    /**
     * Treats appUri as a package name; a null context or uri returns null, which the bitmap
     * callers turn into a null bitmap.
     */
    private Drawable getAppIcon(final Context context, final PackageManager packageMgr, final String appUri) {

        Drawable appIcon = null;

        if (context != null && appUri != null) {

            // Uses the caller's manager when given, so list adapters can reuse one instance
            // instead of asking the context each time.
            final PackageManager manager = packageMgr == null ? context.getPackageManager() : packageMgr;

            try {

                appIcon = manager.getApplicationIcon(appUri);

            } catch (PackageManager.NameNotFoundException e) {
                // An uninstalled package, or any other failure, gives the app's fallback drawable
                // instead of null, so a missing app still shows an icon.
                appIcon = context.getResources().getDrawable(2130837846);
            } catch (Exception e) {
                appIcon = context.getResources().getDrawable(2130837846);
            }
        }

        return appIcon;
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode, and any exception is also turned into
     * null, so callers only need a null check.
     */
    private Bitmap getExtraIcon(final byte[] byteArray) {

        Bitmap bitmap = null;

        if (byteArray != null) {

            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);

            } catch (Exception ex) {
                bitmap = null;
            }

        }

        return bitmap;
    }

    /**
     * Starts from the fixed text "FUNCTION APP", which is returned unchanged when context or
     * package name is null.
     */
    private String getAppLabel(final Context context, final PackageManager packageMgr, final String appUri) {

        String appLabel = "FUNCTION APP";

        if (context != null && appUri != null) {

            final PackageManager manager = packageMgr == null ? context.getPackageManager() : packageMgr;

            //PACKAGE PHONE
            if (!appUri.equals("com.android.phone")) {

                try {
                    appLabel = manager.getApplicationLabel(manager.getApplicationInfo(appUri, PackageManager.GET_META_DATA)).toString();

                } catch (PackageManager.NameNotFoundException e) {
                    // If the package is not installed the raw package name becomes the label, so
                    // the title is never empty for a non-null uri.
                    appLabel = appUri;
                }

            } else {
                appLabel = context.getString(2131231164);
            }
        }

        return appLabel;
    }

    //**********************************
        //    CUSTOM FLAG SUMMARY
    //**********************************

    public String createFunctionCustomFlagSummary(final Context context, final Toggle model) {

        // Returns null for a null context or model, and also when the toggle reports no custom
        // setting.
        if (context == null || model == null) return null;

        if (model.isCustomSetting()) {

            ////////////////////////////////
            //     CUSTOM STATUS SUMMARY
            String statusSummary = null;
            int functionType = model.isFunctionType();

            // Types that are custom settings but not listed here, such as 1001, 1002 and 1018,
            // leave statusSummary null and can only get the toast text below.
            switch (functionType) {

                case 1009:
                case 1013:
                case 1021:
                case 1024:
                case 1036:
                case 1071:
                case 1076:

                    // These types describe their custom flag with a fixed spinner label chosen in
                    // getCustomFlagSpinnerSummary.
                    statusSummary = getCustomFlagSpinnerSummary(context, functionType, model.customFlg);

                    break;

                case 1026:

                    // From 5 up the flag is shown as a label followed by its number, for example
                    // customFlg 7 gives "label 7"; lower values use the spinner labels.
                    if (model.customFlg >= 5) {
                        statusSummary = context.getString(2131230993) + " " + model.customFlg;
                    } else {
                        statusSummary = getCustomFlagSpinnerSummary(context, functionType, model.customFlg);
                    }

                    break;

                case 1043:
                case 1044:
                case 1045:
                case 1046:
                case 1047:
                case 1048:

                    // Volume types always show a label plus the raw flag value, for example 12
                    // gives "label 12".
                    statusSummary = context.getString(2131230996) + " " + model.customFlg;
                    break;

            }

            /////////////////////////////////
            //     CUSTOM TOAST SETTING

            if (hasToastSettingToggle(functionType)) {

                // With no status text the toast string stands alone; otherwise it is added in
                // parentheses, for example "label 7 (toast text)".
                if (model.isToastForCustomToggle()) {
                    statusSummary = statusSummary == null ? context.getString(2131231584) : statusSummary + " (" + context.getString(2131231584) + ")";
                } else {
                    statusSummary = statusSummary == null ? context.getString(2131231583) : statusSummary + " (" + context.getString(2131231583) + ")";
                }
            }

            return statusSummary;
        }

        return null;
    }

    /**
     * Returns an empty string for a null context or for any value that has no label, never null.
     */
    public String getCustomFlagSpinnerSummary(final Context context, final int functionType, final int customValue) {

        if (context == null) {
            return "";
        }

        switch (functionType) {

            case 1026:

                //values from 5 up are seek levels
                if (customValue >= 5) {
                    return context.getString(2131231590);
                }

                // Only -3 to 1 have labels; 2, 3, 4 and values below -3 fall through to the empty
                // string.
                switch (customValue) {

                    case -3:

                        return context.getString(2131231587);

                    case -2:

                        return context.getString(2131231589);

                    case -1:

                        return context.getString(2131231588);

                    case 0:

                        return context.getString(2131231585);

                    case 1:

                        return context.getString(2131231586);

                    default:
                        break;
                }

                break;

            case 1036:

                // Type 1036 accepts -2 to 3; any other value returns an empty string.
                switch (customValue) {

                    case -2:

                        return context.getString(2131231594);

                    case -1:

                        return context.getString(2131231592);

                    case 0:

                        return context.getString(2131231593);

                    case 1:

                        return context.getString(2131231591);

                    case 2:

                        return context.getString(2131231595);

                    case 3:

                        return context.getString(2131231596);

                    default:

                        break;
                }

                break;

            default:
                // Every other type, including the spinner types in the summary method, uses labels
                // for 0, 1 and 2 only.
                switch (customValue) {

                    case 0:

                        return context.getString(2131231598);

                    case 1:

                        return context.getString(2131231599);

                    case 2:

                        return context.getString(2131231597);

                    default:

                        break;
                }

                break;
        }

        return "";
    }

    //**********************************
    //      CUSTOM TOAST SETTING
    //**********************************

    public boolean hasToastSettingToggle(final int functionType) {

        switch (functionType) {

            case 1001:
            case 1002:
            case 1009:
            case 1013:
            case 1018:
            case 1021:
            case 1024:
            case 1026:
            case 1036:
            case 1043:
            case 1044:
            case 1045:
            case 1046:
            case 1047:
            case 1048:
            case 1071:
            case 1076:

                return true;

            default:
                return false;
        }
    }

    //**********************************
    //           COMMON FRAME
    //**********************************

    private int defStroke = -1;
    private int defCornerRadius = -1;

    public int getDefStroke(Context context) {

        if (defStroke == -1) {
            defStroke = context.getResources().getDimensionPixelSize(2131296418);
        }

        return defStroke;
    }

    public int getDefCornerRadius(Context context) {

        if (defCornerRadius == -1) {
            defCornerRadius = context.getResources().getDimensionPixelSize(2131296417);
        }

        return defCornerRadius;
    }

    /**
     * Builds a new drawable on each call with the cached stroke width and the given stroke color;
     * BACKGROUND_RECT also uses the cached corner radius, and any other style returns null.
     */
    public Drawable createShortCutViewBackGround(final Context context, final int style, final int strokeColor) {

        GradientDrawable gd = null;

        switch (style){

            case BACKGROUND_CIRCLE:
                gd = DrawableHelper.createCircleDrawable(0, getDefStroke(context), strokeColor);
                break;

            case BACKGROUND_RECT:
                gd = DrawableHelper.createRectDrawable(0, getDefStroke(context), strokeColor, getDefCornerRadius(context));
                break;

            default:
                break;
        }


        return gd;
    }

}
