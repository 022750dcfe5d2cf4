/*
 * Base for one page of the shortcut-choice dialog: a RecyclerView list of Toggle items with an
 * empty view. onCreate picks the host listener and reads the choiceType and choiceFlag arguments.
 * onViewCreated then asks the subclass for its list via getList and marks items already present in
 * the host's choices. Next it builds a ToggleAdapter and keeps the empty view in step through a
 * data observer. A tap on an item is forwarded to the host together with this fragment's tag.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import asia.eldeto.core.RecyclerViewFragment;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.AbsToggleAdapter;
import asia.eldeto.manageboxfree.internal.toggle.frame.adapter.ToggleChoiceAdapter;
import asia.eldeto.manageboxfree.internal.view.adapter.IItemTouchListener;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ショートカット追加ベースクラス
 */
public abstract class AbsShortCutChoiceDialogFragment extends RecyclerViewFragment implements IItemTouchListener<Toggle>
{
    //フラグメントコールバック
    public interface onShortCutChoiceListener
    {
        void onNumberShortCutUnChoice(Toggle obj);
        void onShortCutChoice(String tag,Toggle obj,boolean add);
        List<Toggle> getChoices();
    }

    /**
     * Set in onCreate, before onViewCreated, so setInitChoice and getChoices can reach the host.
     * It stays null when neither the parent fragment nor the activity implements the interface,
     * and every callback then does nothing.
     */
    private onShortCutChoiceListener mCallbacks = null;

    private int isChoiceType = 1;
    private int isChoiceFlag = 3;
    public int getIsChoiceFlag(){return isChoiceFlag;}

    public void setOnShortCutChoiceListener(onShortCutChoiceListener callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Three-state cache: -1 means not yet read, 1 means dark and 0 means light. It is reset to -1
     * when the view is destroyed, so the next view reads StatusManager again.
     */
    private int isDarkTheme = -1;

    public boolean isDarkTheme()
    {
        if ( isDarkTheme == -1 ) {
            isDarkTheme = StatusManager.getInstance().isDarkTheme(getActivity()) ? 1 : 0;
        }
        return ( isDarkTheme == 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDarkTheme = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Fragment parentFragment = getParentFragment();
        // The parent fragment takes precedence over the activity. A page hosted inside the dialog
        // therefore reports to the dialog.
        if (parentFragment != null && parentFragment instanceof AbsShortCutChoiceDialogFragment.onShortCutChoiceListener) {
            setOnShortCutChoiceListener((AbsShortCutChoiceDialogFragment.onShortCutChoiceListener) parentFragment);
        } else {
            // Activity (that hosts this Fragment)
            if (getActivity() != null && getActivity() instanceof AbsShortCutChoiceDialogFragment.onShortCutChoiceListener) {
                setOnShortCutChoiceListener((AbsShortCutChoiceDialogFragment.onShortCutChoiceListener) getActivity());
            }
        }

        if ( getArguments() != null && getArguments().containsKey("choiceType") )
        {
            isChoiceType = getArguments().getInt("choiceType",1);
        }

        if ( getArguments() != null && getArguments().containsKey("choiceFlag")) {
            isChoiceFlag = getArguments().getInt("choiceFlag",3);
        }
    }

    protected void onExtraButtonTap(View v){

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveInstanceStateSupport(outState);
    }

    /**
     * The adapter's data is saved under "lists" only when it is an ArrayList. Any other List type
     * is not saved. getList receives that saved Bundle.
     */
    protected void onSaveInstanceStateSupport(Bundle outState)
    {
        if ( adapter != null )
        {
            final List<Toggle> list = adapter.getContentDataSet();
            if ( list instanceof ArrayList<?> )
            {
                outState.putParcelableArrayList("lists",(ArrayList) list);
            }
        }
    }

    @Override
    public int getContentViewResId() {
        return 2130968735;
    }

    @Override
    public void recyclerViewSetUp(RecyclerView recyclerView)
    {
        LinearLayoutManager mLinear = new LinearLayoutManager(getActivity());
        mLinear.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinear);
    }

    @Override
    public void releaseDestroyView(boolean isRemoving, boolean activityFinishing)
    {

    }

    protected AbsToggleAdapter adapter;

    public class ToggleAdapter extends ToggleChoiceAdapter
    {
        public ToggleAdapter(Context context, List<Toggle> contentDataSet) {
            // Reads isChoiceType() and isDarkTheme() once, at construction. The header count and
            // long-tap behaviour come from overridable hooks, which return 0 and false here.
            super(context, contentDataSet,isChoiceType(),isDarkTheme());
        }

        @Override
        protected int getHeaderItemCount()
        {
            return isAdapterHeaderItemCount();
        }

        @Override
        protected int getHeaderResId() {
            return 2130968649;
        }

        @Override
        public boolean isLongTapEnable() {
            return isLongTap();
        }
    }

    /**
     * Shows the empty view when the adapter has no content items and hides it otherwise. It does
     * nothing before an adapter exists.
     */
    public void adapterIsEmpty()
    {
        if ( adapter != null ) {
            if (adapter.getContentItemCount() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters here. Items are marked checked before the adapter is built, so the first
        // binding already shows them. The observer is registered next, and the empty state is set
        // once at the end.
        final List<Toggle> list = getList(savedInstanceState,isChoiceFlag);
        setInitChoice(list);
        onSetUpAdapter(list);
        if ( adapter != null )
        {
            adapter.registerAdapterDataObserver(mAdapterDataObserver);
        }
        adapterIsEmpty();
    }

    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            adapterIsEmpty();
        }
    };

    public void onSetUpAdapter(List<Toggle> list)
    {
        adapter = new AbsShortCutChoiceDialogFragment.ToggleAdapter(getActivity().getApplicationContext(),list);
        adapter.setOnItemTouchListener(this);
        recyclerView.setAdapter(adapter);
    }

    protected abstract List<Toggle> getList(Bundle savedInstanceState,int flag);

    protected List<Toggle> getChoices()
    {
        // Returns null when no host listener was found, and setInitChoice then marks nothing.
        return (mCallbacks!=null) ? mCallbacks.getChoices() : null;
    }

    protected void notifyDataSetChanged()
    {
        if ( adapter != null )
            adapter.notifyDataSetChanged();
    }

    /** Marks items already chosen; some types match by DB id, others by URI, the rest by type alone. */
    protected void setInitChoice(List<Toggle> list) {
        if (list != null && mCallbacks != null) {
            final List<Toggle> choice = getChoices();
            if ( choice != null ) {
                for (int i = 0; i < choice.size(); i++) {
                    final Toggle c = choice.get(i);
                    for (int j = 0; j < list.size(); j++) {
                        final Toggle item = list.get(j);
                        if ( item.isFunctionType() == c.isFunctionType() ) {
                            // Types 1068 and 1061 match on functionDbId, and types 1059 and 1077
                            // match on functionUri. A same-type item that fails this check does
                            // not stop the scan. Example: the choice is type 1059 with uri "x",
                            // and the list has B (1059, "y") then C (1059, "x"). B is skipped, C
                            // is checked, and choice[i] becomes C.
                            if (item.isFunctionType() == 1068 ||item.isFunctionType() == 1061){
                                if ( item.functionDbId == c.functionDbId ) {
                                    item.check = true;
                                    choice.set(i,item);
                                    break;
                                }
                            }
                            else if ( item.isFunctionType() == 1059 || item.isFunctionType() == 1077)
                            {
                                if ( item.functionUri != null && item.functionUri.equals(c.functionUri) ) {
                                    item.check = true;
                                    choice.set(i,item);
                                    break;
                                }
                            }
                            else{
                                // Any other type matches the first list item of the same function
                                // type.
                                item.check = true;
                                choice.set(i,item);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemViewTap(View view, int adapterPosition, int contentPosition,Toggle obj) {
        // The host receives this fragment's tag along with the item, so it can tell which page the
        // tap came from.
        onShortCutChoice(obj, obj.check); /** 今のcheckの値 */
    }

    public void onNumberShortCutUnChoice(Toggle obj){
        if ( mCallbacks != null && obj != null) {
            mCallbacks.onNumberShortCutUnChoice(obj);
        }
    }

    /**
     * Does nothing when there is no listener or when obj is null.
     */
    public void onShortCutChoice(Toggle obj,boolean add)
    {
        if ( mCallbacks != null && obj != null) {
            mCallbacks.onShortCutChoice(getTag(), obj, add);
        }
    }

    @Override
    public void onItemViewLongTap(View view, int adapterPosition, int contentPosition,Toggle obj)
    {

    }

    @Override
    public void onHandleAdapter(View v, RecyclerView.ViewHolder vh) {

    }

    public int isAdapterHeaderItemCount() {return 0;}
    public boolean isLongTap(){return false;}
    public int isChoiceType(){return isChoiceType;}

    @Override
    protected void initEmptyView(View empty) {
        if ( empty instanceof TextView ) {
            initEmptyTextView((TextView) empty);
        }
    }

    public void initEmptyTextView(TextView empty)
    {
        empty.setText(getEmptyTextResource());
        // The icon is placed above the text, and its tint depends on the cached theme flag. With a
        // null icon, createIconDrawable yields null and no drawable is set.
        empty.setCompoundDrawablesWithIntrinsicBounds(null,createIconDrawable(getEmptyIcon(),(isDarkTheme()) ? -4342339 : -9079435,getResources().getDimensionPixelSize(2131296401),getResources().getDimensionPixelSize(2131296400)),null,null);
    }

    public int getEmptyTextResource() {
        return 2131231014;
    }

    public AndroidIcon getEmptyIcon() { return AndroidIcon.ANNOUNCEMENT; }

    protected Drawable createIconDrawable(AndroidIcon icon, int color, int size, int padding)
    {
        // A null icon yields null, which leaves that drawable slot empty.
        return (icon != null ) ? icon.createIconDrawable(getApplicationContext(),color,size,padding) : null;
    }
}
