/*
 * Shows the toggles that are currently chosen, taken from getChoices, as a list the user can
 * reorder. Dragging starts only from a row's handle, through onHandleAdapter, because long-press
 * drag is turned off. A long tap on a row unchooses it. The list is rebuilt from getChoices every
 * time, so nothing is saved to state and no initial choices are applied.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.ToggleNumberChoiceAdapter;
import asia.eldeto.manageboxfree.internal.view.adapter.ItemTouchSimpleInterpolateCallback;
import asia.eldeto.manageboxfree.internal.view.adapter.holder.ContentHandleViewHolder;

import java.util.List;

public class ToggleNumberChoiceDialogFragment extends AbsShortCutChoiceDialogFragment {
    public static ToggleNumberChoiceDialogFragment newInstance() {
        return new ToggleNumberChoiceDialogFragment();
    }

    /**
     * Left empty so nothing extra is written to the saved state, since the list is always rebuilt
     * from getChoices.
     */
    @Override
    protected void onSaveInstanceStateSupport(Bundle outState) {
    }

    @Override
    public int getEmptyTextResource() {
        return R.string.shortcut_choice_dialog_empty_text;
    }

    @Override
    public AndroidIcon getEmptyIcon() {
        return AndroidIcon.ANNOUNCEMENT;
    }

    @Override
    public void adapterIsEmpty() {
        super.adapterIsEmpty();
    }

    @Override
    protected List<Toggle> getList(Bundle savedInstanceState, int type) {
        // Ignores both the saved state and the type, and always returns the current choices.
        return getChoices();
    }

    /**
     * Empty on purpose: initial choices are not applied to this list.
     */
    @Override
    protected void setInitChoice(List<Toggle> lists) {
    }

    @Override
    public void onItemViewLongTap(View view, int adapterPosition, int contentPosition, Toggle mToggle) {
        if (mToggle != null) {
            // Here a long tap unchooses the toggle instead of offering a delete prompt.
            onNumberShortCutUnChoice(mToggle);
        }
    }

    @Override
    public void recyclerViewSetUp(RecyclerView mListView) {
        super.recyclerViewSetUp(mListView);
        // Runs after the base setup so that recyclerView is already set. If it is still null,
        // setDragAndDrop does nothing.
        setDragAndDrop();
    }

    public void setDragAndDrop() {
        if (recyclerView != null) {
            // Rows can be dragged up or down only. Swipe directions are 0, so onSwiped is never
            // needed.
            mItemTouchHelper = new ItemTouchHelper(new ItemTouchSimpleInterpolateCallback(ItemTouchHelper.UP |
                    ItemTouchHelper.DOWN, 0) {

                @Override
                public boolean onMove(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder viewHolder,
                                      RecyclerView.ViewHolder target) {
                    // Refuses a move between rows of different view types. It also refuses any
                    // move while there is no adapter.
                    if (viewHolder.getItemViewType() != target.getItemViewType()
                            || adapter == null) {
                        return false;
                    }
                    // Notify the adapter of the move
                    final int from = viewHolder.getAdapterPosition();
                    final int to = target.getAdapterPosition();
                    // ItemTouchHelper calls onMove once for each neighbour passed. For example,
                    // dragging a row from 2 to 4 calls moveContent(2,3) and then moveContent(3,4).
                    adapter.moveContent(from, to);
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                }

                @Override
                public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Only rows with a ContentHandleViewHolder can be dragged. Every other row
                    // reports 0 directions.
                    if (viewHolder instanceof ContentHandleViewHolder) {
                        return super.getDragDirs(recyclerView, viewHolder);
                    }
                    return 0;
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // While a handle row is being dragged, it gets a background that matches the
                    // dark or light theme.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        if (viewHolder instanceof ContentHandleViewHolder) {
                            viewHolder.itemView.setBackgroundResource(isDarkTheme() ?
                                    R.drawable.background_material_dark :
                                    R.drawable.background_material_light);
                        }
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    if (viewHolder instanceof ContentHandleViewHolder) {
                        // When the drag ends, the ripple background is put back and the whole list
                        // is refreshed once.
                        viewHolder.itemView.setBackgroundResource(R.drawable.background_active_ripple);
                        notifyDataSetChanged();
                    }
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    // Long-press drag is off, so dragging begins only through onStartDrag from the
                    // handle.
                    return false;
                }
            });
            recyclerView.setHasFixedSize(false);
            mItemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onSetUpAdapter(List<Toggle> mSavables) {
        // Long tap is enabled so that onItemViewLongTap fires. recyclerView must already be set
        // before this method runs.
        adapter = new ToggleNumberChoiceAdapter(getActivity().getApplicationContext(), mSavables) {
            @Override
            public boolean isLongTapEnable() {
                return true;
            }
        };

        adapter.setOnItemTouchListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Created in setDragAndDrop. Until then it is null, and onStartDrag does nothing.
     */
    private ItemTouchHelper mItemTouchHelper;

    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (mItemTouchHelper != null && viewHolder != null) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onHandleAdapter(View view, RecyclerView.ViewHolder viewHolder) {
        // Touching a row's handle starts the drag for that row's holder.
        onStartDrag(viewHolder);
    }
}
