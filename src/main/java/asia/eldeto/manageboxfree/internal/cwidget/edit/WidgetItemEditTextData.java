/*
 * Edits the text settings of one TextWidgetsItemPanel for a single state slot. The panel passed to
 * onCreateView is kept in setItem, and onViewCreated binds the color, font, size and orientation
 * controls and fills them from the panel through refreshDataSet. Each control callback then writes
 * its value back and calls onItemDataSetChange. Most getters and setters receive getStateFlag(),
 * so a subclass that returns another number edits another slot of the same panel. Size, padding,
 * typeface path and text are read and written without it and are shared by all slots, and every
 * handler first checks setItem, which onDestroyView clears.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import asia.eldeto.core.KeyValueAdapter;
import asia.eldeto.core.KeyValuePair;
import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.dialog.ConvertTextEditSheet;
import asia.eldeto.manageboxfree.internal.widget.ScoreView;
import asia.eldeto.manageboxfree.internal.widget.TextColorView;

import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.TextWidgetsItemPanel;

public class WidgetItemEditTextData extends BaseWidgetItemEditItem
    implements ConvertTextEditSheet.onConvertEditDialogListener
{

    /**
     * Panel being edited; it is null until onCreateView accepts a TextWidgetsItemPanel and again
     * after onDestroyView, and every handler does nothing while it is null.
     */
    private TextWidgetsItemPanel setItem = null;

    private TextColorView mBaseColor;
    private TextColorView mStrokeColor;
    private TextColorView mUnderColor;
    private TextColorView mShadowColor;
    /**
     * Kept only when the font view really is a Button; otherwise its clicks still work but
     * refreshFontName has nothing to label.
     */
    private Button mFontButton;

    // LEFT, RIGHT, CENTER
    private final int[] orientList = new int[]{
            0,
            2,
            1
    };

    /**
     * Label for an orientation key: 0 gives LEFT, 1 gives CENTER, 2 gives RIGHT, and any other
     * value gives EMPTY; it is used for the spinner entries.
     */
    private String getOrientName(int state) {
        String name;
        switch (state){
            case 0:
                name = "LEFT";
                break;
            case 1:
                name = "CENTER";
                break;
            case 2:
                name = "RIGHT";
                break;
            default:
                name = "EMPTY";
                break;
        }
        return name;
    }

    /**
     * Slot number passed to the per-state getters and setters; it is 0 here and overridden as 1
     * and 2 in the two subclasses.
     */
    @Override
    public int getStateFlag(){
        return 0;
    }


    /**
     * Keeps the panel only if it is a TextWidgetsItemPanel; a null or other panel fails
     * instanceof, returns the error view and skips super.onCreateView, leaving setItem unset so
     * the later refresh does nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, AbsWidgetsPanel targetItem) {
        if(targetItem != null && targetItem instanceof TextWidgetsItemPanel){
            setItem = (TextWidgetsItemPanel) targetItem;
        }else{
            return getErrorView();
        }
        return super.onCreateView(inflater, container, savedInstanceState, targetItem);
    }

    @Override
    public void onDestroyView() {
        // Cleared so that callbacks arriving after the view is gone find null and change nothing.
        setItem = null;
        super.onDestroyView();
    }

    @Override
    public boolean changeOptionUseChange(){
        // Flips this slot's option flag and reports the new value, e.g. false becomes true and
        // true is returned; with no panel it changes nothing and returns false.
        if(setItem != null){
            setItem.setOption(!setItem.getOptionStatus(getStateFlag()), getStateFlag());
            return setItem.getOptionStatus(getStateFlag());
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        mBaseColor = (TextColorView) view.findViewById(R.id.fragment_edit_convert_text_edit_basecolor);
        mStrokeColor = (TextColorView) view.findViewById(R.id.fragment_edit_convert_text_edit_strokecolor);
        mUnderColor = (TextColorView) view.findViewById(R.id.fragment_edit_convert_text_edit_undercolor);
        mShadowColor = (TextColorView) view.findViewById(R.id.fragment_edit_convert_text_edit_shadowcolor);

        // The text button and the font view both use this fragment as their click listener; either
        // may be absent from the layout, hence the null checks.
        View text = view.findViewById(R.id.fragment_edit_convert_text_edit_button);
        if(text != null){
            text.setOnClickListener(this);
        }

        View font = view.findViewById(R.id.fragment_edit_convert_text_edit_font);
        if(font != null){
            if(font instanceof Button){
                mFontButton = (Button) font;
            }
            font.setOnClickListener(this);
        }

        // Filling runs last so the color fields and mFontButton found above are already set.
        refreshDataSet(view);
    }

    private void refreshFontName(String fontName){
        if(mFontButton != null){
            mFontButton.setText(fontName);
        }
    }

    /**
     * Copies the panel's current values into every control; colors and font go through the fields,
     * while the score views and the orientation spinner are looked up in view, so a null view
     * refreshes only the former.
     */
    private void refreshDataSet(View view){
        if(setItem != null){
            refreshColorView(mBaseColor, setItem.getColor(getStateFlag()), true);
            refreshColorView(mStrokeColor, setItem.getStrokeColorStatus(getStateFlag()), true);
            refreshColorView(mUnderColor, setItem.getUnderLineColorStatus(getStateFlag()), true);
            refreshColorView(mShadowColor, setItem.getShadowColorStatus(getStateFlag()), true);
            if(view != null) {
                // The two numbers after each value are passed on as limits, e.g. 255 and 1 for
                // size, 12 and 0 for stroke and underline size, 180 and -180 for rotate; size and
                // padding take no slot number, so every slot shows the same value.
                refreshScoreView(view.findViewById(R.id.fragment_edit_convert_text_edit_size), setItem.getSize(), 255, 1);
                refreshScoreView(view.findViewById(R.id.fragment_edit_convert_text_edit_padding), setItem.getPadding(), 255, 0);
                refreshScoreView(view.findViewById(R.id.fragment_edit_convert_text_edit_strokesize), setItem.getStrokeSizeStatus(getStateFlag()), 12, 0);
                refreshScoreView(view.findViewById(R.id.fragment_edit_convert_text_edit_undersize), setItem.getUnderLineSizeStatus(getStateFlag()), 12, 0);
                refreshScoreView(view.findViewById(R.id.fragment_edit_convert_text_edit_shadowradius), setItem.getShadowRadiusStatus(getStateFlag()), 100, 0);
                refreshScoreView(view.findViewById(R.id.fragment_edit_convert_text_edit_shadowx), setItem.getShadowXStatus(getStateFlag()), 50, 0);
                refreshScoreView(view.findViewById(R.id.fragment_edit_convert_text_edit_shadowy), setItem.getShadowYStatus(getStateFlag()), 50, 0);
                refreshScoreView(view.findViewById(R.id.fragment_edit_convert_text_edit_scalex), setItem.getLineScaleXStatus(getStateFlag()), 100, 1);
                refreshScoreView(view.findViewById(R.id.fragment_edit_convert_text_edit_linespacing), setItem.getLineSpacingStatus(getStateFlag()), 50, 0);
                refreshScoreView(view.findViewById(R.id.fragment_edit_convert_text_edit_rotate), setItem.getRotateStatus(getStateFlag()), 180, -180);
                setUpOrientSpinnerAdapter(view.findViewById(R.id.fragment_edit_convert_text_edit_orient), setItem.getOrientationStatus(getStateFlag()));
            }
            refreshFontName(setItem.getTypefaceName(getContext()));
            // Shows or hides the option panel according to this slot's option flag.
            visibleOptionPanel(setItem.getOptionStatus(getStateFlag()));
        }
    }

    @Override
    public void onClickToId(int id){
        // super runs first for every id; the switch then handles only this fragment's own controls
        // and ignores any other id.
        super.onClickToId(id);
        if(setItem != null) {
            switch (id) {
                default:break;
                case R.id.fragment_edit_convert_text_edit_basecolor:
                    requestBaseColorChange(setItem.getColor(getStateFlag()));
                    break;
                case R.id.fragment_edit_convert_text_edit_font:
                    // The font request starts from the stored typeface path, the same value that
                    // onFontChoice later replaces.
                    requestFontChange(setItem.getTypefacePath());
                    break;
                case R.id.fragment_edit_convert_text_edit_strokecolor:
                    requestStrokeColorChange(setItem.getStrokeColorStatus(getStateFlag()));
                    break;
                case R.id.fragment_edit_convert_text_edit_undercolor:
                    requestUnderColorChange(setItem.getUnderLineColorStatus(getStateFlag()));
                    break;
                case R.id.fragment_edit_convert_text_edit_shadowcolor:
                    requestShadowColorChange(setItem.getShadowColorStatus(getStateFlag()));
                    break;
                case R.id.fragment_edit_convert_text_edit_button:
                    // Opens the text editor with the current text and the panel id; this fragment
                    // is its target with request code 10, and the reply reaches
                    // onConvertEditDialogResult, which compares that id again.
                    ConvertTextEditSheet dialog = ConvertTextEditSheet.newInstance(setItem.getText(), setItem.getId());
                    dialog.setTargetFragment(this, 10);
                    dialog.show(getFragmentManager(), "CONVERT");
                    break;
            }
        }
    }

    @Override
    public void onScoreChanged(ScoreView v, int score) {
        if(setItem != null) {
            switch (v.getId()) {
                default:
                    return;
                case R.id.fragment_edit_convert_text_edit_linespacing:
                    setItem.setLineSpacing(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.fragment_edit_convert_text_edit_padding:
                    setItem.setPadding(score);
                    onItemDataSetChange();
                    break;
                case R.id.fragment_edit_convert_text_edit_rotate:
                    setItem.setRotate(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.fragment_edit_convert_text_edit_scalex:
                    setItem.setLineScaleX(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.fragment_edit_convert_text_edit_shadowradius:
                    setItem.setShadowRadius(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.fragment_edit_convert_text_edit_shadowx:
                    setItem.setShadowX(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.fragment_edit_convert_text_edit_shadowy:
                    setItem.setShadowY(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.fragment_edit_convert_text_edit_size:
                    setItem.setSize(score);
                    onItemDataSetChange();
                    break;
                case R.id.fragment_edit_convert_text_edit_strokesize:
                    setItem.setStrokeSize(score, getStateFlag());
                    onItemDataSetChange();
                    break;
                case R.id.fragment_edit_convert_text_edit_undersize:
                    setItem.setUnderLineSize(score, getStateFlag());
                    onItemDataSetChange();
                    break;
            }
        }
    }

    @Override
    public void onBaseColorChanged(int color) {
        // A color equal to the stored one is ignored, so no redundant change is announced;
        // otherwise it is stored, the swatch is refreshed from the value read back from the panel,
        // and the change is announced.
        if(setItem != null && color != setItem.getColor(getStateFlag())) {
            setItem.setColor(color, getStateFlag());
            refreshColorView(mBaseColor, setItem.getColor(getStateFlag()), false);
            onItemDataSetChange();
        }
    }

    @Override
    public void onStrokeColorChanged(int color) {
        // Same pattern as onBaseColorChanged, for the stroke color.
        if(setItem != null && color != setItem.getStrokeColorStatus(getStateFlag())) {
            setItem.setStrokeColor(color, getStateFlag());
            refreshColorView(mStrokeColor, setItem.getStrokeColorStatus(getStateFlag()), false);
            onItemDataSetChange();
        }
    }

    @Override
    public void onUnderColorChanged(int color) {
        // Same pattern as onBaseColorChanged, for the underline color.
        if(setItem != null && color != setItem.getUnderLineColorStatus(getStateFlag())) {
            setItem.setUnderLineColor(color, getStateFlag());
            refreshColorView(mUnderColor, setItem.getUnderLineColorStatus(getStateFlag()), false);
            onItemDataSetChange();
        }
    }

    @Override
    public void onShadowColorChanged(int color) {
        // Same pattern as onBaseColorChanged, for the shadow color.
        if(setItem != null && color != setItem.getShadowColorStatus(getStateFlag())) {
            setItem.setShadowColor(color, getStateFlag());
            refreshColorView(mShadowColor, setItem.getShadowColorStatus(getStateFlag()), false);
            onItemDataSetChange();
        }
    }

    /**
     * Receives the chosen entry's key (0, 1 or 2) rather than its position, so the order in which
     * the spinner lists the entries does not affect the stored value.
     */
    public void onOrientChanged(int orient){
        if(setItem != null){
            setItem.setOrientation(orient, getStateFlag());
            onItemDataSetChange();
        }
    }

    @Override
    public void onFontChoice(String tag, Bundle args, String choice) {
        if(setItem != null){
            setItem.setTypefacePath(choice);
            refreshFontName(setItem.getTypefaceName(getContext()));
            onItemDataSetChange();
        }
    }


    /**
     * Builds the orientation spinner in the order of orientList and preselects the entry whose key
     * equals nowState, e.g. nowState 1 gives pos 2, the CENTER entry; a state missing from the
     * list leaves pos at -1 and no selection is set.
     */
    private void setUpOrientSpinnerAdapter(View v, int nowState){
        if(v != null && v instanceof Spinner){
            int pos = -1;
            KeyValueAdapter adapter = new KeyValueAdapter(getContext(), 2130968667);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            for(int i=0;i<orientList.length;i++){
                adapter.add(new KeyValuePair(orientList[i], getOrientName(orientList[i])));
                if(orientList[i] == nowState){
                    pos = i;
                }
            }
            ((Spinner) v).setAdapter(adapter);
            ((Spinner) v).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                // the first call comes from the initial selection, not from the user
                private boolean isFirst = true;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(isFirst){
                        isFirst = false;
                    }else {
                        // The key comes from the selected KeyValuePair rather than from position,
                        // so the orientation number itself is stored.
                        Object obj = parent.getSelectedItem();
                        if(obj != null && obj instanceof KeyValuePair){
                            KeyValuePair item = (KeyValuePair) obj;
                            onOrientChanged(item.getKey());
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            if(pos != -1){
                ((Spinner) v).setSelection(pos);
            }
        }
    }

    @Override
    public void onConvertEditDialogResult(String tag, int primaryID, Bundle args, String edit) {
        if(setItem != null && setItem.getId() == primaryID) {
            setItem.setText(edit);
            onItemDataSetChange();
        }
    }
}
