/*
 * Builds the main notification settings page: two spinners for icon type and icon frame type,
 * check items for icon area, icon, text, extra and color style, and buttons for summary text, the
 * toggle list and help. Each control reads its initial state from the NotificationCustomManager
 * singleton and writes straight back to it on change, so the view only mirrors the manager. Views
 * are looked up in onViewCreated and their listeners cleared in onDestroyView. The toggle button
 * reaches the host through OnFragmentListener, and the summary is edited in a ConvertTextEditSheet
 * whose result returns to onConvertEditDialogResult.
 */
package asia.eldeto.manageboxfree.internal.toggle.notification;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Spinner;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.dialog.ConvertTextEditSheet;
import asia.eldeto.manageboxfree.util.StatusManager;

public class NotificationManagerBaseFragment extends Fragment implements View.OnClickListener, ConvertTextEditSheet.onConvertEditDialogListener {

    public static NotificationManagerBaseFragment newInstance() {
        return new NotificationManagerBaseFragment();
    }

    /**
     * The host activity, cast in onAttach. It is used only to open the toggle list.
     */
    private OnFragmentListener mListener;

    private Spinner iconSetSpinner;
    private Spinner iconFrameSetSpinner;
    private View iconFramePanel;
    private CheckedTextView iconVisibleChecked;
    private CheckedTextView iconShowChecked;
    private CheckedTextView textShowChecked;
    private CheckedTextView extraShowChecked;
    private CheckedTextView colorStyleChecked;

    private Button textSetButton;
    private Button toggleSetButton;

    private Button helpButton;

    public NotificationManagerBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(2130968734, container, false);

        return v;
    }

    /**
     * Throws a ClassCastException naming the host when it does not implement OnFragmentListener.
     * Once attached, mListener therefore refers to the host.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " not set callback");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches every listener so the destroyed views stop calling into this fragment. Each
        // view is checked for null before its listener is cleared.
        if (iconSetSpinner != null) {
            iconSetSpinner.setOnItemSelectedListener(null);
        }
        if (iconFrameSetSpinner != null) {
            iconFrameSetSpinner.setOnItemSelectedListener(null);
        }
        setOnClickListener(iconVisibleChecked, null);
        setOnClickListener(iconShowChecked, null);
        setOnClickListener(textShowChecked, null);
        setOnClickListener(extraShowChecked, null);
        setOnClickListener(colorStyleChecked, null);
        setOnClickListener(textSetButton, null);
        setOnClickListener(toggleSetButton, null);
        setOnClickListener(helpButton, null);
    }

    /**
     * Null-tolerant wrapper, so teardown can clear listeners without checking each view first.
     */
    private void setOnClickListener(View v, View.OnClickListener l) {
        if (v != null) {
            v.setOnClickListener(l);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iconSetSpinner = (Spinner)view.findViewById(R.id.spinner_icon_type);
        iconFrameSetSpinner = (Spinner)view.findViewById(R.id.spinner_icon_frame_type);
        iconFramePanel = (View)view.findViewById(R.id.panel_icon_frame);
        iconVisibleChecked = (CheckedTextView)view.findViewById(R.id.icon_invisible_checked);
        iconShowChecked = (CheckedTextView)view.findViewById(R.id.icon_show_checked);
        textShowChecked = (CheckedTextView)view.findViewById(R.id.text_show_checked);
        extraShowChecked = (CheckedTextView)view.findViewById(R.id.extra_show_checked);
        colorStyleChecked = (CheckedTextView)view.findViewById(R.id.style_simple_checked);
        textSetButton = (Button)view.findViewById(R.id.text_set_button);
        toggleSetButton = (Button)view.findViewById(R.id.toggle_set_button);
        helpButton = (Button)view.findViewById(R.id.help_button);

        // The check items below are set from the manager's stored values. The spinner setup also
        // selects the stored type before the user touches anything.
        NotificationCustomManager nf = getManager();
        Context context = getActivity();

        setUpIconSpinner(iconSetSpinner);
        setUpIconFrameSpinner(iconFrameSetSpinner);

        iconShowChecked.setOnClickListener(this);
        setIconShow(context, nf, iconShowChecked);
        textShowChecked.setOnClickListener(this);
        setTextShow(context, nf, textShowChecked);

        textSetButton.setOnClickListener(this);
        toggleSetButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        // The icon area item is offered only from API 16. Below that it is hidden and gets neither
        // a listener nor a state.
        if (Build.VERSION.SDK_INT >= 16) {
            iconVisibleChecked.setOnClickListener(this);
            setIconAreaVisible(context, nf, iconVisibleChecked);
        }else {
            iconVisibleChecked.setVisibility(View.GONE);
        }

        // Exactly one of three version bands applies. From Lollipop the color style item and frame
        // area are shown and the extra item is hidden. Below Honeycomb the extra item is shown and
        // the color style item is hidden. In between, both items are hidden. Only a shown item
        // gets a click listener and its stored state.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            colorStyleChecked.setVisibility(View.VISIBLE);
            colorStyleChecked.setOnClickListener(this);
            setColorStyle(context, nf, colorStyleChecked);
            extraShowChecked.setVisibility(View.GONE);
            final View fa = view.findViewById(R.id.panel_frame_area);
            if (fa != null) {
                fa.setVisibility(View.VISIBLE);
            }
        }else if (Build.VERSION_CODES.HONEYCOMB > Build.VERSION.SDK_INT) {
            extraShowChecked.setVisibility(View.VISIBLE);
            extraShowChecked.setOnClickListener(this);
            setExtraShow(context, nf, extraShowChecked);
            colorStyleChecked.setVisibility(View.GONE);

        }else {
            colorStyleChecked.setVisibility(View.GONE);
            extraShowChecked.setVisibility(View.GONE);
        }

        // The same boolean resource that makes the activity drop a restored toggle screen also
        // hides the button that opens it.
        if (getResources().getBoolean(2131427338)) {
            toggleSetButton.setVisibility(View.GONE);
        }else {
            toggleSetButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the frame panel only for non-default icon types. It is called at spinner setup and
     * again on each later icon type change.
     */
    private void onIconFramePanelVisible(boolean visible) {
        if (iconFramePanel != null) {
            iconFramePanel.setVisibility((visible)? View.VISIBLE : View.GONE);
        }
    }

    private void setIconAreaVisible(Context context, NotificationCustomManager nf, CheckedTextView v) {
        if (v != null) {
            v.setChecked(nf.getNotificationIconInVisible(context));
        }
    }

    private void setIconShow(Context context, NotificationCustomManager nf, CheckedTextView v) {
        if (v != null) {
            v.setChecked(nf.getNotificationIconShow(context));
        }
    }

    private void setTextShow(Context context, NotificationCustomManager nf, CheckedTextView v) {
        if (v != null) {
            v.setChecked(nf.getNotificationTextShow(context));
        }
    }

    private void setExtraShow(Context context, NotificationCustomManager nf, CheckedTextView v) {
        if (v != null) {
            v.setChecked(nf.getNotificationExtraShow(context));
        }
    }

    private void setColorStyle(Context context, NotificationCustomManager nf, CheckedTextView v) {
        if (v != null) {
            v.setChecked(nf.getNotificationColorStyleEnable(context));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids without a case fall through with no action.
        switch (v.getId()) {
            case R.id.icon_invisible_checked:
                changeIconAreaVisible(getActivity(), getManager(), v);
                break;
            case R.id.icon_show_checked:
                changeIconShow(getActivity(), getManager(), v);
                break;
            case R.id.text_show_checked:
                changeTextShow(getActivity(), getManager(), v);
                break;
            case R.id.text_set_button:
                changeTextSet();
                break;
            case R.id.extra_show_checked:
                changeExtraShow(getActivity(), getManager(), v);
                break;
            case R.id.style_simple_checked:
                changeColorStyle(getActivity(), getManager(), v);
                break;
            case R.id.help_button:
                StatusManager.getInstance().openOperation(getActivity(), 2131231220);
                break;
            case R.id.toggle_set_button:
                if (mListener != null) {
                    mListener.onToggleSetting();
                }
                break;
        }
    }

    private NotificationCustomManager getManager() {
        return NotificationCustomManager.getInstance();
    }

    /**
     * Each change method flips the stored flag by writing the negation of its current value. It
     * then re-reads the store to set the check mark, so the mark follows what the manager kept
     * rather than a local toggle. Example: stored false, a click writes true and the clicked item
     * becomes checked. A clicked view that is not a CheckedTextView falls back to refreshing the
     * matching field.
     */
    private void changeIconAreaVisible(Context context, NotificationCustomManager nf, View v) {
        nf.setNotificationIconInVisible(getActivity(), !nf.getNotificationIconInVisible(context));
        if (v instanceof CheckedTextView) {
            ((CheckedTextView)v).setChecked(nf.getNotificationIconInVisible(context));
        }else {
            setIconAreaVisible(context, nf, iconVisibleChecked);
        }
    }

    private void changeIconShow(Context context, NotificationCustomManager nf, View v) {
        nf.setNotificationIconShow(getActivity(), !nf.getNotificationIconShow(context));
        if (v instanceof CheckedTextView) {
            ((CheckedTextView)v).setChecked(nf.getNotificationIconShow(context));
        }else {
            setIconShow(context, nf, iconShowChecked);
        }
    }

    private void changeTextShow(Context context, NotificationCustomManager nf, View v) {
        nf.setNotificationTextShow(getActivity(), !nf.getNotificationTextShow(context));
        if (v instanceof CheckedTextView) {
            ((CheckedTextView)v).setChecked(nf.getNotificationTextShow(context));
        }else {
            setTextShow(context, nf, textShowChecked);
        }
    }

    private void changeExtraShow(Context context, NotificationCustomManager nf, View v) {
        nf.setNotificationExtraShow(getActivity(), !nf.getNotificationExtraShow(context));
        if (v instanceof CheckedTextView) {
            ((CheckedTextView)v).setChecked(nf.getNotificationExtraShow(context));
        }else {
            setExtraShow(context, nf, extraShowChecked);
        }
    }

    private void changeColorStyle(Context context, NotificationCustomManager nf, View v) {
        nf.setNotificationColorStyle(getActivity(), !nf.getNotificationColorStyleEnable(context));
        if (v instanceof CheckedTextView) {
            ((CheckedTextView)v).setChecked(nf.getNotificationColorStyleEnable(context));
        }else {
            setColorStyle(context, nf, colorStyleChecked);
        }
    }

    /**
     * Opens the summary editor seeded with the stored summary and limited to
     * getConvertTextMaxLine() lines. Registering this fragment as target with request code 10
     * routes the edited text to onConvertEditDialogResult.
     */
    private void changeTextSet() {
        ConvertTextEditSheet dialog = ConvertTextEditSheet.newInstanceNotification(NotificationCustomManager.getInstance().getNotificationSummary(getActivity())
                , getConvertTextMaxLine());
        dialog.setTargetFragment(this, 10);
        dialog.show(getFragmentManager(), "CONVERT");
    }

    /**
     * Public and non-final, so a subclass can change the line limit passed to the summary editor.
     */
    public int getConvertTextMaxLine() {
        return 3;
    }

    /**
     * Labels for the icon type spinner. Position i labels getIconTypeList()[i], so these three
     * strings must match that array in order and count.
     */
    public String[] getIconTypeListSummary() {
        return new String[] { getString(2131231184), getString(2131231185), getString(2131231183)};
    }

    private void setUpIconSpinner(final Spinner spinner) {
        if (spinner != null) {
            final int[] values = NotificationCustomManager.getInstance().getIconTypeList();
            String[] entries = getIconTypeListSummary();

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 2130968667, entries);
            adapter.setDropDownViewResource(android.support.v7.appcompat.R.layout.support_simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // The first selection event after the listener is attached is skipped. That event,
                // typically the one raised for the initial selection, therefore does not write the
                // store. Every later event stores values[position] and updates the frame panel's
                // visibility.
                boolean first = true;
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (first) {
                        first = false;
                        // nop
                    }else {
                        int newType = values[position];
                        NotificationCustomManager.getInstance().setNotificationIconType(getActivity(), newType);
                        onIconFramePanelVisible(newType != NotificationCustomManager.getInstance().NOTIFICATION_SHOW_ICON_TYPE_DEFAULT);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Finds the stored type's index by linear search; for example, a stored type equal to
            // values[2] selects position 2. If no value matches, setSelection is not called and
            // the spinner keeps its default position. The frame panel still follows the stored
            // type either way.
            int sel = NotificationCustomManager.getInstance().getNotificationIconType(getActivity());
            for (int i=0;i < values.length;i++) {
                if (sel == values[i]) {
                    spinner.setSelection(i);
                    break;
                }
            }
            onIconFramePanelVisible(sel != NotificationCustomManager.getInstance().NOTIFICATION_SHOW_ICON_TYPE_DEFAULT);
        }
    }

    private void setUpIconFrameSpinner(final Spinner spinner) {
        if (spinner != null) {
            NotificationCustomManager nm = NotificationCustomManager.getInstance();
            final int[] values = nm.getIconFrameTypeList();
            // Labels are built one per value from each type's title resource, so entries and
            // values always share length and order.
            String[] entries = new String[values.length];
            for (int i=0;i < values.length;i++) {
                entries[i] = getString(nm.getIconFrameTypeTitleRes(values[i]));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 2130968667, entries);
            adapter.setDropDownViewResource(android.support.v7.appcompat.R.layout.support_simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // As with the icon spinner, the first event is skipped and later ones store
                // values[position]. Frame type changes do not touch the frame panel's visibility.
                boolean first = true;
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (first) {
                        first = false;
                        // nop
                    }else {
                        int newType = values[position];
                        NotificationCustomManager.getInstance().setNotificationIconFrameType(getActivity(), newType);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Same index search as the icon spinner. An unmatched stored frame type leaves the
            // spinner at its default position.
            int sel = NotificationCustomManager.getInstance().getNotificationIconFrameType(getActivity());
            for (int i=0;i < values.length;i++) {
                if (sel == values[i]) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override // callback
    public void onConvertEditDialogResult(String tag, int primaryId, Bundle args, String edit) {
        // A null edit is stored as an empty string, so the manager never receives null from this
        // dialog.
        NotificationCustomManager.getInstance().setNotificationSummary(getActivity(), edit == null ? "" : edit);
    }

    /**
     * Implemented by the host activity. onToggleSetting is called when the toggle button is
     * clicked.
     */
    public interface OnFragmentListener {
        public void onToggleSetting();
    }

}
