/*
 * Builds a bottom sheet that edits how one toggle's list row looks. newInstance copies the toggle
 * into the arguments. setUpCustomLayout then inflates a preview row chosen by the toggle's view
 * type and keeps its parts in fields. It wires one checkbox per appearance flag, each shown only
 * for the function types its gate allows. A click writes the flag through ToggleViewHelper into
 * the inherited extra or style value, reads it back to set the checkbox, and refreshes only the
 * preview part that flag controls. The preview fields are shared between setUpPrev and the click
 * handlers, so setUpPrev has to run before any handler can fire.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.uniuni.supportbottomsheet.SupportUIBottomSheet;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Bottom sheet that edits how a toggle's row looks. Each checkbox flips one flag, stored in extra
 * or in style, then refreshes the matching part of the preview.
 */
public class ToggleDetailViewSettingFragmentSheet extends AbsToggleSettingFragmentSheet {

    /**
     * Assigned only when the seek preview is built and its summary text exists. updateSeek drives
     * its indicator popup.
     */
    private DiscreteSeekBar seekBar = null;
    /**
     * Looked up in every preview kind through initBasePrev. Its visibility follows the title flag.
     */
    private TextView titleView = null;
    /**
     * Assigned only by the default preview branch. updateSubText hands it to the helper together
     * with the current style.
     */
    private TextView subTextView = null;
    /**
     * Assigned only in the view-type 50 branch. In the other branches it stays null when
     * updateSwitch passes it on.
     */
    private SwitchCompat switchCompat = null;
    /**
     * The seek row's value text. It mirrors the preview bar, and its visibility follows the
     * summary flag.
     */
    private TextView summaryView = null;
    /**
     * Bound only for function types where hasIcon holds, so it stays null for 1033, 1034 and 1035.
     */
    private ImageView iconView = null;
    /**
     * May be null when the inflated row has no divider. updateDividerView then does nothing.
     */
    private View dividerView = null;
    /**
     * updateSeek toggles seekUp and seekDown together. A change takes effect only if both were
     * found.
     */
    private View seekUp = null;
    private View seekDown = null;


    /**
     * Uses the same argument keys as the shortcut sheet. "iconByte" is omitted when the toggle has
     * none.
     */
    public static ToggleDetailViewSettingFragmentSheet newInstance(Context context, String title, Toggle item, int position){

        // The sheet gets its state only through the arguments bundle built below.
        ToggleDetailViewSettingFragmentSheet frag = new ToggleDetailViewSettingFragmentSheet();

        // Besides the toggle's own fields, the bundle carries the dialog title, the label for the
        // positive button and the caller's list position.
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
        if (item.iconByte!=null)bundle.putByteArray("iconByte",item.iconByte);
        // The positive button is labelled with the save string.
        bundle.putInt("positiveRes", R.string.mbfree_save);
        bundle.putInt("adapterPosition", position);
        frag.setArguments(bundle);

        return frag;

    }


    /**
     * Layout that holds the checkboxes and the mbfree_prev_root frame that setUpPrev fills.
     */
    @Override
    public int getCustomLayoutResources() {
        return R.layout.mbfree_dialog_bottom_sheet_custom_view_layout;
    }

    /**
     * Only delegates to the parent, so nothing extra is saved. The preview fields are rebuilt
     * whenever the layout is set up again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }




    @Override
    public void setUpCustomLayout(Context context, View v, Bundle args){
        // The parent sets up its part of the layout before the preview and checkboxes are added.
        super.setUpCustomLayout(context, v, args);

        // The preview is built first so the view fields that the checkbox handlers refresh are
        // assigned. Every update method checks for null, so a preview without a given part just
        // skips it.
        if (v != null) {

            setUpPrev(v);

            // The switch checker's handler calls updateSwitch or updateSubText, which read
            // switchCompat and subTextView, so those must already be assigned by setUpPrev.
            setUpSwitchAndRingSwitchChecker(v);

            setUpTitleChecker(v);

            setUpIconChecker(v);

            setUpSummaryChecker(v);

            setUpDividerChecker(v);

            setUpSeekIndicatorChecker(v);

            setUpSeekUpDownChecker(v);

        }

    }


    @Override
    public void setUpBuilder(Bundle args, SupportUIBottomSheet.Builder builder) {
        super.setUpBuilder(args, builder);
        // The sheet header shows the same drawable that setIconImageView later puts into the
        // preview.
        builder.icon(getIcon());

    }



    /**
     * Shows the icon checkbox and keeps it in step with the icon flag in extra.
     */
    private void setUpIconChecker(View v){

        // Shown only when hasIcon holds, matching initBasePrev, which binds iconView only in that
        // case.
        if (hasIcon(isFunctionType())) {
            CheckedTextView tx = (CheckedTextView) v.findViewById(R.id.mbfree_setting_check_icon);
            if (tx != null) {
                tx.setVisibility(View.VISIBLE);
                // The initial check state comes from the stored extra, not from the preview.
                tx.setChecked(isViewIconEnable());
                tx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CheckedTextView) {
                            ((CheckedTextView) v).setChecked(setViewIconEnable(!isViewIconEnable()));
                            // Hides or shows the preview icon to match the flag just stored.
                            updateIconView();
                        }
                    }
                });
            }
        }

    }

    /**
     * Unlike the other checkers, this one has no function-type gate, so every toggle gets a title
     * checkbox if the layout has one.
     */
    private void setUpTitleChecker(View v){

        CheckedTextView tx = (CheckedTextView)v.findViewById(R.id.mbfree_setting_check_title);
        if (tx != null){
            tx.setVisibility(View.VISIBLE);
            // Starts from the title flag currently packed into extra.
            tx.setChecked(isViewTitleEnable());
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckedTextView) {
                        ((CheckedTextView) v).setChecked(setViewTitleEnable(!isViewTitleEnable()));
                        // Applies the new flag to the preview title's visibility.
                        updateTitleView();
                    }
                }
            });

        }

    }

    /**
     * Shows the summary checkbox for seek types only.
     */
    private void setUpSummaryChecker(View v){

        // Tied to hasSeek, because the summary text exists only in the seek preview.
        if (hasSeek(isFunctionType())) {
            CheckedTextView tx = (CheckedTextView) v.findViewById(R.id.mbfree_setting_check_summary);
            if (tx != null) {
                tx.setVisibility(View.VISIBLE);
                tx.setChecked(isViewSummaryEnable());
                tx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CheckedTextView) {
                            ((CheckedTextView) v).setChecked(setViewSummaryEnable(!isViewSummaryEnable()));
                            // updateSeek reapplies all three seek flags, so the summary visibility
                            // changes while the other two stay as stored.
                            updateSeek();
                        }
                    }
                });
            }
        }

    }

    /**
     * Always offered when present, like the title checkbox. It toggles the divider flag in extra.
     */
    private void setUpDividerChecker(View v){
        CheckedTextView tx = (CheckedTextView)v.findViewById(R.id.mbfree_setting_check_divider);
        if (tx != null){
            tx.setVisibility(View.VISIBLE);
            tx.setChecked(isViewDividerEnable());
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckedTextView) {
                        ((CheckedTextView) v).setChecked(setViewDividerEnable(!isViewDividerEnable()));
                        updateDividerView();
                    }
                }
            });

        }
    }


    /**
     * Offered only for the function types listed in hasSwitchAndRingSwitch. Its flag lives in
     * style, not in extra.
     */
    private void setUpSwitchAndRingSwitchChecker(View v){

        if (hasSwitchAndRingSwitch(isFunctionType())){
            // Looked up only after the type check passes, so for other types the checkbox keeps
            // the layout's visibility.
            CheckedTextView tx = (CheckedTextView)v.findViewById(R.id.mbfree_setting_check_switch);
            if (tx != null){
                tx.setVisibility(View.VISIBLE);

                // Only 1049, 1050 and 1051 get a replaced label; the other types keep the layout's
                // text.
                switch (isFunctionType()) {
                    default:
                        break;
                    case 1049:
                    case 1050:
                    case 1051: {
                        tx.setText(getActivity().getString(2131231003));
                    }
                    break;
                }

                // The checked state is derived from the stored style alone.
                tx.setChecked(isSwitchAndRingSwitchEnable());
                tx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CheckedTextView) {
                            ((CheckedTextView) v).setChecked(setSwitchAndRingSwitchEnable(!isSwitchAndRingSwitchEnable()));

                            // The listed types redraw switchCompat. All others, 1049–1051
                            // included, restyle subTextView instead. This list and
                            // hasSwitchAndRingSwitch must change together.
                            switch (isFunctionType()){
                                default:{
                                    updateSubText();
                                }
                                break;
                                case 1008:
                                case 1012:
                                case 1017:
                                case 1019:
                                case 1020:
                                case 1023:
                                case 1027:
                                case 1057:
                                case 1070:
                                case 1075:
                                {
                                    updateSwitch();
                                }
                                break;

                            }


                        }
                    }
                });
            }
        }

    }


    /**
     * Part of the seek trio gated by hasSeek. It toggles whether the up and down arrows are shown.
     */
    private void setUpSeekUpDownChecker(View v){
        if (hasSeek(isFunctionType())) {
            CheckedTextView tx = (CheckedTextView) v.findViewById(R.id.mbfree_setting_check_up_down);
            if (tx != null) {
                tx.setVisibility(View.VISIBLE);
                // Starts from the up/down flag currently packed into extra.
                tx.setChecked(isSeekUpDownEnable());
                tx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CheckedTextView) {
                            ((CheckedTextView) v).setChecked(setSeekUpDownEnable(!isSeekUpDownEnable()));
                            updateSeek();
                        }
                    }
                });
            }
        }
    }

    /**
     * Part of the seek trio. It toggles the seek bar's indicator popup through the indicator flag
     * in extra.
     */
    private void setUpSeekIndicatorChecker(View v){
        if (hasSeek(isFunctionType())) {
            CheckedTextView tx = (CheckedTextView) v.findViewById(R.id.mbfree_setting_check_seek);
            if (tx != null) {
                tx.setVisibility(View.VISIBLE);
                // Starts from the indicator flag currently packed into extra.
                tx.setChecked(isSeekIndicatorEnable());
                tx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof CheckedTextView) {
                            ((CheckedTextView) v).setChecked(setSeekIndicatorEnable(!isSeekIndicatorEnable()));
                            updateSeek();
                        }
                    }
                });
            }
        }
    }


    /* ========================= prev ===================================*/

    private boolean initBasePrev(View v){
        // Finds the parts that every preview kind shares: title, icon and divider.
        boolean result = false;
        if (v != null) {
            View vv = v.findViewById(android.R.id.text1);
            // Bound only when the view is a TextView. Otherwise titleView keeps its earlier value.
            if (vv != null && vv instanceof TextView) {
                titleView = (TextView) vv;
            }

            // For types without an icon, iconView is never bound, so any icon in the layout is
            // left untouched.
            if (hasIcon(isFunctionType())) {

                vv = v.findViewById(android.R.id.icon1);
                if (vv != null && vv instanceof ImageView) {
                    iconView = (ImageView) vv;
                }
            }

            // Always reassigned, so a layout without a divider sets dividerView back to null.
            dividerView = v.findViewById(R.id.mbfree_preference_divider);

            // True whenever a view was inflated, even if none of the parts above were found.
            result = true;
        }
        return result;
    }

    /**
     * The placeholder text in the default branch is a fixed string, not a resource.
     */
    @SuppressLint("SetTextI18n")
    public void setUpPrev(View v){

        // Without a FrameLayout at mbfree_prev_root, no preview is built and every view field
        // stays null, so each update method does nothing.
        View prevRoot = v.findViewById(R.id.mbfree_prev_root);
        if (prevRoot != null && prevRoot instanceof FrameLayout) {
            FrameLayout pv = (FrameLayout) prevRoot;
            pv.setVisibility(View.VISIBLE);

            // Holds the inflated row until it is added to pv at the end.
            View prev = null;
            // The view type picks the preview layout: 100 seek row, 110 ringer row, 50 switch row,
            // anything else the base container.
            int viewType = Toggle.isViewType(isFunctionType());
            // Example: a type whose view type is 100 gets the seek row plus the summary, arrow and
            // bar fields. A type mapped to any unlisted value falls to the default base container
            // with subTextView.
            switch (viewType){
                case 100:{
                    // Inflated with attachToRoot false so the row can be configured before
                    // pv.addView attaches it.
                    prev = getActivity().getLayoutInflater().inflate(R.layout.mbfree_toggle_list_seek_view ,pv, false);
                    if (initBasePrev(prev)){
                        // The seek row's second text view serves as the value summary. The arrows
                        // and the bar are looked up only if it exists.
                        summaryView = (TextView)prev.findViewById(android.R.id.text2);
                        if (summaryView != null){

                            seekUp = prev.findViewById(R.id.mbfree_seek_up);
                            seekDown = prev.findViewById(R.id.mbfree_seek_down);

                            // Icons are set only when both arrows are ImageViews. Their visibility
                            // is still handled by updateSeek.
                            if (seekUp != null && seekUp instanceof ImageView
                                    &&
                                    seekDown != null && seekDown instanceof ImageView)
                            ToggleViewHelper.getInstance().setSeekViewUpDownIcons(
                                    getActivity(),
                                    (ImageView) seekUp, (ImageView) seekDown
                            );

                            // The bar is cast and used without a null check, so
                            // mbfree_toggle_list_seek_view must contain mbfree_seek.
                            seekBar = (DiscreteSeekBar) prev.findViewById(R.id.mbfree_seek);
                            // The preview bar runs from 0 to 100 and starts at 50, with the
                            // summary text mirroring it. Nothing moved here is stored.
                            seekBar.setMin(0);
                            seekBar.setMax(100);
                            seekBar.setProgress(50);
                            summaryView.setText(String.valueOf(50));
                            // Moving the bar only rewrites the summary text. Nothing is sent to
                            // the stored toggle.
                            seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                                @Override
                                public void onProgressChanged(final DiscreteSeekBar seekBar, final int value, boolean fromUser) {
                                    // The field is read at call time, so the check covers any
                                    // later change to summaryView.
                                    if (summaryView != null){
                                        summaryView.setText(String.valueOf(value));
                                    }
                                }


                                @Override
                                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                                }
                            });
                        }
                        // Applies the current summary, up/down and indicator flags to the freshly
                        // built seek row.
                        updateSeek();
                    }else return;
                }
                break;
                case 110:{
                    // Ringer types get a row with three frames and icons. No ringer-specific field
                    // is kept, so no checkbox updates them later.
                    prev = getActivity().getLayoutInflater().inflate(R.layout.mbfree_toggle_list_ring_view,pv, false);
                    if (initBasePrev(prev)){
                        // The three icon views are looked up and cast inline and passed to the
                        // helper as found.
                        ToggleViewHelper.getInstance().setRingerViewIcons(
                                getActivity(),
                                (ImageView)prev.findViewById(R.id.mbfree_ringer_silent),
                                (ImageView)prev.findViewById(R.id.mbfree_ringer_vibrate),
                                (ImageView)prev.findViewById(R.id.mbfree_ringer_sound)
                        );
                        // Which ringer frames are used depends on the function type.
                        ToggleViewHelper.getInstance().setRingerViewFrames(
                                isFunctionType(),
                                prev.findViewById(R.id.mbfree_ringer_frame_silent),
                                prev.findViewById(R.id.mbfree_ringer_frame_vibrate),
                                prev.findViewById(R.id.mbfree_ringer_frame_sound)
                        );
                    }else return;
                }
                break;
                case 50:{
                    // Switch-type rows keep their SwitchCompat so the switch checkbox can restyle
                    // it.
                    prev = getActivity().getLayoutInflater().inflate(R.layout.mbfree_toggle_list_switch_view,pv, false);
                    if (initBasePrev(prev)){
                        switchCompat = (SwitchCompat)prev.findViewById(R.id.mbfree_toggle_base_switch);
                        // Applies the current style to the freshly found switch before it is
                        // shown.
                        updateSwitch();
                    }else return;
                }
                break;
                default:{

                    // Fallback row for every view type other than 100, 110 and 50.
                    prev = getActivity().getLayoutInflater().inflate(R.layout.mbfree_toggle_base_container,pv, false);
                    if (initBasePrev(prev)){
                        // Used without a null check right after, so the base container must have a
                        // second text view.
                        subTextView = (TextView)prev.findViewById(android.R.id.text2);
                        // Placeholder text for the preview, set before the style is applied to it.
                        subTextView.setText("MUSIC TITLE");
                        // Styles the sub text from the current function type and style.
                        updateSubText();
                    }else return;

                }
                break;

            }


            // Common steps for every view type. Parts not found by initBasePrev are null and
            // skipped.
            if (iconView != null) {
                // Sets the drawable before updateIconView, so the image is in place even while
                // hidden and shows at once if the flag is turned on.
                setIconImageView(iconView);
                updateIconView();
            }

            if (titleView != null) {
                // The title shows the label from getViewLabel, and its visibility then follows the
                // title flag.
                titleView.setText(getViewLabel());
                updateTitleView();
            }

            // Null-safe, so rows without a divider pass through unchanged.
            updateDividerView();

            // Added only after all setup. The early returns above leave pv visible but without a
            // preview.
            pv.addView(prev);

        }

    }

    /**
     * Called once at build time and again after each title checkbox click.
     */
    private void updateTitleView(){
        if (titleView != null){
            titleView.setVisibility(isViewTitleEnable() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * summaryView, seekUp, seekDown and seekBar are assigned only by the seek preview, hence each
     * null check.
     */
    private void updateSeek(){
        // GONE rather than INVISIBLE, so a hidden summary frees its space in the row.
        if (summaryView != null){
            summaryView.setVisibility(isViewSummaryEnable() ? View.VISIBLE : View.GONE);
        }


        // Both arrows must exist. Otherwise neither is changed, so they always share one
        // visibility.
        if (seekUp != null && seekDown != null){
            if (isSeekUpDownEnable()){
                seekUp.setVisibility(View.VISIBLE);
                seekDown.setVisibility(View.VISIBLE);
            }else{
                seekUp.setVisibility(View.GONE);
                seekDown.setVisibility(View.GONE);
            }

        }

        if (seekBar != null){
            // Only the popup indicator is switched. The bar itself stays visible.
            seekBar.setIndicatorPopupEnabled(isSeekIndicatorEnable());
        }

    }

    /**
     * Same rule as the title: GONE when the icon flag is off.
     */
    private void updateIconView(){
        if (iconView != null) {
            iconView.setVisibility(isViewIconEnable() ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The divider follows the flag in extra, the same way as title and icon.
     */
    private void updateDividerView(){
        if (dividerView != null) {
            dividerView.setVisibility(isViewDividerEnable() ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Passes the function type too, so the helper can style the sub text per type.
     */
    private void updateSubText(){
        ToggleViewHelper.getInstance().setDefaultViewStyle(isFunctionType(), subTextView, getStyle());
    }

    /**
     * Depends only on the stored style, which setSwitchAndRingSwitchEnable rewrites.
     */
    private void updateSwitch(){
        ToggleViewHelper.getInstance().setSwitchViewStyle(switchCompat, getStyle());
    }

    /* ========================= prev ===================================*/


    /* ========================= enable check ===================================*/

    public boolean isSwitchAndRingSwitchEnable(){
        // Unlike the other flags, this one is read from style, not from extra.
        return ToggleViewHelper.getInstance().isSwitchAndRingSwitchEnable(getStyle());
    }

    /**
     * Example: a click on an unchecked box passes true, updateStyle stores 2501, and the returned
     * value is what the helper reads back from 2501.
     */
    public boolean setSwitchAndRingSwitchEnable(boolean enable){
        // Enabling stores style 2501, disabling stores 2500. The result is read back from the
        // stored style.
        updateStyle(enable ? 2501 : 2500);
        return isSwitchAndRingSwitchEnable();
    }

    /**
     * Reads the title bit from the current extra through the helper.
     */
    public boolean isViewTitleEnable(){
        return ToggleViewHelper.getInstance().isViewTitleEnable(getExtra());
    }

    public boolean setViewTitleEnable(boolean enable){
        // The view flags are packed into extra. The helper returns the new extra, which
        // updateExtra stores, and the flag is then read back.
        updateExtra(ToggleViewHelper.getInstance().setViewTitleEnable(getExtra(), enable));
        // Reading back means the checkbox shows the stored value, whatever the helper made of the
        // request.
        return isViewTitleEnable();
    }

    /**
     * Reads the icon flag from the current extra.
     */
    public boolean isViewIconEnable(){
        return ToggleViewHelper.getInstance().isViewIconEnable(getExtra());
    }

    /**
     * Same write-then-read pattern as setViewTitleEnable, on the icon flag.
     */
    public boolean setViewIconEnable(boolean enable){
        updateExtra(ToggleViewHelper.getInstance().setViewIconEnable(getExtra(), enable));
        return isViewIconEnable();
    }



    /**
     * Reads the summary flag, which only seek previews display.
     */
    public boolean isViewSummaryEnable(){
       return ToggleViewHelper.getInstance().isViewSummaryEnable(getExtra());
    }

    /**
     * Stores the summary flag into extra and returns the stored result.
     */
    public boolean setViewSummaryEnable(boolean enable){
        updateExtra(ToggleViewHelper.getInstance().setViewSummaryEnable(getExtra(), enable));
        return isViewSummaryEnable();
    }


    /**
     * Reads the divider flag from the current extra.
     */
    public boolean isViewDividerEnable(){
        return ToggleViewHelper.getInstance().isViewDividerEnable(getExtra());
    }

    /**
     * Stores the divider flag into extra and returns it as stored.
     */
    public boolean setViewDividerEnable(boolean enable){
        updateExtra(ToggleViewHelper.getInstance().setViewDividerEnable(getExtra(), enable));
        return isViewDividerEnable();
    }


    /**
     * Reads whether the seek bar's indicator popup should be enabled.
     */
    public boolean isSeekIndicatorEnable(){
        return ToggleViewHelper.getInstance().isSeekIndicatorEnable(getExtra());
    }

    /**
     * Stores the indicator flag into extra and reads it back for the checkbox.
     */
    public boolean setSeekIndicatorEnable(boolean enable){
        updateExtra(ToggleViewHelper.getInstance().setSeekIndicatorEnable(getExtra(), enable));
        return isSeekIndicatorEnable();
    }


    /**
     * Reads whether the up and down arrows should be shown.
     */
    public boolean isSeekUpDownEnable(){
        return ToggleViewHelper.getInstance().isSeekUpDownEnable(getExtra());
    }

    /**
     * Stores the arrow flag into extra and reads it back for the checkbox.
     */
    public boolean setSeekUpDownEnable(boolean enable){
        updateExtra(ToggleViewHelper.getInstance().setSeekUpDownEnable(getExtra(), enable));
        return isSeekUpDownEnable();
    }


    /* ========================= enable check ===================================*/

    protected void setIconImageView(ImageView v){
        // Uses getIcon, the same source the sheet header uses. Null views are ignored.
        if (v != null){
            v.setImageDrawable(getIcon());
        }
    }


    /**
     * Types offering the switch checkbox. It must cover the case list in the click handler, plus
     * 1049–1051.
     */
    public boolean hasSwitchAndRingSwitch(int functionType){
        // Types not listed return false, so no switch checkbox is offered for them.
        boolean result = false;
        switch (functionType){
            case 1008:
            case 1012:
            case 1017:
            case 1019:
            case 1020:
            case 1023:
            case 1027:
            case 1049:
            case 1050:
            case 1051:
            case 1057:
            case 1070:
            case 1075:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Gates the summary, indicator and up/down checkboxes together.
     */
    public boolean hasSeek(int functionType){
        // Any type outside these seven hides the summary, indicator and up/down checkboxes.
        boolean result = false;
        switch (functionType){
            case 1025:
            case 1037:
            case 1038:
            case 1039:
            case 1040:
            case 1041:
            case 1042:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Defaults to true; only 1033, 1034 and 1035 have no icon.
     */
    public boolean hasIcon(int functionType){
        // Example: hasIcon(1034) is false, so the icon checkbox stays hidden and initBasePrev
        // leaves iconView unbound.
        boolean result = true;
        switch (functionType){
            case 1033:
            case 1034:
            case 1035:
                result = false;
                break;
        }
        return result;
    }



}
