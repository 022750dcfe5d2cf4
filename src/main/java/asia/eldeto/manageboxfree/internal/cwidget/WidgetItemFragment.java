/*
 * Shows the widget's panels as a vertical list inside the detail screen's settings panel and lets
 * the user select, reorder and delete them. The list data comes from the parent fragment, which
 * must implement WidgetListListener; row clicks, reorders and deletions are reported back to it.
 * Ordinary item rows can be dragged by their handle to reorder and swiped away with an undo
 * snackbar. The background row can only be selected. Reorder notifications are held until the
 * gesture ends, so the parent hears about a drag once, not once per step.
 */
package asia.eldeto.manageboxfree.internal.cwidget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.internal.view.adapter.ItemTouchSimpleInterpolateCallback;
import asia.eldeto.manageboxfree.internal.view.adapter.holder.BaseContentViewHolder;
import asia.eldeto.manageboxfree.util.StatusManager;

import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.BackGroundWidgetsPanel;
import com.eldeto.manager.core.widget.model.ImageWidgetsItemPanel;

import java.util.ArrayList;

public class WidgetItemFragment extends Fragment {

    private ItemAdapter itemAdapter = null;
    private RecyclerView recyclerView = null;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Set only from the parent fragment in onAttach; it stays null otherwise, and every use below
     * checks for that.
     */
    private WidgetListListener mListener = null;

    /**
     * Cached theme as -1 unknown, 0 light, 1 dark. It is reset in onDestroyView so the next view
     * reads the theme again.
     */
    private int isDarkTheme = -1;

    public WidgetItemFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parent = getParentFragment();
        if (parent != null) {
            if (parent instanceof WidgetListListener) {
                mListener = (WidgetListListener) parent;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130968857, container, false);
    }

    public boolean isDarkTheme() {
        if (isDarkTheme == -1) {
            isDarkTheme = StatusManager.getInstance().isDarkTheme(getActivity()) ? 1 : 0;
        }
        return isDarkTheme == 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.panel_list_recycler_view);
        if (recyclerView != null) {
            LinearLayoutManager mLinear = new LinearLayoutManager(getActivity());
            mLinear.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLinear);

            // With no listener the adapter gets a null list; getContentItemViewType checks for
            // null, and addContent refuses to add.
            itemAdapter = new ItemAdapter(getContext(), (mListener!=null)?mListener.getItemPanels():null);
            recyclerView.setAdapter(itemAdapter);

            setDragAndDrop();
        }
    }

    public void notifyDataSetChanged() {
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        }
    }
    @UiThread
    private void setDragAndDrop() {
        if (recyclerView != null) {
            // Drag is allowed up and down, swipe toward start and end; getSwipeDirs and
            // getDragDirs below narrow both to item rows.
            mItemTouchHelper = new ItemTouchHelper(
                    new ItemTouchSimpleInterpolateCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END) {

                // Set by any onMove and cleared in clearView, so the save flag and refresh happen
                // once per finished drag, not on every swap.
                private boolean isMove = false;

                @Override
                public boolean onMove(RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
                    isMove = true;
                    boolean result;
                    if (viewHolder instanceof ItemViewHolder) {
                        // Only rows of the same view type swap, so dropping an item onto the
                        // background row is refused and the drag continues.
                        if (viewHolder.getItemViewType() == target.getItemViewType() && itemAdapter != null) {
                            result = true;
                            // The adapter reorders the data immediately, so the list follows the
                            // finger; the parent is told later in clearView.
                            int fromPos = viewHolder.getAdapterPosition();
                            int toPos = target.getAdapterPosition();
                            itemAdapter.moveContent(fromPos, toPos);
                        } else
                            result = false;
                    } else
                        result = false;

                    return result;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                    if (itemAdapter != null) {
                        final int fromPos = viewHolder.getAdapterPosition();

                        // Only AbsWidgetsItemPanel rows are deleted; the background row cannot be
                        // swiped because getSwipeDirs returns 0 for it.
                        final AbsWidgetsPanel item = itemAdapter.getContentAt(fromPos);
                        if (item instanceof AbsWidgetsItemPanel) {
                            final View view = getView();

                            // The index is read before removal so that undo can put the item back
                            // in the same place.
                            final int index = itemAdapter.getContentIndex(item);

                            itemAdapter.removeContent(item);
                            if(mListener!=null)mListener.deleteItem((AbsWidgetsItemPanel)item);
                            if (view!=null) {
                                // The label is replaced by an empty string when null, so the
                                // message never shows "null".
                                final Snackbar snackbar = Snackbar.make(view, getString(2131231211, (item.getLabel() == null) ? "" : item.getLabel()), Snackbar.LENGTH_SHORT);
                                snackbar.setAction(getString(android.R.string.cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dismiss callback is cleared first, so the
                                        // onDismissed that follows the action does not delete the
                                        // image of a panel that is being restored.
                                        snackbar.setCallback(null);
                                        // Reinserted at the saved index; addContent refuses if the
                                        // panel is already in the list. The parent then refreshes
                                        // its panels.
                                        itemAdapter.addContent(index, item);
                                        if(mListener!=null)mListener.refreshItemPanel();
                                    }
                                });
                                snackbar.setActionTextColor(getResources().getColor(2131558545));
                                // For image panels, the stored image is removed only after the
                                // snackbar is dismissed without undo; a failure there is printed
                                // and ignored.
                                if (item instanceof ImageWidgetsItemPanel) {
                                    snackbar.setCallback(new Snackbar.Callback() {
                                        @Override
                                        public void onDismissed(Snackbar snackbar, int event) {
                                            super.onDismissed(snackbar, event);
                                            try {
                                                ((ImageWidgetsItemPanel) item).removeItem(getContext());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                snackbar.show();
                            } else {
                                // Without a root view there is nowhere to show a snackbar, so a
                                // toast is shown and no undo is offered.
                                Toast.makeText(getContext(), getString(2131231211, (item.getLabel() == null) ? "" : item.getLabel()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Returning 0 turns off swiping for the background row; the same is done for
                    // dragging below.
                    return (viewHolder instanceof ItemViewHolder)?super.getSwipeDirs(recyclerView, viewHolder):0;
                }

                @Override
                public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    return (viewHolder instanceof ItemViewHolder)?super.getDragDirs(recyclerView, viewHolder):0;
                }

                @Override
                public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, int actionState) {
                    // A row being dragged or swiped gets a highlight chosen by theme; clearView
                    // puts the normal background back.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        if (viewHolder instanceof ItemViewHolder)
                            viewHolder.itemView.setBackgroundResource((isDarkTheme())?2130837920:2130837919);
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    if (viewHolder instanceof ItemViewHolder)
                        viewHolder.itemView.setBackgroundResource(2130837921);
                    // At the end of a gesture that moved rows, the parent is told once, its panels
                    // are refreshed, and this list is fully rebound.
                    if (isMove && mListener != null) {
                        mListener.onPutStopSave();
                        mListener.refreshItemPanel();
                        notifyDataSetChanged();
                        isMove = false;
                    }
                }
            });

            recyclerView.setHasFixedSize(false);
            mItemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is released and dropped with the view. The theme cache is reset so a new
        // view reads the theme again.
        super.onDestroyView();
        if (itemAdapter != null) {
            itemAdapter.release();
            itemAdapter = null;
        }
        isDarkTheme = -1;
    }

    public class ItemAdapter extends ArrayListAdapter<AbsWidgetsPanel> {

        public ItemAdapter(Context context, ArrayList<AbsWidgetsPanel> contentDataSet) {
            super(context, contentDataSet);
        }

        @Override
        protected int getContentItemViewType(int position) {
            // Background panels get the base view type plus one, which
            // onCreateContentItemViewHolder treats as type 1; every other panel keeps the base
            // type.
            return (mContentDataSet!=null && mContentDataSet.get(position) instanceof BackGroundWidgetsPanel) ? super.getContentItemViewType(position) + 1 : super.getContentItemViewType(position);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
            return (contentViewType == 1)?createBackGroundPanelViewHolder(parent):createItemPanelViewHolder(parent);
        }

        protected RecyclerView.ViewHolder createBackGroundPanelViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(2130968840, parent, false);
            final BackGroundHolder vh = new BackGroundHolder(v);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is no longer bound to a row, for example during
                    // removal, so the click is ignored. Otherwise the adapter position is
                    // converted to a data index before the panel is looked up.
                    final int position = vh.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        final int contentPos = getContentPosition(position);
                        if(mListener!=null)mListener.setSelectSettingItem(mContentDataSet.get(contentPos));
                    }
                }
            });

            return vh;
        }

        protected RecyclerView.ViewHolder createItemPanelViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(2130968839, parent, false);
            final ItemViewHolder vh = new ItemViewHolder(v);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = vh.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        final int contentPos = getContentPosition(position);
                        if(mListener!=null)mListener.setSelectSettingItem(mContentDataSet.get(contentPos));
                    }
                }
            });
            // Dragging starts as soon as the handle is pressed, without a long press. Returning
            // false lets the touch continue to the other handlers.
            vh.mHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN && mItemTouchHelper != null) {
                        mItemTouchHelper.startDrag(vh);
                    }
                    return false;
                }
            });
            return vh;
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, AbsWidgetsPanel item, int position) {
            // The background row shows a fixed string instead of the panel's label; both kinds of
            // row show the panel's thumbnail.
            if (contentViewHolder instanceof BaseContentViewHolder) {
                if (item instanceof BackGroundWidgetsPanel) {
                    ((BaseContentViewHolder)contentViewHolder).mTextView.setText(getString(2131231763));
                } else {
                    ((BaseContentViewHolder)contentViewHolder).mTextView.setText(item.getLabel());
                }
                ((BaseContentViewHolder)contentViewHolder).mImageView.setImageResource(item.getItemThumbResourceId());
            }
        }

        @Override
        protected int getHeaderItemCount() {
            // No header or footer rows are counted.
            return 0;
        }

        @Override
        protected int getFooterItemCount() {
            return 0;
        }

        @Override
        protected int getHeaderResId() {
            return 2130968649;
        }

        @Override
        protected int getFooterResId() {
            return 2130968645;
        }


        /**
         * Inserts at pos unless there is no list or the panel is already in it. If the insert
         * fails, for example pos 5 on a list of size 3 throws IndexOutOfBoundsException, the error
         * is printed, the whole list is rebound, and false is returned.
         */
        public boolean addContent(int pos, AbsWidgetsPanel panel) {
            boolean added = false;
            if (mContentDataSet != null && !hasContent(panel)) {
                try {
                    mContentDataSet.add(pos, panel);
                    notifyContentItemInserted(pos);
                    added = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyDataSetChanged();
                }
            }
            return added;
        }

    }

    public static class ItemViewHolder extends BaseContentViewHolder {
        /**
         * The drag handle; touching it starts a drag in createItemPanelViewHolder.
         */
        public View mHandle;

        public ItemViewHolder(View v) {
            super(v);
            mHandle = v.findViewById(R.id.handle);
        }
    }

    /**
     * Not an ItemViewHolder, so background rows are left out of every drag and swipe check above.
     */
    public static class BackGroundHolder extends BaseContentViewHolder {


        public BackGroundHolder(View v) {
            super(v);
        }
    }
}
