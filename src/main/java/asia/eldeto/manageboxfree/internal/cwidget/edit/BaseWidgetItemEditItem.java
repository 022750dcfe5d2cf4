/*
 * Shared base for widget item edit panels. It inflates a layout chosen by the subclass's state
 * flag, toggles an optional settings panel, and opens color, font and font-file dialogs whose
 * results come back through the implemented listener interfaces. Color requests show the picker
 * under a TAG_* string, and onColorChanged maps that tag back to the matching overridable hook. A
 * chosen font file is reported via onFontChoice and, when it lies outside the app's own font
 * directories, appended to the saved extra font list. A PauseHandler subclass is paused and
 * resumed with the fragment, and it hands messages to processMessage.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import asia.eldeto.core.PauseHandler;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.ColorPickerDialogFragment;
import asia.eldeto.manageboxfree.internal.font.FontChoiceFragmentDialog;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.widget.ScoreView;
import asia.eldeto.manageboxfree.internal.widget.TextColorView;
import asia.eldeto.manageboxfree.util.FileUtility;
import asia.eldeto.manageboxfree.util.storage.BaseFileFragmentDialog;
import asia.eldeto.manageboxfree.util.storage.SafFileChoiceDialog;

import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseWidgetItemEditItem extends AbsWidgetEditBaseFragment
        implements ColorPickerDialogFragment.OnColorChangedListener
        ,FontChoiceFragmentDialog.onDialogListener
        ,ScoreView.OnScoreChangeListener
        ,BaseFileFragmentDialog.Callbacks {
    /**
     * Set in setUPOptionPanelView; null when the layout has no R.id.optionPanel.
     */
    protected View optionPanelView;
    private CheckedTextView mOptionUse;
    /**
     * A flag of 1 or 2 selects the item panel's state layout; any other value selects the panel's
     * base layout.
     */
    public abstract int getStateFlag();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState, AbsWidgetsPanel targetItem) {
        View returnView;
        // Even the base-layout case requires an AbsWidgetsItemPanel. For example, flag 0 with a
        // plain AbsWidgetsPanel still yields the error view.
        if(targetItem != null
                && targetItem instanceof AbsWidgetsItemPanel
                ) {
            switch (getStateFlag()){
                case 1 :
                    returnView = inflater.inflate(((AbsWidgetsItemPanel) targetItem).getSettingStateViewResource(),
                            container, false);
                    break;
                case 2 :
                    returnView = inflater.inflate(((AbsWidgetsItemPanel) targetItem).getSettingStateViewResource(),
                            container, false);
                    break;
                default :
                    returnView = inflater.inflate(targetItem.getSettingBaseViewResource(),
                            container, false);
                    break;
            }

        }else{
            returnView = getErrorView();
        }
        return returnView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUPOptionPanelView(view);
    }

    public void setUPOptionPanelView(View view){
        optionPanelView = view.findViewById(R.id.optionPanel);
        View v = view.findViewById(R.id.optbt_use);
        // Only a CheckedTextView with this id is wired up. Otherwise mOptionUse stays null, and
        // visibleOptionPanel then changes only the panel's visibility.
        if(v != null && (v instanceof CheckedTextView)) {
            mOptionUse = (CheckedTextView)v;
            mOptionUse.setOnClickListener(this);
        }
    }

    /**
     * Each tag is both the dialog's fragment-manager tag and a case label in onColorChanged. Final
     * fields with literal values are constant variables, which is what allows them in a switch.
     */
    private final String TAG_COLOR = "TAG_COLOR";
    private final String TAG_STROKE_COLOR = "TAG_STROKE_COLOR";
    private final String TAG_UNDER_COLOR = "TAG_UNDER_COLOR";
    private final String TAG_SHADOW_COLOR = "TAG_SHADOW_COLOR";
    private final String TAG_PEAK_COLOR = "TAG_PEAK_COLOR";
    private final String TAG_GRAD_COLOR = "TAG_GRAD_COLOR";
    private final String TAG_USE_COLOR = "TAG_USE_COLOR";
    private final String TAG_USE_VALUE_COLOR = "TAG_USE_VALUE_COLOR";

    /**
     * With setListener false, any click listener already on the view is kept.
     */
    public void refreshColorView(TextColorView view,int color,boolean setListener) {
        if (view != null) {
            view.setColor(color);
            if(setListener)view.setOnClickListener(this);
        }
    }

    /**
     * The listener is removed around setScore, so any change callback raised by the programmatic
     * update has no listener to reach. The view always ends with this fragment as its listener.
     */
    public void refreshScoreView(View view, int score, int max, int min) {
        if (view != null && view instanceof ScoreView) {
            ((ScoreView)view).setOnScoreChangeListener(null);
            ((ScoreView)view).setScore(score, max, min);
            ((ScoreView)view).setOnScoreChangeListener(this);
        }
    }

    public void changeTitleScoreView(View view, String title){
        if (view != null && view instanceof ScoreView) {
            ((ScoreView)view).setTitle(title);
        }
    }

    /**
     * Keeps the checkbox's checked state and the panel's visibility in step.
     */
    public void visibleOptionPanel(boolean visible){
        if(mOptionUse != null) mOptionUse.setChecked(visible);
        if(optionPanelView != null) optionPanelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void visiblePanel(View v,boolean visible){
        if(v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClickToId(int id) {
        switch (id) {
            case R.id.optbt_use:
                // The subclass flips its own setting and returns the new state; the panel is shown
                // or hidden to match, then the change is reported to the listener.
                visibleOptionPanel(changeOptionUseChange());
                onItemDataSetChange();
                break;
        }
    }
    public abstract boolean changeOptionUseChange();
    @Override
    public void onColorChanged(String tag, int color) {
        switch (tag) {
            case TAG_COLOR:
                onBaseColorChanged(color);
                break;
            case TAG_STROKE_COLOR:
                onStrokeColorChanged(color);
                break;
            case TAG_UNDER_COLOR:
                onUnderColorChanged(color);
                break;
            case TAG_SHADOW_COLOR:
                onShadowColorChanged(color);
                break;
            case TAG_GRAD_COLOR:
                onGradEndColorChanged(color);
                break;
            case TAG_USE_COLOR:
                onUseColorChanged(color);
                break;
            case TAG_PEAK_COLOR:
                onPeakColorChanged(color);
                break;
            case TAG_USE_VALUE_COLOR:
                onValueColorChanged(color);
                break;
        }
    }

    /**
     * Default no-op hooks; subclasses override those for the colors their panel edits.
     */
    public void onBaseColorChanged(int color){}
    public void onStrokeColorChanged(int color){}
    public void onUnderColorChanged(int color){}
    public void onShadowColorChanged(int color){}
    public void onGradEndColorChanged(int color){}
    public void onPeakColorChanged(int color){}
    public void onValueColorChanged(int color){}
    public void onUseColorChanged(int color){}

    public void requestBaseColorChange(int nowColor){
        onColorChangeDialog(TAG_COLOR, getString(R.string.color_string), nowColor, true);
    }
    public void requestStrokeColorChange(int nowColor){
        onColorChangeDialog(TAG_STROKE_COLOR,getString(R.string.frame_color_string), nowColor, true);
    }

    public void requestUnderColorChange(int nowColor){
        onColorChangeDialog(TAG_UNDER_COLOR,getString(R.string.under_color_string), nowColor, true);
    }

    public void requestShadowColorChange(int nowColor){
        onColorChangeDialog(TAG_SHADOW_COLOR,getString(R.string.shadow_color_string), nowColor, true);
    }

    public void requestGradEndColorChange(int nowColor){
        onColorChangeDialog(TAG_GRAD_COLOR,getString(R.string.grad_endColor_string), nowColor, true);
    }

    public void requestUseColorChange(int nowColor){
        onColorChangeDialog(TAG_USE_COLOR,getString(R.string.useColor_string), nowColor, true);
    }

    public void requestPeakColorChange(int nowColor){
        onColorChangeDialog(TAG_PEAK_COLOR,getString(R.string.peakColor_string), nowColor, true);
    }

    public void requestValueColorChange(int nowColor){
        onColorChangeDialog(TAG_USE_VALUE_COLOR,getString(R.string.color_string), nowColor, true);
    }

    /**
     * Shows the picker with this fragment as target, using request code 31 and tag, which
     * onColorChanged switches on.
     */
    public void onColorChangeDialog(String tag,String title,int nowColor,boolean alpha) {
        android.support.v4.app.DialogFragment newFragment = ColorPickerDialogFragment.newInstance(title, nowColor, alpha, true, true);
        newFragment.setTargetFragment(BaseWidgetItemEditItem.this, 31);
        newFragment.show(getFragmentManager(), tag);
    }

    /**
     * Shows the font chooser under tag "FONT" with request code 39 and this fragment as target.
     */
    public void requestFontChange(String nowFont){
        android.support.v4.app.DialogFragment newFragment = FontChoiceFragmentDialog.newInstance(getString(R.string.font_choice_title),nowFont);
        newFragment.setTargetFragment(BaseWidgetItemEditItem.this, 39);
        newFragment.show(getFragmentManager(), "FONT");
    }

    @Override
    public void onFontChoice(String tag, Bundle args, String choice) {

    }

    @Override
    public void onFontFilerChoice(String tag, Bundle args) {
        SafFileChoiceDialog des = SafFileChoiceDialog.createInstance(null, TYPEFACE_FILTERS);
        des.setTargetFragment(BaseWidgetItemEditItem.this,40);
        des.show(getFragmentManager(), "FONT_FILE");
    }

    @Override
    public boolean onDirChoice(String tag, Bundle args, File choice) {
        return true;
    }

    public final String[] TYPEFACE_FILTERS = new String[]{
            "ttf", "otf"
    };

    /**
     * Caches the path lazily. If Env returns no file, the field stays null and the lookup is
     * retried on the next call.
     */
    public String getInternalPath(){
        if (InternalPath == null) {
            File f = Env.getInternalFontDataFile(getContext());
            if (f != null) {
                InternalPath = f.getAbsolutePath();
            }
        }
        return InternalPath;
    }

    public String getExternalPath(){
        // Only a null cached value triggers the lookup, so a null result is looked up again on the
        // next call.
        if(ExternalPath == null){
            ExternalPath = Env.getAppExternalDirPath();
        }
        return ExternalPath;
    }

    private String InternalPath;
    private String ExternalPath;
    @Override
    public boolean onFileCreateChoice(String tag, Bundle args, File dir, String name) {
        return true;
    }

    @Override
    public boolean onFileChoice(String tag, Bundle args, File choice) {
        // Only an existing, non-directory file whose name has one of TYPEFACE_FILTERS' extensions
        // is handled; every case returns true.
        if(choice != null && choice.exists()){
            if(!choice.isDirectory() && FileUtility.getInstance().checkExtension(choice.getName(),TYPEFACE_FILTERS)){
                String path = choice.getAbsolutePath();
                onFontChoice(tag,args,path);
                String internalPath = getInternalPath();
                // Uses substring containment. For example, a file under the internal font
                // directory, or under the app external directory, counts as already owned by the
                // app and is not saved; any other location is added to the extra list.
                if((internalPath == null || !path.contains(internalPath))
                        && !path.contains(getExternalPath())
                        ){
                    saveFileChoiceFont(path);
                }
            }
        }
        return true;
    }

    private void saveFileChoiceFont(String newFontPath){
        DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(getContext());
        if (sp != null) {
            try {
                List<String> exList = sp.getExtraFontList();
                if(exList == null) exList = new ArrayList<>();
                // Appends only when the stored list is an ArrayList and lacks the path, so
                // duplicates are not written. Any exception is printed and swallowed.
                if(exList instanceof ArrayList && !exList.contains(newFontPath)){
                    exList.add(newFontPath);
                    sp.putExtraFontList((ArrayList)exList);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Bridges PauseHandler to the fragment. Messages are forwarded to the currently bound fragment
     * and dropped while none is bound.
     */
    static class ConcreteTestHandler extends PauseHandler {
        protected BaseWidgetItemEditItem fragment;
        final void setFragment(BaseWidgetItemEditItem fragment) {
            this.fragment = fragment;
        }
        @Override
        protected final boolean storeMessage(Message message) {
            return true;
        }
        @Override
        protected final void processMessage(Message msg) {
            if (fragment != null) {
                fragment.processMessage(msg);
            }
        }
    }

    public void processMessage(Message msg){}
    /**
     * One handler per fragment instance, created with the fragment and never replaced.
     */
    public ConcreteTestHandler handler = new ConcreteTestHandler();
    /**
     * The bundle is optional; without it the message carries only what.
     */
    public void sendMessage(int what, Bundle bundle) {
        final Message message = handler.obtainMessage(what);
        if (bundle != null) {
            message.setData(bundle);
        }
        handler.sendMessage(message);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the handler together with the fragment.
        handler.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is bound before resume so that messages processed on resume already have a
        // target.
        handler.setFragment(BaseWidgetItemEditItem.this);
        handler.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding drops the handler's reference, so later messages reach no fragment.
        handler.setFragment(null);
    }
}
