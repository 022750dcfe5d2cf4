/*
 * Base fragment for widget edit screens. It passes edit events up to a parent fragment that
 * implements WidgetItemListListener, and it builds its real view only when that parent supplies a
 * target panel. onAttach captures the listener. onCreateView asks the listener for the target item
 * and hands off to the abstract four-argument overload; it falls back to the inherited error view
 * when there is no listener or no item. onDestroyView walks the view tree and clears drawables,
 * text and listeners.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import asia.eldeto.core.KeyValueAdapter;
import asia.eldeto.manageboxfree.internal.widget.AnchorView;
import asia.eldeto.manageboxfree.internal.widget.ScoreView;

import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;

public abstract class AbsWidgetEditBaseFragment extends EmptyFragment implements View.OnClickListener{
    /**
     * Contract the parent fragment implements: getTargetItem supplies the panel being edited, and
     * the other methods are change notifications from this fragment.
     */
    public interface WidgetItemListListener {
        void refreshBackGroundMargin();
        void refreshBackGroundImage();
        void onItemDataSetChange();
        void onItemDataSetOffsetChange();
        void onItemDataSetNameChange();
        void onItemDataSetAnchorChange();
        void putStopSave();
        void onItemStateChange();
        AbsWidgetsPanel getTargetItem();
    }

    /**
     * Each forwarding method below does nothing when onAttach found no parent implementing the
     * listener, so the edit event is simply not reported.
     */
    public void refreshBackGroundMargin(){
        if(mListener != null) mListener.refreshBackGroundMargin();
    }

    public void refreshBackGroundImage(){
        if(mListener != null) mListener.refreshBackGroundImage();
    }

    public void onItemDataSetChange(){
        if(mListener != null) mListener.onItemDataSetChange();
    }

    public void onItemDataSetOffsetChange(){
        if(mListener != null) mListener.onItemDataSetOffsetChange();
    }

    public void onItemDataSetNameChange(){
        if(mListener != null) mListener.onItemDataSetNameChange();
    }

    public void onItemDataSetAnchorChange(){
        if(mListener != null) mListener.onItemDataSetAnchorChange();
    }

    public void putStopSave(){
        if(mListener != null) mListener.putStopSave();
    }

    public void onItemStateChange(){
        if(mListener != null) mListener.onItemStateChange();
    }

    /**
     * Assigned only in onAttach. It stays null when the parent fragment is missing or does not
     * implement WidgetItemListListener; the host activity is never checked.
     */
    protected WidgetItemListListener mListener = null;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if(parent != null && ( parent instanceof WidgetItemListListener)){
            mListener = (WidgetItemListListener)parent;
        }
    }

    /**
     * Subclasses build their layout here. This overload is reached only with a non-null target
     * item taken from the listener.
     */
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
                                ,AbsWidgetsPanel targetItem);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        if(mListener != null){
            AbsWidgetsPanel item = mListener.getTargetItem();
            if(item != null) {
                return onCreateView(inflater, container, savedInstanceState, item);
            }
        }
        // Reached when there is no listener or it returns no item; the superclass, EmptyFragment,
        // then returns its error TextView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the tree under getView(); a null view makes allRelease return without doing
        // anything.
        allRelease(getView());
    }

    public void setUpViewVisible(View v, boolean visible){
       if(v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Default does nothing; subclasses override it to react to clicks by view id, since onClick
     * routes every click here.
     */
    public void onClickToId(int id){

    }

    @Override
    public void onClick(View v) {
        onClickToId(v.getId());
    }

    // Recursively clears images, backgrounds, texts and listeners of the view tree
    private void allRelease(View view){
        if(view != null){
            // Branch order matters: ImageButton must be tested before ImageView, and Button before
            // TextView, because each is a subclass of the later type. Only the first matching
            // branch runs.
            if(view instanceof ImageButton){
                ImageButton ib = (ImageButton)view;
                ib.setImageBitmap(null);
                ib.setImageDrawable(null);
                ib.setOnClickListener(null);
            }else if(view instanceof ImageView){
                ImageView iv = (ImageView)view;
                iv.setImageBitmap(null);
                iv.setImageDrawable(null);
            }else if(view instanceof Spinner){
                Spinner iv = (Spinner)view;
                iv.setOnItemSelectedListener(null);
            }else if(view instanceof ScoreView){
                ScoreView iv = (ScoreView)view;
                iv.remove();
            }else if(view instanceof AnchorView){
                AnchorView iv = (AnchorView)view;
                iv.setOnAnchorChangeListener(null);
                iv.remove();
            }else if(view instanceof Button){
                Button bt = (Button)view;
                // setBackground exists from API 16; older devices need the deprecated
                // setBackgroundDrawable.
                if(Build.VERSION.SDK_INT >= 16){
                    bt.setBackground(null);
                }else{
                    bt.setBackgroundDrawable(null);
                }
                bt.setOnClickListener(null);
            }else if(view instanceof LinearLayout){
                LinearLayout lina = (LinearLayout)view;
                if(Build.VERSION.SDK_INT >= 16){
                    lina.setBackground(null);
                }else{
                    lina.setBackgroundDrawable(null);
                }
                lina.setOnClickListener(null);
            }else if(view instanceof TextView){
                TextView tx = (TextView)view;
                if(Build.VERSION.SDK_INT >= 16){
                    tx.setBackground(null);
                }else{
                    tx.setBackgroundDrawable(null);
                }
                tx.setText(null);
            }else if(view instanceof RelativeLayout){
                RelativeLayout re = (RelativeLayout)view;
                if(Build.VERSION.SDK_INT >= 16){
                    re.setBackground(null);
                }else{
                    re.setBackgroundDrawable(null);
                }
                re.setOnClickListener(null);
            }else if(view instanceof FrameLayout){
                FrameLayout fr = (FrameLayout)view;
                if(Build.VERSION.SDK_INT >= 16){
                    fr.setBackground(null);
                }else{
                    fr.setBackgroundDrawable(null);
                }
                fr.setOnClickListener(null);
            }


            // Runs after the type-specific clearing, so layouts and Spinners, which are also
            // ViewGroups, get both their own clearing and the recursion into their children.
            if(view instanceof ViewGroup){
                ViewGroup vg = (ViewGroup)view;
                int size = vg.getChildCount();
                for(int i=0;i<size;i++){
                    allRelease(vg.getChildAt(i));
                }
            }
        }
    }

    /**
     * Does nothing unless both spinner and adapter are non-null. The listener is detached right
     * away. The selection is applied one message-loop turn later, and the listener is attached one
     * turn after that, so it is not installed while the adapter and selection are being set. A
     * selection of -1 leaves the spinner's default position.
     */
    public void supportSetUpSpinner(final Spinner spinner, KeyValueAdapter adapter, final int selection, final AdapterView.OnItemSelectedListener listener){
        if(spinner != null && adapter!=null) {
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(null);
            spinner.post(new Runnable() {
                @Override
                public void run() {
                    if(selection != -1) spinner.setSelection(selection);
                    if (listener != null)spinner.post(new Runnable(){
                        public void run() {
                            spinner.setOnItemSelectedListener(listener);
                        }
                    });
                }
            });
        }

    }

}
