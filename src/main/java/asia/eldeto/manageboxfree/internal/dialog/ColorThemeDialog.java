/*
 * Shows every ColorTheme value as a coloured circle in a four-column grid inside an AlertDialog,
 * and reports the tapped theme to a listener before dismissing. onCreateDialog picks a dark or
 * light dialog style from StatusManager, then setUp inflates the grid and setUpGridView binds the
 * adapter and click handler. The listener is not known at creation; setCallbackInit resolves it
 * only when the dialog is shown. Until then mCallbacks stays null, and a tap just dismisses.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import asia.eldeto.core.BindableAdapter;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.util.ColorTheme;
import asia.eldeto.manageboxfree.util.DrawableHelper;
import asia.eldeto.manageboxfree.util.StatusManager;

public class ColorThemeDialog extends DialogFragment {

    /**
     * Kept as a field so the click handler can turn a grid position back into a ColorTheme.
     */
    private ImageChoiceAdapter adapter;
    /**
     * Null until the dialog is first shown; after setCallbackInit it always holds a listener,
     * possibly a no-op one.
     */
    private onDialogListener mCallbacks;

    public static ColorThemeDialog newInstance() {
        return new ColorThemeDialog();
    }

    /**
     * Called from onCreateDialog before create(), so getActivity() must be attached; the grid view
     * is inflated with no parent because the builder places it.
     */
    public void setUp(AlertDialog.Builder builder) {
        builder.setTitle(R.string.title_choice_theme);
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_3x3_grid, null, false);
        GridView gridView = (GridView) v.findViewById(R.id.grid_view);
        setUpGridView(gridView);
        builder.setView(v);
        builder.setCancelable(true);
    }

    public void setUpGridView(GridView gridView) {
        if (gridView != null) {
            gridView.setNumColumns(4);
            // The adapter holds ColorTheme.values() in enum declaration order, and onItemClick
            // reads the chosen theme back from it with getItem(position).
            adapter = new ImageChoiceAdapter(getActivity().getApplicationContext(), ColorTheme.values());
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (adapter != null && mCallbacks != null) {
                        // getTag() is passed so a single listener serving several dialogs can tell
                        // which one answered.
                        mCallbacks.onThemeChoice(getTag(), adapter.getItem(position));
                    }
                    // Dismisses whether or not a listener was found, so a tap always closes the
                    // dialog.
                    dismiss();
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), StatusManager.getInstance().isDarkTheme(getActivity()) ? R.style.Theme_U_Dialog : R.style.Theme_AppCompat_Light_Dialog );
        setUp(builder);
        Dialog d = builder.create();
        // The listener is resolved on show rather than here.
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setCallbackInit();
            }
        });
        return d;
    }

    /**
     * Resolution order is the target fragment if it implements the interface, then the host
     * activity, else an empty listener that ignores the choice.
     */
    public void setCallbackInit() {
        if (getTargetFragment() != null && getTargetFragment() instanceof onDialogListener) {
            mCallbacks = (onDialogListener) getTargetFragment();
        } else if (getActivity() instanceof onDialogListener) {
            mCallbacks = (onDialogListener) getActivity();
        } else {
            mCallbacks = new onDialogListener() {
                @Override
                public void onThemeChoice(String tag, ColorTheme theme) {

                }
            };
        }
    }

    public interface onDialogListener {
        public void onThemeChoice(String tag, ColorTheme theme);
    }

    private class ImageChoiceAdapter extends BindableAdapter<ColorTheme> {

        /**
         * -1 means not yet read; getStrokeSize loads the dimension once and reuses it for every
         * cell.
         */
        private int strokeSize = -1;

        public ImageChoiceAdapter(Context context, ColorTheme[] episodeList) {
            super(context, episodeList);
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            View view = inflater.inflate(R.layout.itemview_text, container, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return view;
        }

        public int getStrokeSize() {
            if(strokeSize == -1) {
                strokeSize = getResources().getDimensionPixelSize(R.dimen.durationSeparateThickness);
            }
            return strokeSize;
        }

        @Override
        public void bindView(ColorTheme item, int position, View view) {
            if (view != null) {
                // Relies on newView having stored the ViewHolder as the view's tag.
                ViewHolder holder = (ViewHolder)view.getTag();
                if (holder.choice != null) {
                    holder.choice.setTextColor(item.secondary());
                    // The circle is built from the theme's backGround and highLight colours and
                    // the cached stroke size; the text colour comes from secondary().
                    DrawableHelper.setBackgroundDrawableCompat(holder.choice, DrawableHelper.createCircleDrawable(item.backGround(), getStrokeSize(), item.highLight()));
                }
            }
        }

        /**
         * Caches the text1 TextView so bindView avoids a findViewById on every bind.
         */
        private class ViewHolder {
            private TextView choice;

            ViewHolder(View view) {
                choice = (TextView) view.findViewById(android.R.id.text1);
            }

        }
    }
}
