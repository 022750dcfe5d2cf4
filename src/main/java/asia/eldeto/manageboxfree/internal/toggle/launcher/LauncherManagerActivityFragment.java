/*
 * Lists the launcher categories in a reorderable RecyclerView and edits them through dialogs, with
 * every read and write going through the LauncherManager singleton. The adapter is filled from
 * getCategory, and pressing a row's drag handle starts an ItemTouchHelper drag; when the drag
 * ends, the new order is saved with updateCategoryNumber and mListener receives DataBaseFlag.MOVE.
 * The create, update and delete dialogs report back through the three dialog callbacks, which
 * write to the database first and only then change the adapter and notify mListener with the
 * matching flag. Deleting is refused while only one category remains.
 */
package asia.eldeto.manageboxfree.internal.toggle.launcher;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.model.parcelable.SimpleParcelable;
import asia.eldeto.manageboxfree.internal.toggle.frame.DataBaseFlag;
import asia.eldeto.manageboxfree.internal.toggle.frame.dialog.LauncherEditFragmentSheet;
import asia.eldeto.manageboxfree.internal.toggle.frame.view.AbsDataBaseManagerFragment;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.internal.view.adapter.ItemTouchSimpleInterpolateCallback;

import java.util.List;

public class LauncherManagerActivityFragment extends AbsDataBaseManagerFragment<SimpleParcelable> {

    /**
     * Keeps drawerMode in the fragment arguments under "DRAWER_MODE", which survive fragment
     * re-creation, unlike a constructor field.
     */
    public static LauncherManagerActivityFragment newInstance(boolean drawerMode){
        LauncherManagerActivityFragment launcherManagerFragment = new LauncherManagerActivityFragment();
        Bundle args = new Bundle();
        args.putBoolean("DRAWER_MODE", drawerMode);
        launcherManagerFragment.setArguments(args);
        return launcherManagerFragment;
    }

    /**
     * Card backgrounds chosen once per theme in onCreate; onSelectedChanged paints movingCardColor
     * while a card is dragged and clearView restores defaultCardColor after the drop.
     */
    private int defaultCardColor;
    private int movingCardColor;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        defaultCardColor = isDarkTheme() ? getResources().getColor(R.color.layoutBackgroundDark_list_grey) : getResources().getColor(R.color.layoutBackground_list_grey);
        movingCardColor = isDarkTheme() ? getResources().getColor(R.color.layoutBackgroundDark_drag_list) : getResources().getColor(R.color.layoutBackground_drag_list);
    }

    @Override
    public int getEmptyTextResource() {
        return R.string.empty_text_launcher_category_list;
    }

    @Override
    public AndroidIcon getEmptyIcon() {
        return AndroidIcon.ANNOUNCEMENT;
    }

    @Override
    public ArrayListAdapter<SimpleParcelable> createAdapter(Bundle args, List<SimpleParcelable> dataSetList) {
        // A null list means there is no saved data set, so the categories are read fresh from the
        // database.
        return new DataSetAdapter(getApplicationContext(), dataSetList == null ? createList() : dataSetList);
    }

    /**
     * Reads the categories from LauncherManager on every call; nothing is cached, so each refresh
     * reflects the database as it is now.
     */
    public List<SimpleParcelable> createList() {
        return LauncherManager.getInstance().getCategory(getApplicationContext());
    }

    @Override
    public void refreshAdapter(ArrayListAdapter<SimpleParcelable> adapter) {
        // Swaps in a complete fresh read; used as the fallback when an in-place adapter change
        // could not be applied.
        if(adapter != null){
            adapter.setContentDataSet(createList());
        }
    }

    /**
     * Created by setDragAndDrop and cleared in onDestroy; onStartDrag checks for null, so a touch
     * after destruction starts no drag.
     */
    private ItemTouchHelper mItemTouchHelper;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drag support is attached only after the superclass has set up the view; setDragAndDrop
        // does nothing if recyclerView is still null.
        setDragAndDrop(recyclerView);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mItemTouchHelper = null;
    }

    /**
     * finish the activity when the item with primaryId is no longer in the list.
     * @param primaryId
     */
    @Override
    public void deleteCheckedFished(int primaryId){
        // A linear search on arg1. A null data set counts as not found, so the activity also
        // finishes then; with rows whose arg1 values are 3 and 7, a primaryId of 5 finishes it.
        List<SimpleParcelable> userLists = getAdapterDataSet();
        boolean notFound = true;
        if(userLists != null){
            for (SimpleParcelable key : userLists) {
                if (key.arg1 == primaryId) {
                    notFound = false;
                    break;
                }
            }
        }
        if(notFound && getActivity() != null){
            getActivity().finish();
        }
    }

    /**
     * Swaps are allowed only between rows of the same view type, so a content card never trades
     * places with the footer row.
     */
    public boolean canSelectionMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target){
        return source.getItemViewType() == target.getItemViewType();
    }

    /**
     * Only content cards can be dragged or recoloured; the footer and any other holder are
     * excluded, and a null holder fails the instanceof test.
     */
    public boolean canMove(RecyclerView.ViewHolder viewHolder){
        return viewHolder instanceof ContentCardViewHolder;
    }

    private void updateNumberView(RecyclerView.ViewHolder viewHolder, int number){
        if(viewHolder instanceof ContentCardViewHolder){
            ((ContentCardViewHolder) viewHolder).setNumber(number);
        }
    }

    public void setDragAndDrop(RecyclerView recyclerView){
        if(recyclerView != null){
            // Vertical drag only: the drag flags are UP|DOWN and the swipe flags are 0.
            mItemTouchHelper = new ItemTouchHelper(new ItemTouchSimpleInterpolateCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    boolean moved = false;
                    if(canSelectionMove(viewHolder, target)){
                        int fromPosition = viewHolder.getAdapterPosition();
                        int toPosition = target.getAdapterPosition();
                        moveContent(fromPosition, toPosition);
                        updateNumberView(viewHolder, toPosition+1);
                        updateNumberView(target, fromPosition+1);
                        moved = true;
                    }
                    return moved;
                }

                @Override
                public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Swiping stays off here as well as through the zero swipe flags, so onSwiped
                    // is never asked to remove a row.
                    return 0;
                }

                @Override
                public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Non-content rows return 0, so they cannot be picked up; content cards use
                    // the superclass directions.
                    return canMove(viewHolder) ? super.getDragDirs(recyclerView, viewHolder) : 0;
                }

                @Override
                public void onMovedFinish(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder){
                    if(canMove(viewHolder)){
                        changeItemMoved();
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    //nop
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // The card turns movingCardColor only while a drag is active; an idle call
                    // skips the colour change but still reaches the superclass.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        if(canMove(viewHolder)){
                            if(viewHolder.itemView instanceof CardView){
                                ((CardView) viewHolder.itemView).setCardBackgroundColor(movingCardColor);
                            }
                        }

                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // The superclass cleanup runs first, then the default colour is restored; the
                    // CardView check leaves other item layouts untouched.
                    super.clearView(recyclerView, viewHolder);
                    if(canMove(viewHolder)){
                        if(viewHolder.itemView instanceof CardView){
                            ((CardView) viewHolder.itemView).setCardBackgroundColor(defaultCardColor);
                        }
                    }
                }
            });
            recyclerView.setHasFixedSize(false);
            mItemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Linear search by arg1 that returns the first match, or null when the list is null or has no
     * match; callers must handle null.
     */
    public SimpleParcelable getContent(int DbId, List<SimpleParcelable> contentDataSet){
        if(contentDataSet != null){
            for (SimpleParcelable content: contentDataSet) {
                if(content.arg1 == DbId){
                    return content;
                }
            }
        }
        return null;
    }

    /**********************************************************************************************
     * DialogWrap and Database operations
     **********************************************************************************************/

    @Override
    public DialogFragment insertInputDialog(){
        // The insert sheet gets no existing data (null) and uses the input title as both heading
        // and fallback.
        return LauncherEditFragmentSheet.newInstanceForCategory(getString(R.string.launcher_input_title), null, R.string.launcher_input_title);
    }

    @Override
    public DialogFragment updateInputDialog(SimpleParcelable primaryData){
        // A category with a null name still opens with a readable title by falling back to the
        // blank-title string.
        return LauncherEditFragmentSheet.newInstanceForCategory(primaryData.str == null ? getString(R.string.launcher_update_blank_title) : primaryData.str,
                primaryData, R.string.launcher_update_blank_title);
    }

    /**
     * Sends the adapter's whole current list to updateCategoryNumber, so the saved numbers follow
     * the order on screen.
     */
    public void changeItemMoved(){
        //save category numbers.
        LauncherManager.getInstance().updateCategoryNumber(getApplicationContext(), getAdapterDataSet());
        //notify listener.
        if(mListener != null){
            mListener.callFragmentExtra(DataBaseFlag.MOVE);
        }
    }

    /**
     * delete Item and refresh list.
     *
     * @param primaryData null value is not accept.
     */
    @Override
    public void deleteItem(SimpleParcelable primaryData) {
        //launcher category must has one or more category.
        if(getDataSetCount() > 1){
            // Reached only with two or more categories; with exactly one, the snack bar below
            // appears and nothing is removed.
            super.deleteItem(primaryData);
        }else{
            showSnackBar(getString(R.string.snack_launcher_category_not_deleted));
        }
    }

    /**
     * delete the category from the database.
     *
     * @param primaryData category
     * @return result
     */
    @Override
    public boolean deleteDatabase(SimpleParcelable primaryData) {
        // Deletes by the category's arg1 id and returns whether the database reported success.
        return LauncherManager.getInstance().deleteCategory(getApplicationContext(), primaryData.arg1);
    }

    @Override
    public AlertFragmentDialog deleteAgreeDialog(SimpleParcelable primaryData){
        AlertFragmentDialog dialog = AlertFragmentDialog.newInstance(getString(R.string.title_launcher_delete_dialog), getString(R.string.agree_launcher_delete_dialog, primaryData.str), R.string.delete_agree, true, false, true);
        // Puts the row's id in the dialog arguments under "primaryId"; deleteDialogCallback reads
        // it back to find the same row.
        Bundle data = dialog.getArguments();
        if(data != null){
            data.putInt("primaryId", primaryData.arg1);
        }
        return dialog;
    }

    /**********************************************************************************************
     * Dialog callback
     **********************************************************************************************/

    @Override
    public boolean createDialogCallback(String tag, Bundle data, Dialog dialog, EditText editText){
        //create
        if(data.containsKey("launcher_list_type") && editText != null){
            // Empty text returns false and inserts nothing; every other path returns true,
            // including one where the list-type key or EditText is missing.
            String insert = editText.getText().toString();
            if(insert.length() == 0){
                return false;
            }
            int listType = data.getInt("launcher_list_type", 4);
            insertDatabase(insert, listType);
        }
        return true;
    }

    @Override
    public boolean updateDialogCallback(String tag, Bundle data, Dialog dialog, EditText editText){
        //update
        if(data.containsKey("primaryId") && data.containsKey("launcher_list_type") && editText != null) {
            // The write happens only when all three inputs are present; an id that matches no row
            // writes nothing but still returns true.
            String newData = editText.getText().toString();
            if(newData.length() == 0){
                return false;
            }
            int primaryId = data.getInt("primaryId", -1);
            int listType = data.getInt("launcher_list_type", 4);
            SimpleParcelable simple = getContent(primaryId, getAdapterDataSet());
            if(simple != null){
                updateDatabase(simple, newData, listType);
            }
        }
        return true;
    }

    @Override
    public boolean deleteDialogCallback(String tag, Bundle data, Dialog dialog){
        //delete
        if(data.containsKey("primaryId")) {
            int primaryId = data.getInt("primaryId", -1);
            SimpleParcelable simple = getContent(primaryId, getAdapterDataSet());
            if(simple != null) {
                //launcher category must has one or more category.
                if(getDataSetCount() <= 1){
                    showSnackBar(getString(R.string.snack_launcher_category_not_deleted));
                    return true;
                }
                if(deleteDatabase(simple)){
                    // The database row is already gone at this point; if the adapter removes
                    // nothing, the fallback below reloads everything so the list still matches the
                    // database.
                    SimpleParcelable duplicate = removeContentWithRangeChange(simple);
                    //not removed from adapter. refresh all.
                    if(duplicate == null){
                        refreshAdapter(getAdapter());
                    }
                    //callback fragment manager.
                    if(mListener != null){
                        mListener.callFragmentExtra(DataBaseFlag.DELETE);
                    }

                    showSnackBar(getString(R.string.snack_delete_data, simple.str));
                    return true;
                }
            }
            // Reached when the id matches no row or the database delete fails; the callback still
            // returns true.
            showSnackBar(getString(R.string.toast_failed_launcher_category_edit));
        }
        return true;
    }

    /**********************************************************************************************
     * Toggle Content Database Manager
     **********************************************************************************************/

    /**
     * use updateDialogCallback.
     * @param simple data
     * @param newName new name.
     * @param newListType new category list type.
     */
    private void updateDatabase(SimpleParcelable simple, String newName, int newListType){
        // Updating reuses insertCategory with the existing id (arg1), the current arg3 and true as
        // the last flag; -1 signals failure.
        long updateResult = LauncherManager.getInstance().insertCategory(getApplicationContext(), simple.arg1, newName, newListType, simple.arg3, true);
        if(updateResult != -1){
            //change adapter value.
            simple.str = newName;
            simple.arg2 = newListType;
            updateContent(simple);
            //callback fragment manager
            if(mListener != null){
                mListener.callFragmentExtra(DataBaseFlag.UPDATE);
            }
            showToast(getString(R.string.toast_launcher_category_update_completed, simple.str));
        }else{
            showToast(getString(R.string.toast_failed_launcher_category_edit));
        }
    }

    /**
     * use createDialogCallback.
     * update adapter dataSet and CallBack Listener.
     * @param newName new name.
     * @param newListType new category list type.
     */
    private void insertDatabase(String newName, int newListType) {
        // A new row gets id -1 and number count+1, so it goes after the last category; with 3
        // categories it is numbered 4. The result is the new row's id.
        long insertResult = LauncherManager.getInstance().insertCategory(
                getApplicationContext(), -1, newName, newListType, getDataSetCount()+1, false);
        //callback based on insert.
        if(insertResult != -1){
            SimpleParcelable simpleParcelable = LauncherManager.getInstance().getCategoryItem(getApplicationContext(), insertResult);
            if(simpleParcelable != null){
                //add to the end and call Tap callback.
                addContent(simpleParcelable);
                if(mListener != null){
                    mListener.tapFragmentItem(simpleParcelable);
                    mListener.callFragmentExtra(DataBaseFlag.CREATE);
                }
            }else{
                //item not loaded: refresh all and call tap handler by id.
                refreshAdapter(getAdapter());
                if(mListener != null){
                    mListener.tapFragmentItem(getContent((int) insertResult, getAdapterDataSet()));
                    mListener.callFragmentExtra(DataBaseFlag.CREATE);
                }
            }
            // A null name is shown as an empty string in the confirmation toast.
            Toast.makeText(getApplicationContext(), getString(R.string.toast_launcher_category_create_completed, newName == null ? "" : newName), Toast.LENGTH_SHORT).show();
        }else{
            showToast(getString(R.string.toast_failed_launcher_category_edit));
        }
    }

    /**
     * adapter for the category list
     */
    public class DataSetAdapter extends ArrayListAdapter<SimpleParcelable>{

        /**
         * Holds the category list plus the optional footer row; rows are bound to
         * ContentCardViewHolder.
         */
        public DataSetAdapter(Context context, List<SimpleParcelable> contentDataSet){
            super(context, contentDataSet);
        }

        @Override
        protected int getHeaderItemCount(){
            // With no header, adapter positions and content positions start at the same index.
            return 0;
        }

        @Override
        protected int getFooterItemCount(){
            // One footer row appears outside drawer mode; canSelectionMove keeps it out of swaps.
            return isDrawerMode() ? 0 : 1;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int position) {
            // Inflated without attaching to parent, because RecyclerView adds the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_drag_right_number_text_button, parent, false);
            return setUpContentViewHolder(v);
        }

        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder viewHolder, SimpleParcelable content, int position) {
            if(viewHolder instanceof ContentCardViewHolder){
                ContentCardViewHolder holder = (ContentCardViewHolder) viewHolder;
                holder.mTextView.setText(content.str == null ? "" : content.str);
                holder.setType(content.arg2);
                // Labels are 1-based, so the first category shows 1.
                holder.setNumber(position+1);
            }
        }

        protected ContentCardViewHolder setUpContentViewHolder(View view){
            // Listeners are set once per holder and read the position at click time through
            // getAdapterPosition, so they stay correct after rows move.
            final ContentCardViewHolder vh = new ContentCardViewHolder(view);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int p = vh.getAdapterPosition();
                    // NO_POSITION is skipped, so a tap on a row with no current adapter position
                    // reports nothing.
                    if(p != RecyclerView.NO_POSITION){
                        // Converts the adapter position into an index into mContentDataSet before
                        // the lookup.
                        int cp = getContentPosition(p);
                        SimpleParcelable parcel = mContentDataSet.get(cp);
                        if(parcel != null && onItemTouchListener != null){
                            onItemTouchListener.onItemViewTap(view, p, cp, parcel);
                        }
                    }
                }
            });

            if(vh.mButton1 != null){
                // Both buttons pass their view and the holder to onHandleAdapter, which tells them
                // apart by the view.
                vh.mButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemTouchListener != null){
                            onItemTouchListener.onHandleAdapter(v, vh);
                        }
                    }
                });
            }

            if(vh.mButton2 != null){
                vh.mButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemTouchListener != null){
                            onItemTouchListener.onHandleAdapter(v, vh);
                        }
                    }
                });
            }

            if(vh.mCheckFrame != null){
                vh.mCheckFrame.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // A drag starts as soon as a finger goes down on the check frame;
                        // returning false leaves the touch free for other handlers.
                        if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN){
                            onStartDrag(vh);
                        }
                        return false;
                    }
                });
            }

            return vh;
        }
    }

    public void onStartDrag(RecyclerView.ViewHolder viewHolder){
        // Does nothing before setDragAndDrop has run or after onDestroy.
        if(mItemTouchHelper != null && viewHolder != null){
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    public static class ContentCardViewHolder extends RecyclerView.ViewHolder{

        public TextView mTextView;
        public TextView mSubText;
        public TextView mNumber;
        public View mButton1;
        public View mButton2;
        public View mCheckFrame;

        /**
         * Each view is looked up once by id, and any may be null if the layout lacks that id;
         * setNumber and setType check for null.
         */
        public ContentCardViewHolder(View v){
            super(v);
            mTextView = (TextView) v.findViewById(android.R.id.text1);
            mSubText = (TextView) v.findViewById(android.R.id.text2);
            mNumber = (TextView) v.findViewById(R.id.group_number);
            mButton1 = v.findViewById(android.R.id.button1);
            mButton2 = v.findViewById(android.R.id.button2);
            mCheckFrame = v.findViewById(R.id.check_box);
        }

        public void setNumber(int number){
            if(mNumber != null){
                mNumber.setText(String.valueOf(number));
            }
        }

        public void setType(int typeId){
            if(mSubText != null){
                mSubText.setText(getLauncherCategoryResource(typeId));
            }
        }

        private int getLauncherCategoryResource(int id){
            int resourceId;
            // Type 1, 3 and 4 each map to their own fixed resource id; any other value, including
            // 2, gets the default one.
            switch (id){
                case 1:
                    resourceId = 2131231133;
                    break;
                case 3:
                    resourceId = 2131231134;
                    break;
                case 4:
                    resourceId = 2131231131;
                    break;
                default:
                    resourceId = 2131231132;
                    break;
            }
            return resourceId;
        }
    }
}
