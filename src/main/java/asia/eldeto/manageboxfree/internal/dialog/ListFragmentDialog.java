/*
 * An alert dialog that lists DialogListValue rows for either a single pick or a multi-select with
 * a confirm button, and reports the result to a listener. The two factory methods store the title,
 * entries and flags in the arguments. onCreateDialog builds the dialog through setUp, and the show
 * listener then resolves the listener and installs the button and row click handling. In single
 * mode a row tap reports that row and closes the dialog; in multi mode taps toggle each row's flag
 * in dataSet, and the positive button sends the whole array, closing only if the listener returns
 * true.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Arrays;

import asia.eldeto.core.BindableAdapter;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayAdapter;

public class ListFragmentDialog extends AlertFragmentDialog {

    /**
     * The return value of onMultiChoice decides whether the dialog closes; the result of
     * onSingleChoice is ignored because a single pick always closes.
     */
    public interface onDialogListener {
        boolean onSingleChoice(String tag, Bundle args, DialogListValue choice);
        boolean onMultiChoice(String tag, Bundle args, DialogListValue[] choice);
    }
    /**
     * Read from the arguments in setUp; it selects both the row layout and the click behaviour.
     */
    private boolean singleChoice = true;

    private onDialogListener mCallbacks;

    /**
     * Typed copy of the entries; multi-select taps flip choice on these objects, and this same
     * array is passed to onMultiChoice.
     */
    private DialogListValue[] dataSet;

    public ListFragmentDialog(){}

    public static ListFragmentDialog newInstanceSingleChoice(
            final String title,
            final DialogListValue[] entries,
            boolean checkMark,
            boolean canceled
    ) {
        ListFragmentDialog frag = new ListFragmentDialog();
        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putParcelableArray("list_entries", entries);
        bundle.putBoolean("check_mark", checkMark);
        // Single-choice instances get no positive button, because the row tap itself delivers the
        // result.
        bundle.putBoolean("single_choice", true);
        bundle.putBoolean("canceled", canceled);

        frag.setArguments(bundle);
        return frag;
    }

    public static ListFragmentDialog newInstanceMultiChoice(
            final String title,
            final DialogListValue[] entries,
            final int positiveRes,
            boolean canceled
    ) {
        ListFragmentDialog frag = new ListFragmentDialog();
        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putParcelableArray("list_entries", entries);
        // Multi-choice always shows check marks so the toggled state is visible.
        bundle.putBoolean("check_mark", true);
        bundle.putBoolean("single_choice", false);
        bundle.putInt("positiveRes", positiveRes);
        bundle.putBoolean("canceled", canceled);

        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void setUp(Bundle args, AlertDialog.Builder builder) {
        if(args != null) {
            if (args.containsKey("title")) {
                // Neither factory method here sets htmlTitle; a caller can add it to the arguments
                // to render the title as HTML.
                if(args.containsKey("htmlTitle") && args.getBoolean("htmlTitle", false)) {
                    builder.setTitle(Html.fromHtml(args.getString("title")));
                } else {
                    builder.setTitle(args.getString("title"));
                }
            }
            if(args.containsKey("list_entries")) {
                if(args.containsKey("single_choice")) {
                    singleChoice = args.getBoolean("single_choice", true);
                }
                Parcelable[] oldSet = args.getParcelableArray("list_entries");

                // Rows are set only when a stored array is present. Its items are copied into a
                // DialogListValue[].
                if(oldSet != null) {
                    // Arrays.copyOf with DialogListValue[].class produces a typed array; an
                    // element of any other type would throw ArrayStoreException.
                    dataSet = Arrays.copyOf(oldSet, oldSet.length, DialogListValue[].class);
                    boolean check_mark = true;
                    if(args.containsKey("check_mark")) {
                        check_mark = args.getBoolean("check_mark", true);
                    }
                    AlertListAdapter adapter = new AlertListAdapter(getActivity(), dataSet, check_mark);
                    // Rows get no builder listener; the show listener installs its own item click
                    // handler instead.
                    builder.setAdapter(adapter, null);
                }
            }
            if(args.containsKey("positiveRes")) {
                // Buttons get null listeners here; their click handlers are replaced on show, so a
                // click does not close the dialog automatically.
                builder.setPositiveButton(args.getInt("positiveRes", android.R.string.ok), null);
            }
            if(args.containsKey("neutralRes")) {
                builder.setNeutralButton(args.getInt("neutralRes", android.R.string.no), null);
            }
            if(args.containsKey("negativeRes")) {
                builder.setNegativeButton(args.getInt("negativeRes", android.R.string.cancel), null);
            }
            if(args.containsKey("canceled")) {
                builder.setCancelable(args.getBoolean("canceled", true));
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity()
        );

        setUp(getArguments(), builder);

        final AlertDialog d = builder.create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Resolved at show time, when the target fragment and the activity are available.
                setCallbackInit();
                final AlertDialog d = (AlertDialog) dialog;

                final Bundle args = getArguments();

                if (d != null && args != null) {
                    if (args.containsKey("positiveRes")) {
                        // getButton returns the buttons only after the dialog is shown, which is
                        // why this wiring happens in onShow.
                        Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // singleChoice not need OK button
                                if(mCallbacks != null){
                                    // Sends the whole dataSet with each row's current flag; a
                                    // false return keeps the dialog open.
                                    if(mCallbacks.onMultiChoice(getTag(), getArguments(), dataSet)) {
                                        dismiss();
                                    }
                                } else {
                                    dismiss();
                                }
                            }
                        });
                    }
                    if (args.containsKey("negativeRes")) {
                        Button b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // none listener
                                dismiss();
                            }
                        });
                    }
                    if (args.containsKey("neutralRes")) {
                        Button b = d.getButton(AlertDialog.BUTTON_NEUTRAL);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // none listener
                                dismiss();
                            }
                        });
                    }

                    ListView list = d.getListView();
                    if(list != null) {
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                final ListView listView = (ListView) parent;
                                // Rows come from the adapter's DialogListValue items, so this cast
                                // matches what setUp installed.
                                DialogListValue item = (DialogListValue) listView.getItemAtPosition(position);
                                if(singleChoice) {
                                    if(mCallbacks != null){
                                        mCallbacks.onSingleChoice(getTag(), getArguments(), item);
                                    }
                                    dismiss();
                                } else {
                                    // Multi mode toggles the flag on the shared dataSet item, then
                                    // updates the tapped row directly if it is a CheckedTextView,
                                    // or otherwise asks the adapter to redraw.
                                    item.setChoice(!item.getChoice());
                                    if(view instanceof CheckedTextView) {
                                        ((CheckedTextView) view).setChecked(item.getChoice());
                                    } else {
                                        ListAdapter adapter = listView.getAdapter();
                                        if(adapter instanceof ArrayAdapter){
                                            ((ArrayAdapter) adapter).notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        });
                    }
                    // A hook for subclasses, called after all handlers are set; it is empty here.
                    onCalledShowListener(d, args);
                }
            }
        });
        return d;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCalledShowListener(AlertDialog d, Bundle args) {
    }

    @Override
    public void setCallbackInit() {
        if(getTargetFragment() != null && getTargetFragment() instanceof onDialogListener) {
            mCallbacks = (onDialogListener) getTargetFragment();
        } else if (getActivity() instanceof onDialogListener) {
            mCallbacks = (onDialogListener) getActivity();
        } else {
            // The fallback returns true from both methods, so buttons and taps simply close the
            // dialog.
            mCallbacks = new onDialogListener() {
                @Override
                public boolean onSingleChoice(String tag, Bundle args, DialogListValue choice) {
                    return true;
                }
                @Override
                public boolean onMultiChoice(String tag, Bundle args, DialogListValue[] choice) {
                    return true;
                } // true = FragmentDialogDismiss
            };
        }
    }

    /**
     * Binds each DialogListValue to the CheckedTextView with id android.R.id.text1 in one of two
     * row layouts, chosen by the outer singleChoice flag.
     */
    protected class AlertListAdapter extends BindableAdapter<DialogListValue> {
        private class ViewHolder {
            private CheckedTextView label;

            ViewHolder(View view) {
                label = (CheckedTextView) view.findViewById(android.R.id.text1);
                // Without marks the check drawable is removed, and bindView leaves the checked
                // state untouched.
                if(!mark){
                    label.setCheckMarkDrawable(null);
                }
            }
        }
        private boolean mark = true;

        public AlertListAdapter(Context context, DialogListValue[] episodeList, boolean mark) {
            super(context, episodeList);
            this.mark = mark;
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            // One ViewHolder is created per inflated row and stored in the row's tag for bindView
            // to reuse.
            View view = inflater.inflate(singleChoice ? 2130968707 : 2130968706, container, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);

            return view;
        }

        @Override
        public void bindView(DialogListValue item, int position, View view) {
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                // Setup
                if (holder.label != null) {
                    holder.label.setText(item.getEntry());
                    if(mark) {
                        holder.label.setChecked(item.getChoice());
                    }
                }
            }
        }
    }
}
