/*
 * Reuses the detail fragment to show a toggle list in one of three modes: the data set of a user
 * toggle id, a fixed two-entry brightness list, or a seven-entry sound list. The mode is kept in
 * isTYPE and in the arguments bundle under ARG_TYPE_WINDOW. It is read after the parent init and
 * can be switched later through refreshPrimaryId(int, int), which maps a function type to a mode
 * before the parent refresh. createDataSet and isDragAndDropMove branch on the mode, and edit mode
 * is always off.
 */
package asia.eldeto.manageboxfree.internal.toggle.subwindow;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.util.Utilty;

import java.util.ArrayList;
import java.util.List;

import org.solovyev.android.views.llm.LinearLayoutManager;

public class SubWindowActivityFragment extends SubWindowManagerDetailActivityFragment {

    public final String ARG_TYPE_WINDOW = "ARG_TYPE_WINDOW";
    /**
     * Mode values stored under ARG_TYPE_WINDOW. TYPE_WINDOW_SUB_WINDOW is also the value kept when
     * that key is absent.
     */
    public final int TYPE_WINDOW_SUB_WINDOW = 0;
    public final int TYPE_WINDOW_BRIGHTNESS = 1;
    public final int TYPE_WINDOW_SOUND      = 2;
    public int isTYPE = TYPE_WINDOW_SUB_WINDOW;

    /**
     * Only this factory stores a primaryKey. The brightness and sound lists are built without
     * reading an id, so their factories leave it out.
     */
    public static SubWindowActivityFragment newInstance(int primaryKey){
        final SubWindowActivityFragment fragment = new SubWindowActivityFragment();
        final Bundle args = new Bundle();
        args.putInt("primaryKey", primaryKey);
        args.putBoolean("ARG_EDIT_MODE", false);
        args.putInt(fragment.ARG_TYPE_WINDOW, fragment.TYPE_WINDOW_SUB_WINDOW);
        fragment.setArguments(args);

        return fragment;
    }

    public static SubWindowActivityFragment newInstanceBrightness(){
        final SubWindowActivityFragment fragment = new SubWindowActivityFragment();
        final Bundle args = new Bundle();
        args.putBoolean("ARG_EDIT_MODE", false);
        args.putInt(fragment.ARG_TYPE_WINDOW, fragment.TYPE_WINDOW_BRIGHTNESS);
        fragment.setArguments(args);

        return fragment;
    }

    public static SubWindowActivityFragment newInstanceSoundSetting(){
        final SubWindowActivityFragment fragment = new SubWindowActivityFragment();
        final Bundle args = new Bundle();
        args.putBoolean("ARG_EDIT_MODE", false);
        args.putInt(fragment.ARG_TYPE_WINDOW, fragment.TYPE_WINDOW_SOUND);
        fragment.setArguments(args);

        return fragment;
    }

    public SubWindowActivityFragment() {
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The parent reads its arguments first. The mode is then taken from the same bundle,
        // keeping the current value if the key is absent.
        super.init(savedInstanceState);

        if(getArguments() != null){
            final Bundle bundle = getArguments();
            if(bundle.containsKey(ARG_TYPE_WINDOW)) {
                isTYPE = bundle.getInt(ARG_TYPE_WINDOW, isTYPE);
            }
        }
    }

    /**
     * Edit mode is off regardless of the ARG_EDIT_MODE argument the factories store.
     */
    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public int getContentViewResId() {
        return 2130968728;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void recyclerViewSetUp(RecyclerView recyclerView){
        // Uses the llm library's LinearLayoutManager with vertical orientation and no reversed
        // layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public List<Toggle> createDataSet(int primaryId) {
        // The brightness and sound lists are built locally and ignore primaryId; only sub window
        // mode asks the parent for the id's data set. For example, with isTYPE 1 the result is the
        // toggles for 1025 and 1027, in that order.
        List<Toggle> list = null;
        switch (isTYPE) {
            case TYPE_WINDOW_BRIGHTNESS:
                list = getBrightnessSettingList();
                break;
            case TYPE_WINDOW_SOUND:
                list = getSoundSettingList(getActivity());
                break;
            default:
                list = super.createDataSet(primaryId);
                break;
        }
        return list;
    }

    /**
     * Writes the mode into the existing arguments bundle as well as the field. A recreated
     * fragment's init then restores the switched mode rather than the one it was created with.
     */
    public void updateTypeWindow(int type){
        isTYPE = type;
        if(getArguments() != null){
            Bundle args = getArguments();
            args.putInt(ARG_TYPE_WINDOW, isTYPE);
        }
    }

    @Override
    @Deprecated
    public void refreshPrimaryId(int primaryId) {
        // Changes only the id and leaves the current mode as it is.
        super.refreshPrimaryId(primaryId);
    }

    public void refreshPrimaryId(int primaryId, int functionType) {
        // Maps 1025 to brightness, 1072 to sound, and every other value, 1061 included, to sub
        // window. The mode is set before the parent refresh, so createDataSet branches on the new
        // mode if that refresh rebuilds the list.
        switch (functionType) {
            case 1025:
                updateTypeWindow(TYPE_WINDOW_BRIGHTNESS);
                break;
            case 1072:
                updateTypeWindow(TYPE_WINDOW_SOUND);
                break;
            default:
                updateTypeWindow(TYPE_WINDOW_SUB_WINDOW);
                break;
        }
        super.refreshPrimaryId(primaryId);
    }

    private List<Toggle> getBrightnessSettingList() {
        final List<Toggle> list = new ArrayList<Toggle>();

        list.add(createDefaultSetToggle(1025));
        list.add(createDefaultSetToggle(1027));

        return list;
    }

    /**
     * The first entry depends on the device: 1033 with a vibrator, 1034 without. It is always
     * followed by 1037 to 1042 in ascending order, giving seven entries.
     */
    private List<Toggle> getSoundSettingList(Context context) {
        final List<Toggle> list = new ArrayList<Toggle>();

        // vibrate toggle only when the device has a vibrator
        if(Utilty.getInstance().hasVibrator(context)) {
            list.add(createDefaultSetToggle(1033));
        }
        else {
            list.add(createDefaultSetToggle(1034));
        }

        list.add(createDefaultSetToggle(1037));
        list.add(createDefaultSetToggle(1038));
        list.add(createDefaultSetToggle(1039));
        list.add(createDefaultSetToggle(1040));
        list.add(createDefaultSetToggle(1041));
        list.add(createDefaultSetToggle(1042));

        return list;
    }

    /**
     * Every handled type gets extraIcon_layer and extraStyle of 0, with icon, style and custom
     * flag taken from the default getters. The cases differ only in extra. A type outside these
     * cases returns a Toggle with just its constructor values.
     */
    private Toggle createDefaultSetToggle(int functionType) {
        Toggle toggle = new Toggle(functionType);
        switch (functionType) {
            case 1025:
                toggle.extraIcon = getDefaultIconVol(functionType);
                toggle.extraIcon_layer = 0;
                // Brightness type 1025 builds its seek indicator value from 3 directly, while
                // getDefaultExtraVol would start from 7 for the same type.
                toggle.extra = ToggleViewHelper.getInstance().setSeekIndicatorEnable(3, true);
                toggle.style = getDefaultStyleVol(functionType);
                toggle.extraStyle = 0;
                toggle.customFlg = getDefaultCustomFlgVol(functionType);
                break;
            case 1027:
                toggle.extraIcon = getDefaultIconVol(functionType);
                toggle.extraIcon_layer = 0;
                toggle.extra = 1;
                toggle.style = getDefaultStyleVol(functionType);
                toggle.extraStyle = 0;
                toggle.customFlg = getDefaultCustomFlgVol(functionType);
                break;
            case 1037:
            case 1038:
            case 1039:
            case 1040:
            case 1041:
            case 1042:
                toggle.extraIcon = getDefaultIconVol(functionType);
                toggle.extraIcon_layer = 0;
                // The six sound types take their extra from getDefaultExtraVol, which gives
                // setSeekIndicatorEnable(7, true) for each of them.
                toggle.extra = getDefaultExtraVol(functionType);
                toggle.style = getDefaultStyleVol(functionType);
                toggle.extraStyle = 0;
                toggle.customFlg = getDefaultCustomFlgVol(functionType);
                break;
            case 1033:
            case 1034:
                toggle.extraIcon = getDefaultIconVol(functionType);
                toggle.extraIcon_layer = 0;
                toggle.extra = 0;
                toggle.style = getDefaultStyleVol(functionType);
                toggle.extraStyle = 0;
                toggle.customFlg = getDefaultCustomFlgVol(functionType);
                break;
        }

        return toggle;
    }

    @Override
    public int getDefaultExtraVol(int functionType) {
        // Starts at 7. Types 1025 and 1037 to 1042 get 7 passed through setSeekIndicatorEnable
        // with the indicator on, and any other type, 1027 for instance, returns plain 7.
        int vol = 7;
        switch (functionType) {
            case 1025:
                vol = ToggleViewHelper.getInstance().setSeekIndicatorEnable(7, true);
                break;
            case 1037:
            case 1038:
            case 1039:
            case 1040:
            case 1041:
            case 1042:
                vol = ToggleViewHelper.getInstance().setSeekIndicatorEnable(7, true);
                break;
        }
        return vol;
    }

    @Override
    public boolean isDragAndDropMove(){
        // Drag-and-drop moving is off for the fixed brightness and sound lists. In sub window mode
        // the parent decides.
        boolean isDrag = false;
        switch (isTYPE) {
            case TYPE_WINDOW_BRIGHTNESS:
                isDrag = false;
                break;
            case TYPE_WINDOW_SOUND:
                isDrag = false;
                break;
            default:
                isDrag = super.isDragAndDropMove();
                break;
        }
        return isDrag;
    }
}
