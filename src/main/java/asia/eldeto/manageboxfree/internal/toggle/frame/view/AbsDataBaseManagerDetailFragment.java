/*
 * Shows the Toggle entries that belong to one primary id as a vertical RecyclerView list, and
 * leaves storage, dialogs, adapter creation and titles to subclasses through abstract methods. The
 * primary id is read from the fragment arguments and passed to createDataSet, and the result goes
 * to createAdapter and then into the list. A tap opens the edit dialog, and an add button opens
 * the choice dialog. Chosen items are merged with the extras of existing entries, inserted, and
 * the list is rebuilt from storage. A swipe deletes an entry and offers an undo snackbar, and a
 * drag reorders entries through an ItemTouchHelper. The adapter, the touch helper, the primary id
 * and the caches for theme and PackageManager are shared fields; the adapter is released with the
 * view and the caches are cleared in onDestroyView.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import asia.eldeto.core.RecyclerViewFragment;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.AbsContentSheet;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.ShortCutChoiceDialog;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.internal.view.adapter.IItemTouchListener;
import asia.eldeto.manageboxfree.internal.view.adapter.ItemTouchSimpleInterpolateCallback;
import asia.eldeto.manageboxfree.internal.view.adapter.holder.ContentHandleViewHolder;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsDataBaseManagerDetailFragment extends RecyclerViewFragment
        implements AbsContentSheet.onDialogListener, AlertFragmentDialog.onDialogListener, ShortCutChoiceDialog.onShortCutChoiceDialogListener, IItemTouchListener<Toggle> {


    /**
     * Key of the primary id in the fragment arguments; getPrimaryId reads it and setPrimaryId
     * writes it.
     */
    public final String ARG_PRIMARY_KEY = "primaryKey";
    /**
     * Key under which onSaveInstanceState stores the adapter's list, so setUpViewCreated can
     * restore it instead of reading storage again.
     */
    public final String SAVE_DATA_SET_KEY = "SAVE_DATA_SET";

    /**
     * Dialog callbacks reach editDialogCallback only when their tag equals this value, so an
     * overridden getEditTag that returns another tag makes edit results fall through to the
     * default true.
     */
    public final String TAG_EDIT = "TAG_EDIT";
    public final String TAG_CHOICE = "TAG_CHOICE";

    /**
     * Used as the default for Bundle.getInt; the key is checked first, so this applies only when
     * the stored value is not an int.
     */
    public int isDefaultPrimaryId() {
        return -1;
    }

    /**
     * Tri-state cache: -1 not yet read, 1 dark, 0 light. onDestroyView resets it so the next view
     * reads the setting again.
     */
    private int isDarkTheme = -1;

    /**
     * Asks StatusManager only on the first call while the cache is -1; later calls use the cached
     * 0 or 1.
     */
    public boolean isDarkTheme() {
        if (isDarkTheme == -1) {
            isDarkTheme = StatusManager.getInstance().isDarkTheme(getActivity()) ? 1 : 0;
        }
        return isDarkTheme == 1 ? true : false;
    }

    /**
     * -1 means not yet resolved; while it stays -1, each getPrimaryId call checks the arguments
     * again.
     */
    private int mPrimaryId = -1;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Resolves and caches the id early, before the view and its data set are built.
        getPrimaryId();
    }

    /**
     * Returns the cached id, or reads it from the arguments; the result stays -1 when there are no
     * arguments or no key.
     */
    public int getPrimaryId() {
        if (mPrimaryId == -1) {
            if (getArguments() != null) {
                Bundle args = getArguments();
                if (args.containsKey(ARG_PRIMARY_KEY)) {
                    mPrimaryId = args.getInt(ARG_PRIMARY_KEY, isDefaultPrimaryId());
                }
            }
        }
        return mPrimaryId;
    }

    /**
     * Writes the id to the field and to the arguments Bundle, creating the Bundle when none
     * exists, so a re-created fragment gets the same id; returns the stored value.
     */
    public int setPrimaryId(int primaryId) {
        mPrimaryId = primaryId;

        if (getArguments() != null) {
            Bundle args = getArguments();
            args.putInt(ARG_PRIMARY_KEY, mPrimaryId);
        } else {
            Bundle args = new Bundle();
            args.putInt(ARG_PRIMARY_KEY, mPrimaryId);
            setArguments(args);
        }
        return mPrimaryId;
    }

    /**
     * Switches the screen to another id by rebuilding the list with createDataSet and updating the
     * empty view and the title. Without an adapter only the id and the title change, and the list
     * is built from the new id when the view is set up.
     */
    public void refreshPrimaryId(int primaryId) {
        int primaryKey = setPrimaryId(primaryId);

        ArrayListAdapter<Toggle> adapter = getAdapter();
        if (adapter != null) {
            adapter.setContentDataSet(createDataSet(primaryKey));
            adapterIsEmpty();
        }
        setActivityTitle();
    }

    /**
     * Lazily cached from the activity and cleared in onDestroyView.
     */
    private PackageManager packageManager;

    public PackageManager getPackageManager() {
        if (packageManager == null) {
            packageManager = getActivity().getPackageManager();
        }
        return packageManager;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        List<Toggle> list = getAdapterDataSet();
        // putParcelableArrayList needs an ArrayList, so any other List type is not saved and is
        // rebuilt from storage on restore.
        if (list != null && list instanceof ArrayList) {
            outState.putParcelableArrayList(SAVE_DATA_SET_KEY, (ArrayList<Toggle>) list);
        }
    }

    /**
     * Returning false skips setDragAndDrop, which turns off both drag reordering and
     * swipe-to-delete.
     */
    public boolean isDragAndDropMove() {
        return true;
    }

    /**
     * Owned from setUpViewCreated until releaseDestroyView; while it is null, getAdapter and
     * getAdapterDataSet return null and most list updates are skipped.
     */
    private ArrayListAdapter<Toggle> adapter = null;

    protected void setUpViewCreated(View view, Bundle savedInstanceState) {
        if (recyclerView != null) {
            // A saved key that holds a null list falls back to a fresh createDataSet for the
            // current id.
            if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_DATA_SET_KEY)) {
                List<Toggle> t = savedInstanceState.getParcelableArrayList(SAVE_DATA_SET_KEY);
                if (t == null) {
                    t = createDataSet(getPrimaryId());
                }
                adapter = createAdapter(savedInstanceState, t);
            } else {
                adapter = createAdapter(savedInstanceState, createDataSet(getPrimaryId()));
            }
            // createAdapter may return null; then no touch listener, drag support or empty-state
            // update is set up.
            if (adapter != null) {
                adapter.setOnItemTouchListener(this);
                recyclerView.setAdapter(adapter);

                if (isDragAndDropMove()){
                    setDragAndDrop(recyclerView);
                }
                adapterIsEmpty();
            }
        }
        // Either add button may be missing from the layout; each one present calls addButtonTaped.
        View v = view.findViewById(R.id.floatingActionButton);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addButtonTaped(v);
                }
            });
        }
        v = view.findViewById(R.id.btAdd);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addButtonTaped(v);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpViewCreated(view, savedInstanceState);
        setActivityTitle();
    }

    /**
     * getActivity is null once the fragment is detached, and the title is then left alone.
     */
    public void setActivityTitle() {
        Activity ac = getActivity();
        if (ac != null) {
            ac.setTitle(getPrimaryTitle(getPrimaryId()));
        }
    }

    @Override
    public void recyclerViewSetUp(RecyclerView recyclerView) {
        // A vertical linear layout gives the single-column list that the up/down drag flags
        // expect.
        LinearLayoutManager mLinear = new LinearLayoutManager(getActivity());
        mLinear.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinear);
    }


    @Override
    public void releaseDestroyView(boolean isChange, boolean isFinish) {
        // Removes the fragment as the touch listener and releases the adapter. Later calls such as
        // getToggleItem see no adapter until the view is set up again.
        if (adapter != null) {
            adapter.setOnItemTouchListener(null);
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears view-bound caches, so the theme is read again and setDragAndDrop builds a new
        // touch helper for the next view.
        packageManager = null;
        isDarkTheme = -1;
        mItemTouchHelper = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_recyclerview_add;
    }

    /**
     * Both add buttons open the choice dialog with type 0; the base getChoiceDialog and
     * getChoiceTag ignore the type.
     */
    public void addButtonTaped(View v) {
        choiceItem(0);
    }

    protected String getChoiceTag(int type) {
        return TAG_CHOICE;
    }

    protected String getToastToggleName(Toggle toggle) {
        // Gives the display name shown in the delete message, or an empty string when there is no
        // toggle.
        return toggle != null ? toggle.getName(getApplicationContext(), getPackageManager()) : "";
    }

    public ShortCutChoiceDialog getChoiceDialog(int type) {
        // Builds the multiple-choice dialog from isChoiceFlag, the current entries as an array
        // (null when the list is empty) and the stored layout preference.
        return ShortCutChoiceDialog.newInstanceForMultiple(isChoiceFlag(), getSelected(getAdapter()),
                StatusManager.getInstance().isOldChoiceLayout(getApplicationContext()));
    }

    /**
     * Returns null, not an empty array, when there is no adapter or no content; otherwise returns
     * an array copy of the content list.
     */
    public Toggle[] getSelected(ArrayListAdapter<Toggle> adapter) {
        Toggle[] toggles = null;
        if (adapter != null && adapter.getContentItemCount() > 0) {
            List<Toggle> l = adapter.getContentDataSet();
            toggles = l.toArray(new Toggle[l.size()]);
        }
        return toggles;
    }

    public void choiceItem(int type) {
        ShortCutChoiceDialog dialog = getChoiceDialog(type);
        if (dialog != null) {
            // Sets this fragment as the dialog's target with request code 7, so the dialog can
            // find this fragment and its listener methods.
            dialog.setTargetFragment(this, 7);
            dialog.show(getFragmentManager(), getChoiceTag(type));
        }
    }

    protected String getEditTag(Toggle toggle) {
        return TAG_EDIT;
    }

    public void editItem(final Toggle toggle, int position) {
        // A null toggle is ignored, and a subclass can return null from getEditDialog to block
        // editing; the edit dialog gets request code 8.
        if (toggle != null) {
            DialogFragment dialog = getEditDialog(toggle, position);
            if (dialog != null) {
                dialog.setTargetFragment(this, 8);
                dialog.show(getFragmentManager(), getEditTag(toggle));
            }
        }
    }

    public ArrayListAdapter<Toggle> getAdapter() {
        return adapter;
    }

    public List<Toggle> getAdapterDataSet() {
        return adapter != null ? adapter.getContentDataSet() : null;
    }

    /**
     * Searches the list in order and returns the first entry with that database id, or null when
     * there is no match or no adapter.
     */
    public Toggle getToggleItem(int dbID) {
        List<Toggle> userLists = getAdapterDataSet();
        if (userLists != null) {
            for (Toggle toggle : userLists) {
                if (toggle.getDbId() == dbID) {
                    return toggle;
                }
            }
        }
        return null;
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Shows the empty view at zero content items and hides it otherwise; nothing changes when
     * there is no adapter.
     */
    public void adapterIsEmpty(){
        if (adapter != null) {
            if (adapter.getContentItemCount() == 0){
                showEmptyView();
            }else{
                hideEmptyView();
            }
        }
    }

    @Override
    public void onItemViewTap(View v, int adapterPosition, int positionInContentList, Toggle obj) {
        // Passes the adapter position, not the position in the content list, to the edit dialog.
        editItem(obj, adapterPosition);
    }

    @Override
    public void onItemViewLongTap(View v, int adapterPosition, int positionInContentList, Toggle obj) {
    }

    @Override
    public void onHandleAdapter(View v, RecyclerView.ViewHolder viewHolder) {

    }


    /**
     * Rows can swap only with rows of the same view type, so content rows never trade places with
     * rows of another type.
     */
    public boolean canSelectionMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return viewHolder.getItemViewType() == target.getItemViewType();
    }

    /**
     * Only ContentHandleViewHolder rows can be dragged; other rows report no drag directions.
     */
    public boolean canMove(RecyclerView.ViewHolder viewHolder) {
        return viewHolder instanceof ContentHandleViewHolder;
    }

    /**
     * Only ContentHandleViewHolder rows can be swiped; other rows report no swipe directions.
     */
    public boolean canSwipe(RecyclerView.ViewHolder viewHolder) {
        return viewHolder instanceof ContentHandleViewHolder;
    }

    /**
     * Hook called once a drag ends on a movable row, before the full refresh, so a subclass can
     * store the new order.
     */
    public void changeItemMoved(RecyclerView.Adapter adapter) {
        //override target
    }

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Starts a drag by hand; it does nothing before setDragAndDrop runs or after onDestroyView
     * clears the helper.
     */
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (mItemTouchHelper != null && viewHolder != null) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    public boolean isLongPressDrag() {
        return true;
    }

    /**
     * Drag flags allow vertical reordering, and swipe flags allow both horizontal directions.
     */
    public int getDragMoveFlag() {
        return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    }

    public int getSwipeMoveFlag() {
        return ItemTouchHelper.START | ItemTouchHelper.END;
    }

    public void setDragAndDrop(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // Creates a new helper on each call, stores it in mItemTouchHelper for onStartDrag, and
        // attaches it at the end.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchSimpleInterpolateCallback(getDragMoveFlag(), getSwipeMoveFlag()) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                boolean ret = false;
                // Moves the content in the fragment's adapter between the two adapter positions,
                // and refuses moves across view types by returning false.
                if (canSelectionMove(viewHolder, target)) {
                    int i = viewHolder.getAdapterPosition();
                    int j = target.getAdapterPosition();
                    adapter.moveContent(i, j);
                    ret = true;
                }
                return ret;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // A swipe counts as a delete: the entry at the swiped adapter position goes to
                // deleteContent, which removes the row and offers undo.
                if (adapter != null) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    Toggle p = (Toggle) adapter.getContentAt(adapterPosition);
                    deleteContent(p, adapterPosition);
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return canSwipe(viewHolder) ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
            }

            @Override
            public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return canMove(viewHolder) ? super.getDragDirs(recyclerView, viewHolder) : 0;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // While a movable row is dragged or swiped, its background switches to the theme's
                // highlight; clearView puts back the normal list_selector.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && canMove(viewHolder)) {
                    viewHolder.itemView.setBackgroundResource(isDarkTheme() ? R.drawable.list_selector_holo_dark : R.drawable.list_selector_holo_light);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (canMove(viewHolder)) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.list_selector);
                }
            }

            @Override
            public void onMovedFinish(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Runs the persistence hook and then a full refresh, and only for movable rows.
                if (canMove(viewHolder)) {
                    changeItemMoved(recyclerView.getAdapter());
                    notifyDataSetChanged();
                }
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return isLongPressDrag();
            }
        });
        recyclerView.setHasFixedSize(false);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void showToast(String text) {
        if (text != null) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A Snackbar needs a host view, so a missing view or an SDK below HONEYCOMB falls back to a
     * toast; null text shows nothing.
     */
    public void showSnackBar(View view, String text) {
        if (text != null) {
            if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
                if (view != null) {
                    Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
                } else {
                    showToast(text);
                }
            } else {
                showToast(text);
            }
        }
    }

    @Override
    public boolean onSheetPositiveCallback(String tag, Bundle arg, Dialog dialog) {
        if (tag.equals(TAG_EDIT)) {
            if (arg != null) {
                return editDialogCallback(tag, arg, dialog);
            } else {
                showToast(getString(R.string.something_error));
            }
        }
        return true;
    }

    @Override
    public boolean onPositiveButton(String tag, Bundle args, Dialog dialog) {
        if (tag.equals(TAG_EDIT)) {
            if (args != null) {
                return editDialogCallback(tag, args, dialog);
            } else {
                showSnackBar(getView(), getString(R.string.something_error));
            }
        }
        return true;
    }

    @Override
    public boolean onNeutralButton(String tag, Bundle args, Dialog dialog) {
        // Neutral and negative buttons do nothing and return true.
        return true;
    }

    @Override
    public boolean onNegativeButton(String tag, Bundle args, Dialog dialog) {
        return true;
    }

    /**
     * Defaults for a newly chosen toggle, keyed by function type; the base versions ignore the
     * type, and a subclass can override them per type.
     */
    public int getDefaultIconVol(int funcType) {
        return 0;
    }

    public int getDefaultExtraVol(int funcType) {
        return 0;
    }

    public int getDefaultCustomFlgVol(int funcType) {
        return 0;
    }

    public int getDefaultStyleVol(int funcType) {
        return 2501;
    }

    /**
     * Fills a toggle that has no matching existing entry. extraIcon_layer and extraStyle are
     * always reset to 0, and the other fields come from the overridable defaults, so in the base
     * class style becomes 2501.
     */
    private void initCreateToggleItem(int functionType, Toggle toggle) {
        toggle.extraIcon = getDefaultIconVol(functionType);
        toggle.extraIcon_layer = 0;

        toggle.extra = getDefaultExtraVol(functionType);

        toggle.style = getDefaultStyleVol(functionType);
        toggle.extraStyle = 0;

        toggle.customFlg = getDefaultCustomFlgVol(functionType);
    }

    /**
     * For each chosen toggle, copies the extras of the first existing entry whose function type
     * matches and whose key matches; a toggle with no match gets defaults. For example, a choice
     * of type 1059 with uri "a" takes its extras from an existing 1059 entry with uri "a", while
     * one with a null uri never matches.
     */
    private void convertAndInitItems(List<Toggle> choices, List<Toggle> nowList) {
        if (nowList != null) {
            for (Toggle n : choices) {
                boolean init = false;
                for (Toggle o : nowList) {
                    if (n.isFunctionType() != o.isFunctionType()) {
                        continue;
                    }
                    // Some types match by database id, some by uri, the rest by type alone
                    if (n.isFunctionType() == 1068 || n.isFunctionType() == 1061) {
                        if (n.functionDbId != o.functionDbId) {
                            continue;
                        }
                        n.copyExtras(o);
                        init = true;
                        break;
                    }else if (n.isFunctionType() == 1059 || n.isFunctionType() == 1077) {
                        if (n.functionUri != null && n.functionUri.equals(o.functionUri)) {
                            n.copyExtras(o);
                            init = true;
                            break;
                        }
                    } else {
                        n.copyExtras(o);
                        init = true;
                        break;
                    }
                }
                // Also covers the case where no existing entry of the same type passed the id or
                // uri check.
                if (!init) {
                    initCreateToggleItem(n.isFunctionType(), n);
                }
            }
        } else {
            // With no current list, such as when no adapter exists, every choice gets defaults.
            for (Toggle n : choices) {
                initCreateToggleItem(n.isFunctionType(), n);
            }
        }
    }

    @Override
    public void onShortCutChoiceResult(String tag, Bundle args, ArrayList<Toggle> choices) {
        if (choices != null) {
            convertAndInitItems(choices, getAdapterDataSet());


            // All choices are inserted in one call. On success the list is rebuilt from storage
            // rather than appended to, so the entries carry the ids assigned there.
            if (insertDatabaseForItems(getPrimaryId(), choices)) {
                ArrayListAdapter<Toggle> adapter = getAdapter();
                if (adapter != null) {
                    adapter.setContentDataSet(createDataSet(getPrimaryId()));

                }
                showSnackBar(getView(), getString(R.string.db_inser_succes));
            } else {
                showSnackBar(getView(), getString(R.string.something_error));
            }
        }
        // Runs even when choices is null, so the empty view always matches the adapter.
        adapterIsEmpty();
    }

    /**
     * A null object gives a toast. updateDatabase returning -1 counts as failure and shows both a
     * snackbar and a toast.
     */
    protected void updateContent(Toggle newObj, ArrayListAdapter<Toggle> adapter) {
        if (newObj == null) {
            showToast(getString(R.string.something_error));
            return;
        }
        if (updateDatabase(getPrimaryId(), newObj) != -1){
            if (adapter != null) {
                // Refreshes only the changed row when the object is found in the adapter;
                // otherwise the whole list is redrawn.
                int adapterPosition = adapter.getContentIndex(newObj);
                if (adapterPosition != -1){
                    adapter.notifyContentItemChanged(adapterPosition);
                }else{
                    adapter.notifyDataSetChanged();
                }
            }
        }else{
            showSnackBar(getView(), getString(R.string.something_error));
            showToast(getString(R.string.something_error));
        }
    }

    /**
     * Hook run after an undo has put a deleted entry back in the list.
     */
    public void deleteCancelContentFinished(){

    }

    /**
     * Deletes by database id and, on success, removes the row at the given adapter position. Undo
     * inserts the same object again under the current primary id and stores the new id in it. It
     * then inserts the object into the content list at getContentPosition(adapterPosition), so an
     * entry swiped from adapter position 3 comes back at position 3.
     */
    public void deleteContent(final Toggle obj, final int adapterPosition) {
        if(obj == null){
            showSnackBar(getView(), getString(R.string.something_error));
            return;
        }
        if (deleteDatabase(obj.getDbId())) {
            final ArrayListAdapter<Toggle> adapter = getAdapter();
            if (adapter != null) {
                adapter.removeContentAt(adapterPosition);
            }
            String text = getString(R.string.delete_succesfully, getToastToggleName(obj));
            // The undo action is offered only through a Snackbar, so the toast fallbacks give no
            // undo.
            if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
                View view = getView();
                if (view != null) {
                    Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
                    snackbar.setAction(R.string.undo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // insertDatabase returns -1 on failure, and undo then shows an error
                            // toast and leaves the list unchanged.
                            long id = insertDatabase(getPrimaryId(), obj);
                            if (id != -1) {
                                if (adapter != null) {
                                    try {
                                        obj.setDbId((int) id);
                                        List<Toggle> list = adapter.getContentDataSet();
                                        if (list != null) {
                                            int i = adapter.getContentPosition(adapterPosition);
                                            list.add(i, obj);
                                            adapter.notifyContentItemInserted(adapterPosition);
                                        }
                                        deleteCancelContentFinished();
                                    } catch (Exception e) {
                                    }
                                    adapterIsEmpty();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.something_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    snackbar.setActionTextColor(getResources().getColor(R.color.accent_color));
                    snackbar.show();
                } else {
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs whether or not the delete succeeded, so the empty view reflects the current count.
        adapterIsEmpty();
    }

    @Override
    protected void initEmptyView(View view){
        // Only a TextView empty view gets the text and icon; other view types are left as they
        // are.
        if(view instanceof TextView){
            initEmptyTextView((TextView)view);
        }
    }
    public void initEmptyTextView(TextView emptyView){
        // The icon is placed above the text as the top compound drawable; a null icon gives text
        // only.
        emptyView.setText(getEmptyTextResource());
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null,createIconDrawable(getEmptyIcon()
                ,getEmptyIconColor(),getEmptyIconSize(),getEmptyIconPadding()),null,null);
    }

    public int getEmptyIconColor(){
        // Uses a lighter gray on the dark theme and a darker gray on the light theme.
        return isDarkTheme()? 0xFFBDBDBD : 0xFF757575;
    }
    public int getEmptyIconSize(){
        return getResources().getDimensionPixelSize(R.dimen.list_empty_icon_size);
    }
    public int getEmptyIconPadding(){
        return getResources().getDimensionPixelSize(R.dimen.list_empty_icon_padding);
    }
    public int getEmptyTextResource(){
        return R.string.non_item_exists;
    }
    public AndroidIcon getEmptyIcon(){
        return AndroidIcon.ANNOUNCEMENT;
    }
    protected Drawable createIconDrawable(AndroidIcon androidIcon, int color, int iconSize, int iconPadding){
        // Returns null for a null icon, which leaves the empty view without a drawable.
        return androidIcon != null ? androidIcon.createIconDrawable(getApplicationContext(),color, iconSize, iconPadding) : null;
    }

    /**
     * Must return -1 on failure, since updateContent treats -1 as an error.
     */
    public abstract long updateDatabase(int primaryId, Toggle newObj);

    /**
     * Must return the new database id, or -1 on failure; undo casts the id to int.
     */
    public abstract long insertDatabase(int primaryId, Toggle newObj);

    /**
     * Must return true only when the row was deleted, because the list row is removed only then.
     */
    public abstract boolean deleteDatabase(int dbId);

    /**
     * May return null to block editing; otherwise it is shown with TAG_EDIT by default.
     */
    public abstract DialogFragment getEditDialog(Toggle toggle, int position);

    /**
     * Receives positive results from the edit dialog, and its return value is passed back as the
     * dialog callback's result.
     */
    public abstract boolean editDialogCallback(String tag, Bundle arg, Dialog dialog);

    /**
     * May return null, which leaves the list without an adapter, touch listener or drag support.
     */
    public abstract ArrayListAdapter<Toggle> createAdapter(Bundle savedInstanceState, List<Toggle> list);

    /**
     * Builds the list for a primary id; it is called on setup, on refreshPrimaryId and after a
     * successful insert of choices.
     */
    public abstract List<Toggle> createDataSet(int primaryId);

    public abstract String getPrimaryTitle(int primaryId);

    public abstract int isChoiceFlag();

    /**
     * Must return true on success, since only then is the list rebuilt and the success message
     * shown.
     */
    protected abstract boolean insertDatabaseForItems(int primaryId, ArrayList<Toggle> choices);
}
