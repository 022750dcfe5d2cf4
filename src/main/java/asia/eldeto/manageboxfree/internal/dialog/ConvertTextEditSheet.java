/*
 * A bottom sheet for editing a text template that holds #…# tokens, with a live preview and tabbed
 * lists of preset tokens to insert at the cursor. The factory methods put the start text, a
 * primary id and, for the notification variant, a line limit and a no-date flag into the
 * arguments. setUpBuilder reads the flags, and setUpCustomLayout wires the editor, preview, OK
 * button and preset pager. Every edit is written back into the arguments under "editText" and
 * rendered through StatusManager.replaceStatusText. On OK the sheet reports its tag, primary id,
 * arguments and final text to a listener that is resolved when it is shown.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.SupportTintHelper;
import asia.uniuni.supportbottomsheet.SupportUIBottomFragmentSheet;
import asia.uniuni.supportbottomsheet.SupportUIBottomSheet;

import java.util.ArrayList;
import java.util.List;

public class ConvertTextEditSheet extends SupportUIBottomFragmentSheet implements View.OnClickListener {

    private EditText mEdit;
    private TextView mPrevText;
    private onConvertEditDialogListener mCallbacks;
    /**
     * Preset tab identifiers. They are constant-valued finals, so getPresetTitle and getList can
     * use them as switch cases; their order in the preset arrays sets the tab order.
     */
    public final int CHOICE_TYPE_DATE = 1;
    public final int CHOICE_TYPE_EXTRA = 2;
    public final int CHOICE_TYPE_DEVICE = 3;
    /**
     * All three tabs; mPresetNonDate drops the date tab and is used when the "date" argument is
     * false.
     */
    public int[] mPresetDefault = new int[]{CHOICE_TYPE_DATE, CHOICE_TYPE_EXTRA, CHOICE_TYPE_DEVICE};
    public int[] mPresetNonDate = new int[]{CHOICE_TYPE_EXTRA, CHOICE_TYPE_DEVICE};
    /**
     * Stays true unless the arguments hold "date"; only newInstanceNotification sets it to false.
     */
    private boolean isDate = true;
    /**
     * Opaque id handed back unchanged in onConvertEditDialogResult; it is 0 when absent.
     */
    private int isPrimaryId = 0;

    public static String PRIMARY_ID = "PRIMARY_ID";

    /**
     * 0 means no line limit; both the Enter key listener and the TextWatcher only act when maxLine
     * > 0.
     */
    private int maxLine = 0;

    public ConvertTextEditSheet() {
    }

    /**
     * No "maxLine" or "date" key is stored, so this variant shows all three tabs and has no line
     * limit.
     */
    public static ConvertTextEditSheet newInstance(String edit, int primaryId) {
        ConvertTextEditSheet f = new ConvertTextEditSheet();
        Bundle args = new Bundle();
        args.putString("editText", edit);
        args.putInt(PRIMARY_ID, primaryId);
        f.setCancelable(true);
        f.setArguments(args);
        return f;
    }

    /**
     * Limits the text to maxLine lines, hides the date tab and always uses primary id 0.
     */
    public static ConvertTextEditSheet newInstanceNotification(String edit, int maxLine) {
        ConvertTextEditSheet f = new ConvertTextEditSheet();
        Bundle args = new Bundle();
        args.putString("editText", edit);
        args.putInt("maxLine", maxLine);
        args.putBoolean("date", false);
        args.putInt(PRIMARY_ID, 0);
        f.setCancelable(true);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getTheme() {
        return StatusManager.getInstance().isDarkTheme(getActivity())
                ? R.style.Theme_U_BottomSheetDialog
                : R.style.Theme_U_BottomSheetDialog_Light;
    }

    /**
     * Only delegates. The current text survives recreation because afterTextChanged keeps it in
     * the arguments Bundle, which the fragment framework restores.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public int getCustomLayoutResources() {
        return R.layout.footer_customview_convert_edittext;
    }

    @Override
    public View getCustomView(Context context, LayoutInflater inflater) {
        View v = inflater.inflate(getCustomLayoutResources(), null);
        // Passes the fragment arguments, which carry the start text, line limit and flags.
        if (v != null)
            setUpCustomLayout(context, v, getArguments());
        return v;
    }

    @Override
    public void setUpBuilder(Bundle args, SupportUIBottomSheet.Builder builder) {
        if(args != null) {
            if (args.containsKey("title")) {
                builder.title(args.getString("title"));
            }
            if (args.containsKey("date")) {
                isDate = args.getBoolean("date",true);
            }
            if (args.containsKey(PRIMARY_ID)) {
                isPrimaryId = args.getInt(PRIMARY_ID, 0);
            }
        }
        builder.headerEnable(false);
        super.setUpBuilder(args, builder);
    }

    @Override
    public void setUpSheet(Bundle args, SupportUIBottomSheet sheet) {
        super.setUpSheet(args, sheet);
        // Set after super.setUpSheet so this value wins: swiping down does not cancel, which
        // leaves the OK button as the way to deliver a result.
        sheet.setCanceledOnSwipeDown(false);
    }

    public void setUpClickView(Bundle args, View footer) {
        if (footer != null) {
            View positive = footer.findViewById(R.id.button_convert_positive);
            if(positive != null) {
                positive.setOnClickListener(this);
                // With arguments present the button label becomes button_ok; with null arguments
                // the label from the layout is kept.
                if (args != null && positive instanceof TextView) {
                    ((TextView)positive).setText(R.string.button_ok);
                }
            }
        }
    }

    public void setUpCustomLayout(Context context, View v, Bundle args) {
        mEdit = (EditText)v.findViewById(R.id.u_edit_text);
        mPrevText = (TextView)v.findViewById(R.id.convert_preview);
        if (mPrevText != null) {
            // Lets a long preview scroll inside its fixed area.
            mPrevText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        if (mEdit != null) {
            int c = getResources().getColor(R.color.edit_line_global_color);
            SupportTintHelper.setTint(mEdit, c, c);
            // The watcher is attached before the start text is set, so setText below runs
            // afterTextChanged and fills the preview at once.
            mEdit.addTextChangedListener(new TextWatcherListener());

            if (getArguments() != null) {
                if (getArguments().containsKey("editText")) {
                    mEdit.setText(getArguments().getString("editText"));
                }
                if (getArguments().containsKey("maxLine")) {
                    maxLine = getArguments().getInt("maxLine");
                    // setMaxLines only limits the visible height. The actual line cap is enforced
                    // by the key listener below and by TextWatcherListener.
                    mEdit.setMaxLines(maxLine);
                    mEdit.setEllipsize(null);
                    // Consumes Enter key-down once the text already has maxLine lines. For
                    // example, with maxLine 2 and two lines, Enter is swallowed. Text that arrives
                    // without key events, such as a paste, is caught by the watcher instead.
                    mEdit.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (maxLine > 0 && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                                int editTextLineCount = ((EditText)v).getLineCount();
                                if (editTextLineCount >= maxLine) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        }

        // The whole custom view serves as the footer searched for the OK button.
        setUpClickView(args, v);

        TabLayout mTab = (TabLayout)v.findViewById(R.id.tabLayout);
        ViewPager mPager = (ViewPager)v.findViewById(R.id.viewPager);

        if (mTab != null && mPager != null) {
            // If no preset page could be built, the adapter is null and both the tabs and the
            // pager are hidden.
            ConvertTextEditSheet.PresetPagerAdapter mPagerAdapter = generatePresetPagerAdapter(isDate ? mPresetDefault : mPresetNonDate);
            if (mPagerAdapter != null) {
                mPager.setAdapter(mPagerAdapter);
                mTab.setupWithViewPager(mPager);
            } else {
                mPager.setVisibility(View.GONE);
                mTab.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onShowDialog(View v, SupportUIBottomSheet sheet) {
        super.onShowDialog(v, sheet);
        // The listener is resolved only once the sheet shows, so an OK tap before that sends
        // nothing.
        setCallbackInit();
    }

    /**
     * Renders the template with its tokens replaced by live values from StatusManager.
     */
    private void onPrev(String s) {
        if (mPrevText != null) {
            mPrevText.setText(StatusManager.getInstance().replaceStatusText(getActivity(), s));
        }
    }

    private class TextWatcherListener implements TextWatcher
    {

        /**
         * Snapshot of the text taken before each change, so afterTextChanged can roll back an edit
         * that goes over the line cap.
         */
        private String textHolder;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textHolder = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (maxLine > 0) {
                int lineCount = mEdit.getLineCount();
                if (lineCount > maxLine) {
                    // The caret is read before setText, because setText resets the selection. It
                    // is moved one step back to sit before the rejected input.
                    int i = mEdit.getSelectionStart() - 1;
                    mEdit.setText(textHolder);
                    // Clamp the caret into the restored text. Example: caret 40 gives i = 39; if
                    // the restored text is 30 long, the caret goes to 30, the end.
                    if (i < 0) {
                        mEdit.setSelection(0);
                    } else if (i < mEdit.length()) {
                        mEdit.setSelection(i);
                    } else {
                        mEdit.setSelection(mEdit.length());
                    }

                    Toast.makeText(getActivity(), getString(R.string.config_over_line), Toast.LENGTH_SHORT).show();
                    // The nested call from setText has already stored and previewed the restored
                    // text, so nothing more is done here.
                    return;
                }
            }
            if (s != null) {
                // The arguments Bundle doubles as the live store, so the Bundle passed to the
                // listener also carries the latest text.
                getArguments().putString("editText", s.toString());
                onPrev(s.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the positive button is handled; the result is delivered before dismiss.
        switch (v.getId()) {
            case R.id.button_convert_positive:
                onDismissClick(v);
                dismiss();
                break;
        }
    }

    /**
     * Replaces the current selection with text, or inserts it at the caret when nothing is
     * selected.
     */
    public void onPresetChoiceChoice(String text) {
       if (mEdit != null) {
           // A missing selection reports -1, which is clamped to 0, so the text goes at the start.
           final int start = Math.max(mEdit.getSelectionStart(), 0);
           final int end = Math.max(mEdit.getSelectionEnd(), 0);

           // Insert the replacement text inline.
           mEdit.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
       }
    }

    /**
     * Does nothing when the editor or listener is missing; otherwise it sends the full current
     * text, not just the preview.
     */
    public void onDismissClick(View v) {
        if (mEdit != null && mCallbacks != null) {
            mCallbacks.onConvertEditDialogResult(getTag(), isPrimaryId ,getArguments(), mEdit.getText().toString());
        }
    }

    public interface onConvertEditDialogListener {
        void onConvertEditDialogResult(String tag,int primaryID, Bundle arg, String result);
    }

    /**
     * Builds one page per preset type, in the order given, and skips types whose RecyclerView
     * could not be built. Returns null when no page remains, which makes the caller hide the tabs.
     */
    public PresetPagerAdapter generatePresetPagerAdapter(int[] dataSet) {

        List<Pair<CharSequence, View>> viewList = new ArrayList<>();
        Context context = getActivity();

        for (int type : dataSet) {
            View v = generateRecyclerView(context, type);
            if (v != null) {
                viewList.add(Pair.create(getPresetTitle(type), v));
            }
        }

        return viewList.size() > 0 ? new PresetPagerAdapter(viewList) : null;
    }

    /**
     * An unknown type falls through to an empty title.
     */
    public CharSequence getPresetTitle(int presetType) {
        String p = "";
        switch (presetType) {
            case CHOICE_TYPE_DATE:
                p = getString(R.string.plugin_filter_title_custom_datetime);
                break;
            case CHOICE_TYPE_EXTRA:
                p = getString(R.string.plugin_filter_title_custom_format);
                break;
            case CHOICE_TYPE_DEVICE:
                p = getString(R.string.plugin_filter_title_device_config);
                break;
        }
        return p;
    }

    /**
     * Serves prebuilt views. Each page's key is its view, so isViewFromObject compares the view
     * with the key.
     */
    public class PresetPagerAdapter extends PagerAdapter {

        private final List<Pair<CharSequence, View>> views;

        public PresetPagerAdapter(List<Pair<CharSequence, View>> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is added as is; destroyItem removes it, so it has no parent when the
            // pager asks for it again.
            container.addView(views.get(position).second);
            return views.get(position).second;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return views.get(position).first;
        }
    }

    /**
     * Returns null without a context, which generatePresetPagerAdapter treats as a skipped page.
     */
    public RecyclerView generateRecyclerView(Context context, int presetType) {
        RecyclerView recyclerView;

        if (context == null) {
            recyclerView = null;
        } else {
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            //      LinearLayoutManager
            LinearLayoutManager mLinear = new LinearLayoutManager(getActivity());
            mLinear.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLinear);

            //      RecyclerView Adapter
            recyclerView.setAdapter(generatePresetAdapter(presetType));
        }

        return recyclerView;
    }

    private RecyclerView.Adapter generatePresetAdapter(int presetType) {
        // Needs an attached activity, because it reads the application context from getActivity().
        return new ConvertTextEditSheet.PresetAdapter(getActivity().getApplicationContext(), getList(presetType));
    }

    /**
     * Each pair is a visible label and the token text to insert. Some tokens carry a unit such as
     * MB, %, °C or V, which is inserted with them. An unknown type yields an empty list.
     */
    protected List<Pair<String, String>> getList(int presetType) {

        List<Pair<String, String>> data = new ArrayList<>();

        switch (presetType) {
            case CHOICE_TYPE_DATE:
                data.add(new Pair<>(getString(R.string.personal_custom_date), "#yyyy#/#MM#/#dd#"));
                data.add(new Pair<>(getString(R.string.personal_custom_date_2), "#yy#/#MM#/#dd#"));
                data.add(new Pair<>(getString(R.string.personal_custom_time), "#hh#:#m# #ap#"));
                data.add(new Pair<>(getString(R.string.personal_custom_time_2), "#h#:#m#"));
                data.add(new Pair<>(getString(R.string.personal_custom_time_3), "#hh#:#m#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_meridiem_upperhour), "#h#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_upperhour3), "#hhh#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_upperhour2), "#hh#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_upperhour4), "#hhhh#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_minute), "#m#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_minute2), "#mm#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_meridiem), "#ap#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_meridiem2), "#ap2#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_meridiem_7), "#ap3#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_meridiem_4), "#apex#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_year), "#yyyy#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_year2), "#yy#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_month), "#MM#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_day), "#dd#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_dayOfWeek3), "#EEEE#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_dayOfWeek2), "#EEE#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_dayOfWeek4), "#EEEEE#"));
                break;
            case CHOICE_TYPE_EXTRA:
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_active_free), "#mmff#MB"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_active_free2), "#mmffrr#%"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_active_use), "#mmuu#MB"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_active_use2), "#mmuurr#%"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_active_total), "#mmtt#MB"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_battery_percent), "#bb#%"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_battery_cel), "#bbttcc#°C"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_battery_far), "#bbttff#°F"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_battery_voltage), "#bbttvv#V"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_battery_charging_status), "#bbccd#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_battery_charging_power), "#bbcct#"));
                break;
            case CHOICE_TYPE_DEVICE:
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_free), "#iiff#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_free2), "#iiffrr#%"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_use), "#iiuu#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_use2), "#iiuurr#%"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_total), "#iitt#"));

                // External storage tokens are listed only when StatusManager reports external
                // storage as enabled.
                if (StatusManager.getInstance().getExternalStorageEnable(getContext(), false)) {
                    data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_ext_free), "#eeff#"));
                    data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_ext_free2), "#eeffrr#%"));
                    data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_ext_use), "#eeuu#"));
                    data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_ext_use2), "#eeuurr#%"));
                    data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_memory_ext_total), "#eett#"));
                }
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_display_width), "#ddeew#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_display_brightness), "#ddeeb#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_display_autoBrightness), "#ddeea#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_display_timeToSleep), "#ddeeg#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_display_rotation), "#ddees#"));
                // The density token is listed only when Env.isGINGERBREAD is true.
                if (Env.isGINGERBREAD)
                    data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_display_density), "#ddeed#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_display_refreshRate), "#ddeer#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_sound_status), "#ddss#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_softBar_status), "#ddbb#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_vol_ring), "#vvrr#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_vol_notice), "#vvnn#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_vol_alarm), "#vvaa#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_vol_music), "#vvmm#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_vol_voice), "#vvvv#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_vol_dtmf), "#vvss#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_data_on), "#bod#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_data_over), "#bot#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_wifi_ssid), "#wssid#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_wifi_bssid), "#wbssid#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_wifi_mac), "#wmac#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_wifi_ip), "#wip#"));
                data.add(new Pair<>(getString(R.string.plugin_filter_title_tag_wifi_networkID), "#wnid#"));
                break;
        }

        return data;
    }

    /**
     * Lists presets with no header or footer rows. A tap inserts the pair's token and the row
     * shows the pair's label.
     */
    public class PresetAdapter extends ArrayListAdapter<Pair<String, String>> {

        public PresetAdapter(Context context, List<Pair<String, String>> contentDataSet) {
            super(context, contentDataSet);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_single_android_text, parent, false);

            final PresetViewHolder vh = new PresetViewHolder(v);

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The position is read at tap time and NO_POSITION is ignored, so taps during
                    // a layout change do nothing. It is then mapped to a content index before the
                    // token (second) is inserted.
                    final int p = vh.getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION) {
                        final int cp = getContentPosition(p);
                        onPresetChoiceChoice(mContentDataSet.get(cp).second);
                    }
                }
            });

            return vh;
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, Pair<String, String> item, int position) {
            // Only PresetViewHolder rows are bound, and each shows its label (first).
            if (contentViewHolder instanceof ConvertTextEditSheet.PresetViewHolder) {
                if (((ConvertTextEditSheet.PresetViewHolder)contentViewHolder).mTextView != null) {
                    ((ConvertTextEditSheet.PresetViewHolder)contentViewHolder).mTextView.setText(item.first);
                }
            }
        }

        @Override
        protected int getHeaderItemCount() {
            return 0;
        }

        @Override
        protected int getFooterItemCount() {
            return 0;
        }
    }

    /**
     * Caches the text1 TextView of the row layout.
     */
    public static class PresetViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public PresetViewHolder(View v) {
            super(v);
            mTextView = (TextView)v.findViewById(android.R.id.text1);
        }
    }

    /**
     * Checks the target fragment first, then the host activity, and falls back to a no-op
     * listener, so mCallbacks is never null after the sheet shows.
     */
    public void setCallbackInit() {
        if (getTargetFragment() != null && getTargetFragment() instanceof onConvertEditDialogListener) {
            mCallbacks = (onConvertEditDialogListener) getTargetFragment();
        } else if (getActivity() instanceof onConvertEditDialogListener) {
            mCallbacks = (onConvertEditDialogListener) getActivity();
        } else {
            mCallbacks = new onConvertEditDialogListener() {
                @Override
                public void onConvertEditDialogResult(String tag, int primaryID, Bundle arg, String result) {

                }
            };
        }
    }
}
