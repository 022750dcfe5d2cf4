/*
 * Shows a list of Parcelable items in a RecyclerView and runs create, update and delete flows
 * through dialog fragments. Subclasses supply the adapter, the dialogs and the callbacks. This
 * class shows each dialog with this fragment as its target, under TAG_CREATE, TAG_UPDATE or
 * TAG_DELETE, and later routes the positive-button callbacks by that tag. The adapter is built in
 * onViewCreated, possibly from a list saved in onSaveInstanceState, and is released in
 * releaseDestroyView, and the helpers that use it check it for null first. After changes,
 * adapterIsEmpty switches the empty view, whose text and icon come from overridable getters.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.core.RecyclerViewFragment;
import asia.eldeto.manageboxfree.internal.dialog.AbsContentSheet;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.toggle.frame.DataBaseFlag;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.internal.view.adapter.IItemTouchListener;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsDataBaseManagerFragment<T extends Parcelable>
        extends RecyclerViewFragment
        implements AbsContentSheet.onDialogListener,
        AlertFragmentDialog.onDialogListener,
        IItemTouchListener<T> {

    /**
     * Assigned in onAttach, so the host activity must implement IFragmentListener.
     */
    protected IFragmentListener mListener;

    /**
     * onSaveInstanceState stores the adapter's data set under this key, and onViewCreated reads it
     * back to rebuild the adapter.
     */
    public final String SAVE_DATA_SET_KEY  = "SAVE_DATA_SET";
    /**
     * init reads this argument to set drawer mode, which in turn picks the content layout.
     */
    public final String DRAWER_MODE_KEY    = "DRAWER_MODE";

    /**
     * Used both as the fragment-manager tag when a dialog is shown and as the switch label in the
     * positive callbacks, so a dialog's tag decides which abstract callback handles it.
     */
    public final String TAG_CREATE      = "TAG_CREATE";
    public final String TAG_UPDATE      = "TAG_UPDATE";
    public final String TAG_DELETE      = "TAG_DELETE";
    public final String TAG_PUT_SHORTCUT = "TAG_PUT_SHORTCUT";

    /**
     * Non-null only between onViewCreated and releaseDestroyView.
     */
    private ArrayListAdapter<T> adapter = null;

    private boolean isDrawer = false;

    /**
     * Three-state cache: -1 means not yet read, 1 means dark and 0 means light.
     */
    private int isDarkTheme = -1;

    public boolean isDrawerMode() {
        return isDrawer;
    }

    public boolean isDarkTheme() {
        // Queries StatusManager only on the first call after each view is created.
        if(isDarkTheme == -1) {
            isDarkTheme = StatusManager.getInstance().isDarkTheme(getActivity()) ? 1 : 0;
        }
        return (isDarkTheme == 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the cache makes the next view read the theme again, so a theme change takes
        // effect.
        isDarkTheme = -1;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (IFragmentListener) activity;

        } catch (ClassCastException e) {

            // Rethrown with the activity's description, so the fragment fails at attach time
            // rather than later when mListener is used.
            throw new ClassCastException(activity.toString() + " not set callback");

        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // With no arguments or no key, drawer mode stays false.
        if(getArguments() != null) {

            Bundle args = getArguments();

            if(args.containsKey(DRAWER_MODE_KEY)) {
                isDrawer = args.getBoolean(DRAWER_MODE_KEY, false);
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        List<T> list = getAdapterDataSet();
        // Only an ArrayList can be put as a parcelable list, so any other List is not saved and
        // the adapter is later created with null.
        if(list != null && list instanceof ArrayList<?>) {
            outState.putParcelableArrayList(SAVE_DATA_SET_KEY, (ArrayList<T>) list);
        }

    }

    @Override
    public int getContentViewResId() {

        // Drawer mode uses base_main_layout, and every other case uses base_main_frame.
        return isDrawer ? R.layout.base_main_layout : R.layout.base_main_frame;
    }

    public void insertItem() {

        // If the subclass returns null, the tap does nothing.
        DialogFragment dialog = insertInputDialog();
        if(dialog != null) {
            // Makes this fragment the dialog's target before it is shown.
            dialog.setTargetFragment(this, 7);
            dialog.show(getFragmentManager(), TAG_CREATE);
        }

    }

    public void updateItem(T item) {
        if(item != null) {
            DialogFragment dialog = updateInputDialog(item);
            if(dialog != null) {
                dialog.setTargetFragment(this, 8);
                dialog.show(getFragmentManager(), TAG_UPDATE);
            }
        }

    }

    public void deleteItem(T item) {
        if(item != null) {
            DialogFragment dialog = deleteAgreeDialog(item);
            if(dialog != null) {
                dialog.setTargetFragment(this, 9);
                dialog.show(getFragmentManager(), TAG_DELETE);
            } else {
                deleteDatabase(item);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // recyclerView comes from the superclass, so a layout without one gets no adapter, and
        // later adapter calls become no-ops.
        if(recyclerView != null) {

            if(savedInstanceState != null && savedInstanceState.containsKey(SAVE_DATA_SET_KEY)) {

                ArrayList<T> t = savedInstanceState.getParcelableArrayList(SAVE_DATA_SET_KEY);
                if(t == null) {
                    t = null;
                }
                // The restored list is handed to the subclass, which decides whether to use it.
                adapter = createAdapter(savedInstanceState, t);
            } else {
                adapter = createAdapter(savedInstanceState, null);
            }

            if(adapter != null) {
                // Registering this fragment routes item taps and button presses to onItemViewTap
                // and onHandleAdapter. adapterIsEmpty then sets the empty view for the first
                // content.
                adapter.setOnItemTouchListener(this);
                recyclerView.setAdapter(adapter);
                adapterIsEmpty();
            }

        }


        // The floating button and the small button both start the insert flow, and either may be
        // absent from the layout.
        View v = view.findViewById(R.id.float_btn);

        if(v != null) {

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addButtonTaped(v);
                }
            });
        }

        v = view.findViewById(R.id.small_btn);

        if(v != null) {

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addButtonTaped(v);
                }
            });

        }
    }

    public void addButtonTaped(View v) {
        insertItem();
    }

    @Override
    public void recyclerViewSetUp(RecyclerView recyclerView) {

        LinearLayoutManager mLinear = new LinearLayoutManager(getActivity());
        mLinear.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLinear);

    }

    /**
     * list is the restored data set, or null on a fresh start.
     */
    public abstract ArrayListAdapter<T> createAdapter(Bundle savedInstanceState, List<T> list);

    public abstract DialogFragment insertInputDialog();

    public abstract DialogFragment updateInputDialog(T item);

    public abstract DialogFragment deleteAgreeDialog(T item);

    /**
     * Its result is returned from onSheetPositiveCallback and onPositiveButton. editText is null
     * when the dialog has no u_edit_text EditText.
     */
    public abstract boolean createDialogCallback(String tag, Bundle bundle, Dialog dialog, EditText editText);

    public abstract boolean updateDialogCallback(String tag, Bundle bundle, Dialog dialog, EditText editText);

    public abstract boolean deleteDialogCallback(String tag, Bundle bundle, Dialog dialog);

    /**
     * Called directly by deleteItem when deleteAgreeDialog returns null.
     */
    public abstract boolean deleteDatabase(T item);

    /**
     * Called by updateContent when the content or the adapter is null, and it may receive a null
     * adapter.
     */
    public abstract void refreshAdapter(ArrayListAdapter<T> adapter);

    public abstract void deleteCheckedFished(int adapterPosition);

    public ArrayListAdapter<T> getAdapter() {
        return adapter;
    }

    public List<T> getAdapterDataSet() {
        return adapter != null ? adapter.getContentDataSet() : null;
    }

    public int getDataSetCount() {
        return adapter != null ? adapter.getContentItemCount() : 0;
    }

    public T removeContent(T content) {

        return adapter != null ? adapter.removeContent(content) : null;
    }

    /**
     * Removes the item and then notifies every item that shifted. For example, with 5 items and
     * index 1, 4 remain, so 3 items from index 1 are notified. Removing the last item gives a
     * count of 0, so no range is notified. Returns null if the adapter is null or the item is not
     * found.
     */
    public T removeContentWithRangeChange(T content) {

        if(adapter != null) {

            // indexNumber
            int index = adapter.getContentIndex(content);

            if(index != -1) {

                T t = adapter.removeContent(index);

                int itemCount = adapter.getContentItemCount() - index;

                if(itemCount > 0) {
                    try {

                        adapter.notifyContentItemRangeChanged(index, itemCount);

                    } catch (Exception e) {

                        // If the range notification throws, a full refresh is used instead.
                        notifyDataSetChanged();
                    }
                }

                return t;

            }
        }

        return null;
    }

    public boolean addContent(T content) {

        return adapter != null && adapter.addContent(content);
    }

    /**
     * A found item gets a single-item notification, and an unknown item causes a full refresh. A
     * null content or adapter is passed to refreshAdapter instead. The empty view is updated in
     * every case.
     */
    public void updateContent(T content) {

        if(content != null && adapter != null) {

            int i = adapter.getContentIndex(content);

            if(i != -1) {
                adapter.notifyContentItemChanged(i);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            refreshAdapter(getAdapter());
        }

        adapterIsEmpty();
    }

    public void moveContent(int before, int after) {

        if(adapter != null) {
            adapter.moveContent(before, after);
        }
    }

    public void notifyDataSetChanged() {

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Detaches the touch listener before the release, and clearing the reference turns later
     * adapter helpers into no-ops.
     */
    @Override
    public void releaseDestroyView(boolean isRemoving, boolean activityFinishing) {

        if(adapter != null) {

            adapter.setOnItemTouchListener(null);
            adapter.release();
            adapter = null;

        }
    }

    public void adapterIsEmpty() {

        if(adapter != null) {

            if(adapter.getContentItemCount() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }

        }
    }

    @Override
    public void onItemViewTap(View view, int adapterPosition, int contentPosition, T t) {
        if(mListener != null) {
            mListener.tapFragmentItem(t);
        }
    }

    @Override
    public void onItemViewLongTap(View view, int adapterPosition, int contentPosition, T t) {
        // ロングタップのアクションは使わない
    }

    /**
     * button1 on a row opens the update flow and button2 opens the delete flow. A position of -1,
     * RecyclerView.NO_POSITION, means the holder has no current position and is ignored.
     */
    @Override
    public void onHandleAdapter(View view, RecyclerView.ViewHolder viewHolder) {

        if(adapter != null) {

            int p = viewHolder.getAdapterPosition();

            if(p != -1) {
                if(view.getId() == android.R.id.button1) {
                    updateItem((T) adapter.getContentAt(p));
                } else if(view.getId() == android.R.id.button2) {
                    deleteItem((T) adapter.getContentAt(p));
                }
            }
        }
    }

    /**
     * The host listener is used first. Otherwise, on HONEYCOMB or later, a Snackbar is shown on
     * this fragment's view, and a Toast is used when there is no view or the API is older.
     */
    public void showSnackBar(String string) {

        if(string != null) {

            if(mListener != null) {

                mListener.showSnackBar(getView(), string);

            } else if(Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {

                View parentLayout = getView();

                if(parentLayout != null) {
                    Snackbar.make(parentLayout, string, Snackbar.LENGTH_SHORT).show();
                } else {
                    showToast(string);
                }
            } else {
                showToast(string);
            }
        }
    }

    public void showToast(String string) {

        if(string != null) {
            Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSheetPositiveCallback(String tag, Bundle bundle, Dialog dialog) {

        // Stays true when a callback is skipped for a null bundle or dialog, or when the tag
        // matches no case.
        boolean b = true;

        switch (tag) {
            case TAG_CREATE:{

                if (bundle != null && dialog != null) {
                    View view = dialog.findViewById(R.id.u_edit_text);
                    if (view != null && view instanceof EditText) {
                        b = createDialogCallback(tag, bundle, dialog, (EditText) view);
                    } else {
                        b = createDialogCallback(tag, bundle, dialog, null);
                    }
                }

                // The create and delete branches refresh the empty view afterwards, but the update
                // branch does not, since an update does not change the item count.
                adapterIsEmpty();
                break;
            }

            case TAG_UPDATE:{

                if (bundle != null && dialog != null) {
                    View view = dialog.findViewById(R.id.u_edit_text);
                    if (view != null && view instanceof EditText) {
                        b = updateDialogCallback(tag, bundle, dialog, (EditText) view);
                    } else {
                        b = updateDialogCallback(tag, bundle, dialog, null);
                    }
                }
                break;
            }

            case TAG_DELETE:
                if (bundle != null) {
                    // Unlike create and update, delete needs only the bundle, and the dialog may
                    // be null.
                    b = deleteDialogCallback(tag, bundle, dialog);
                }

                adapterIsEmpty();
                break;
        }
        return b;
    }

    @Override
    public boolean onPositiveButton(String tag, Bundle bundle, Dialog dialog) {

        boolean b = true;

        switch (tag) {
            case TAG_CREATE:{

                if (bundle != null && dialog != null) {
                    View view = dialog.findViewById(R.id.u_edit_text);
                    if (view != null && view instanceof EditText) {
                        b = createDialogCallback(tag, bundle, dialog, (EditText) view);
                    } else {
                        b = createDialogCallback(tag, bundle, dialog, null);
                    }
                }

                adapterIsEmpty();
                break;
            }

            case TAG_UPDATE:{

                if (bundle != null && dialog != null) {
                    View view = dialog.findViewById(R.id.u_edit_text);
                    if (view != null && view instanceof EditText) {
                        b = updateDialogCallback(tag, bundle, dialog, (EditText) view);
                    } else {
                        b = updateDialogCallback(tag, bundle, dialog, null);
                    }
                }
                break;
            }

            case TAG_DELETE:
                if (bundle != null) {
                    b = deleteDialogCallback(tag, bundle, dialog);
                }

                adapterIsEmpty();
                break;
        }
        return b;
    }

    @Override
    public boolean onNeutralButton(String tag, Bundle bundle, Dialog dialog) {
        return true;
    }

    @Override
    public boolean onNegativeButton(String tag, Bundle bundle, Dialog dialog) {
        return true;
    }

    @Override
    protected void initEmptyView(View view) {

        // Only a TextView empty view gets the text and icon, and other view types are left as they
        // are.
        if(view instanceof TextView) {
            initEmptyTextView((TextView) view);
        }
    }

    public void initEmptyTextView(TextView textView) {
        textView.setText(getEmptyTextResource());
        // Places the icon above the text. Its color depends on isDarkTheme, and its size and
        // padding come from dimension resources.
        textView.setCompoundDrawablesWithIntrinsicBounds(null
                , createIconDrawable(getEmptyIcon(), isDarkTheme() ? 0xFFbdbdbd : 0xFF757575, getResources().getDimensionPixelSize(R.dimen.empty_icon_width), getResources().getDimensionPixelSize(R.dimen.empty_icon_padding))
                , null
                , null);
    }

    public int getEmptyTextResource() {

        return R.string.empty_app_text;
    }

    public AndroidIcon getEmptyIcon() {
        return AndroidIcon.ANNOUNCEMENT;
    }

    /**
     * A null icon gives a null drawable, so the text is shown with no icon.
     */
    protected Drawable createIconDrawable(AndroidIcon androidIcon, int iconColor, int width, int padding) {

        return androidIcon != null ? androidIcon.createIconDrawable(getApplicationContext(), iconColor, width, padding) : null;
    }

    /**
     * Implemented by the host activity: onItemViewTap forwards tapped items here, and showSnackBar
     * uses it first.
     */
    public interface IFragmentListener {
        void callFragmentExtra(DataBaseFlag dataBaseFlag);

        void tapFragmentItem(Object object);

        void showSnackBar(View view, String string);
    }
}
