/*
 * Builds a bottom-sheet dialog for editing how a toggle's shortcut looks. newInstance copies the
 * toggle's fields into the argument bundle, and the overridden setup hooks hand that bundle to the
 * superclass before adding a style spinner and an icon preview. Choosing a spinner entry maps its
 * position to a style code, passes it to updateStyle, then redraws the preview background. The
 * iconView field is filled while the preview is set up and read by updateIconView, which does
 * nothing until it is set.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.util.DrawableHelper;
import asia.uniuni.supportbottomsheet.SupportUIBottomSheet;

public class ToggleDetailShortCutViewSettingFragmentSheet extends AbsToggleSettingFragmentSheet {

    /**
     * Snapshots the toggle into arguments so the sheet can be rebuilt from the bundle alone;
     * "adapterPosition" keeps the caller's list position, and "positiveRes" supplies the save
     * label resource.
     */
    public static ToggleDetailShortCutViewSettingFragmentSheet newInstance(Context context, String title, Toggle item, int position){

        ToggleDetailShortCutViewSettingFragmentSheet frag = new ToggleDetailShortCutViewSettingFragmentSheet();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("primaryId", item.getDbId());
        bundle.putString("toggleName", item.getName(context));
        bundle.putString("toggleViewName", item.getNameForView(context));
        bundle.putInt("functionType",item.isFunctionType());
        bundle.putString("functionUri",item.functionUri);
        bundle.putInt("extraIcon",item.extraIcon);
        bundle.putInt("extraIcon_layer",item.extraIcon_layer);
        bundle.putInt("style",item.style);
        bundle.putInt("extraStyle",item.extraStyle);
        bundle.putInt("extra",item.extra);
        bundle.putInt("customFlg",item.customFlg);
        bundle.putInt("functionDbId",item.functionDbId);
        // The "iconByte" key is absent when the toggle has no icon bytes, so anything reading it
        // must allow for a missing entry.
        if (item.iconByte!=null)bundle.putByteArray("iconByte",item.iconByte);
        bundle.putInt("positiveRes", R.string.mbfree_save);
        bundle.putInt("adapterPosition", position);
        frag.setArguments(bundle);

        return frag;

    }

    /**
     * Preview icon; stays null until setUpPrev inflates the preview and finds android.R.id.icon1,
     * and spinner callbacks before that leave the preview untouched.
     */
    private ImageView iconView = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void setUpBuilder(Bundle args, SupportUIBottomSheet.Builder builder) {
        super.setUpBuilder(args, builder);
        builder.icon(getIcon());

    }


    @Override
    public int getCustomLayoutResources() {
        return R.layout.mbfree_dialog_bottom_sheet_custom_shortcut_layout;
    }

    @Override
    public void setUpCustomLayout(Context context, View v, Bundle args){
        super.setUpCustomLayout(context, v, args);

        if (v != null){

            //style setting
            int styleSetting_id = R.id.mbfree_shortcut_style_container;
            int[] setting = hasStyleSettingToggle();
            // The container is shown and the spinner wired only when a style list exists and the
            // container is in the layout; otherwise it keeps its layout-defined visibility.
            if (setting != null) {
                View spinnerRoot = v.findViewById(styleSetting_id);
                if (spinnerRoot != null){
                    spinnerRoot.setVisibility(View.VISIBLE);
                    setUpSpinner(v, setting);
                }
            }

            // The preview is built whether or not the style spinner was set up.
            setUpPrev(v);

        }

    }


    private void setUpSpinner(View v, final int[] setting){
        Spinner spinner = (Spinner)v.findViewById(R.id.spinner);

        if (spinner != null && setting != null) {

            int pos = 0;
            Context context = getActivity().getApplicationContext();
            String[] value = new String[setting.length];

            // Builds one label per style code and finds the current style's index; if the current
            // style is not in the list, pos stays 0 and the first entry is preselected. Example:
            // style 2503 gives pos 1.
            int style = getStyle();
            for(int i = 0; i < setting.length; i++){
                value[i] = createStyleSettingToggleSummary(context, setting[i]);
                if (setting[i] == style)pos = i;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.mbfree_spinner_item, value);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {
                    // Spinner positions index setting directly, because the adapter labels were
                    // built in the same order.
                    int now = setting[position];
                    updateStyle(now);
                    updateIconView();
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {}
            });

            // The listener is attached first, so this initial selection may also trigger
            // onItemSelected and re-apply the style, or switch to the first style when the current
            // one was not found.
            spinner.setSelection(pos);

        }

        TextView tx = (TextView)v.findViewById(R.id.mbfree_shortcut_style_desc);
        if (tx != null){
            // The description is set even when no spinner was found.
            tx.setText("STYLE");
        }
    }






/* ========================= prev ===================================*/

    private boolean initBasePrev(View v){
        // Reports success whenever the view exists, even if icon1 is missing and iconView ends up
        // null; callers check iconView separately.
        boolean result = false;
        if (v != null) {
            iconView = (ImageView) v.findViewById(android.R.id.icon1);
            result = true;
        }
        return result;
    }


    public void setUpPrev(View v){

        View prevRoot = v.findViewById(R.id.mbfree_prev_root);
        // The instanceof test also rejects null.
        if (prevRoot != null && prevRoot instanceof FrameLayout) {
            FrameLayout pv = (FrameLayout) prevRoot;
            pv.setVisibility(View.VISIBLE);

                // Inflated against pv for its layout params but not attached; it is added below
                // only when initialisation succeeds.
                View prev = getActivity().getLayoutInflater().inflate(R.layout.mbfree_toggle_short_cut_view, pv, false);
                if (initBasePrev(prev)) {

                    if (iconView != null) {
                        // The icon drawable goes in the foreground and updateIconView draws the
                        // style-shaped background behind it.
                        setIconImageView(iconView);
                        updateIconView();
                    }

                    pv.addView(prev);
                }

        }

    }

/* ========================= prev ===================================*/


    private void updateIconView(){
        if (iconView != null) {
            // The background shape follows the current style, drawn in opaque gray: lighter on a
            // dark theme, darker on a light one.
            DrawableHelper.setBackgroundDrawableCompat(
                    iconView,
                    ToggleViewHelper.getInstance().createShortCutViewBackGround(
                            getActivity(), getStyle(), (isDarkTheme() ? 0xFFBDBDBD : 0xFF757575)
                    ));
        }
    }

    protected void setIconImageView(ImageView v){
        if (v != null){
            v.setImageDrawable(getIcon());
        }
    }


/* ========================= base style setting ===================================*/

    public int[] hasStyleSettingToggle(){

        // The order of these codes fixes the spinner order and the labels chosen in
        // createStyleSettingToggleSummary.
        int[] result = new int[]{
                2501,
                2503,
                2504
        };

        return result;

    }


    public String createStyleSettingToggleSummary(Context context, int style){
        if (context != null) {

            // Unknown codes fall through to the break and return an empty string, as does a null
            // context; for example, 2504 yields the teardrop label.
            switch (style) {
                default: {
                }
                break;
                case 2501: {
                    return context.getString(R.string.mbfree_shortcut_style_square);
                }
                case 2503: {
                    return context.getString(R.string.mbfree_shortcut_style_circle);
                }
                case 2504: {
                    return context.getString(R.string.mbfree_shortcut_style_teardrop);
                }
            }

        }
        return "";
    }

/* ========================= base style setting ===================================*/






}
