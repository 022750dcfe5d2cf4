/*
 * Edits a shortcut for a toggle in a bottom sheet: the user renames it and builds its icon before
 * the result goes to a listener. The toggle comes in as a parcelable argument. A spinner picks one
 * of three icon modes, each with its own panel, and refreshIcon renders the matching bitmap into
 * the preview copy mSelectBitmap. Colors, circle frame and shadow are changed through the color
 * picker and click handlers, and the glyph through the image chooser. A gallery pick is resolved
 * to a path and queued on a pausable handler, then opened in the crop dialog, which stores its
 * result in mCropBitmap. Style fields and the cropped image are saved across recreation, and
 * onCallbacks sends the name, preview bitmap and toggle identifiers to the listener chosen in
 * setCallbackInit.
 */
package asia.eldeto.manageboxfree.internal.toggle.put;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import asia.eldeto.core.KeyValueAdapter;
import asia.eldeto.core.KeyValuePair;
import asia.eldeto.core.PauseHandler;
import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.dialog.AbsContentSheet;
import asia.eldeto.manageboxfree.internal.dialog.ColorPickerDialogFragment;
import asia.eldeto.manageboxfree.internal.dialog.CropDialog;
import asia.eldeto.manageboxfree.internal.icon.IconEnum;
import asia.eldeto.manageboxfree.internal.icon.ImageChoiceFragmentDialog;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.widget.TextColorView;
import asia.eldeto.manageboxfree.util.BitmapUtility;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.StorageUtils;
import asia.eldeto.manageboxfree.util.Utilty;
import asia.uniuni.supportbottomsheet.SupportUIBottomSheet;

/**
 * Implements the color picker, crop dialog and image chooser callbacks, so those dialogs can
 * report back to this fragment when it is set as their target fragment.
 */
public class ShortCutEditFragmentSheet extends AbsContentSheet implements ColorPickerDialogFragment.OnColorChangedListener, CropDialog.onCropDialogListener, ImageChoiceFragmentDialog.onDialogListener {

    /**
     * Icon mode values, which are also the keys of the mode spinner: icon on a background, icon
     * with no background, or a picked image.
     */
    private final int ICON_SELECT_ICON = 0;
    private final int ICON_SELECT_ICON_NO_BACK = 1;
    private final int ICON_SELECT_IMAGE = 2;

    private Toggle toggle;

    protected EditText mEditView;


    private ImageView mIconView;
    private onDialogListener mCallbacks;

    /**
     * -1 means no mode is chosen yet. setUpBuilder derives a mode from the toggle only in that
     * case, so a mode restored in onCreate takes precedence.
     */
    private int mIconSelect = -1;

    /**
     * Both bitmaps are owned copies. mSelectBitmap is the preview, which is also what gets sent to
     * the listener. mCropBitmap is the last cropped image. Each is recycled when it is replaced
     * and in onDestroyView.
     */
    private Bitmap mSelectBitmap = null;
    private Bitmap mCropBitmap = null;

    private boolean mShadow = true;
    private boolean mCircleFrame = false;
    private IconEnum mIconEnum = null;
    private int mIconColor = Color.WHITE;
    /**
     * Initial value only; onCreate overwrites it with the default_bg_color resource before
     * applying any saved value.
     */
    private int mIconBGColor = -13070318;

    protected View mIconPanel = null;
    protected View mIconBackPanel = null;
    protected View mImagePanel = null;

    protected CheckedTextView mIconCircle = null;
    protected CheckedTextView mIconShadow = null;

    protected TextColorView mIconColorView = null;
    protected TextColorView mIconBGColorView = null;

    /**
     * Returns null when toggle is null, so callers must check the result before showing it. The
     * positive button defaults to the create-shortcut string.
     */
    public static ShortCutEditFragmentSheet newInstance(
            String title, Toggle toggle) {

        ShortCutEditFragmentSheet fragment = null;
        if (toggle != null) {
            fragment = new ShortCutEditFragmentSheet();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putParcelable("toggle", toggle);
            args.putInt("positiveRes", R.string.u_shortcut_create);
            fragment.setArguments(args);
        }
        return fragment;
    }


    /**
     * Same as the two-argument factory, except the positive button text is a string resource
     * chosen by the caller.
     */
    public static ShortCutEditFragmentSheet newInstance(
            String title, Toggle toggle, int positiveRes) {

        ShortCutEditFragmentSheet fragment = null;
        if (toggle != null) {
            fragment = new ShortCutEditFragmentSheet();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putParcelable("toggle", toggle);
            args.putInt("positiveRes", positiveRes);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Request code for the gallery pick intent, matched in onActivityResult.
     */
    public int getRequestCodeForImagePick() {
        return 370;
    }

    /**
     * Used both as the handler message id that triggers the crop dialog and as that dialog's
     * target request code.
     */
    public int getRequestCodeForImageCrop() {
        return 372;
    }


    @Override
    public void setUpBuilder(Bundle args, final SupportUIBottomSheet.Builder builder) {
        if (args != null) {
            if (args.containsKey("toggle")) {
                try {
                    toggle = args.getParcelable("toggle");
                } catch (Exception e) {
                    dismiss();
                }
            } else {
                dismiss();
            }

            if (args.containsKey("title")) {
                builder.title(args.getString("title"));
            }
        }

        if (mIconSelect == -1) {
            if (toggle != null) {
                switch (toggle.isFunctionType()){
                    case 1059:
                    case 1077:
                        mIconSelect = ICON_SELECT_IMAGE;
                        break;
                    default:
                        mIconSelect = ICON_SELECT_ICON;
                        break;
                }
            }else {
                mIconSelect = ICON_SELECT_ICON;
            }
        }

        // The builder inflates the append_edittext footer, and the inherited setUpFooterView wires
        // it up with the same arguments.
        builder.footer(R.layout.append_edittext);
        setUpFooterView(args, builder.getFooterView());
    }

    @Override
    public int getCustomLayoutResources() {
        return R.layout.dialog_shortcut_edit;
    }

    @Override
    public void setUpCustomLayout(Context context, View v, Bundle args) {
        // Dereferences toggle, so it depends on setUpBuilder having loaded it; the toggle's
        // display name seeds the edit field.
        setUpEditView(v, toggle.getName(getActivity()), args);
        setUpIconView(v, args);
    }

    protected void setUpEditView(View v, final String message, Bundle args) {
        if (v != null) {
            View ev = v.findViewById(R.id.u_edit_text);
            if (ev != null && ev instanceof EditText) {
                mEditView = (EditText) ev;
                // A null name is shown as an empty field rather than the text "null".
                mEditView.setText((message == null) ? "" : message);
            }
        }
    }

    protected void setUpIconView(View v, Bundle args) {
        if (v != null) {
            View ev = v.findViewById(R.id.c_image);
            if (ev != null && ev instanceof ImageView) {
                mIconView = (ImageView) ev;
                // The preview is drawn as soon as the ImageView is found, using the mode and style
                // fields, which may have been restored in onCreate.
                refreshIcon();
            }

            mIconPanel = v.findViewById(R.id.c_panel_icon);
            mIconBackPanel = v.findViewById(R.id.c_panel_onoff);

            // Each control registered through setOnClickView is handled in onClick by its view id.
            setOnClickView(v.findViewById(R.id.c_icon));

            View cv = v.findViewById(R.id.c_color);
            setOnClickView(cv);
            if(cv != null && cv instanceof TextColorView) {
                mIconColorView = (TextColorView)cv;
            }
            View cbv = v.findViewById(R.id.c_color_bg);
            setOnClickView(cbv);
            if(cbv != null && cbv instanceof TextColorView) {
                mIconBGColorView = (TextColorView)cbv;
            }

            View cc = v.findViewById(R.id.c_circle);
            setOnClickView(cc);
            if(cc != null && cc instanceof CheckedTextView) {
                mIconCircle = (CheckedTextView)cc;
            }

            View cs = v.findViewById(R.id.c_shadow);
            setOnClickView(cs);
            if(cs != null && cc instanceof CheckedTextView) {
                mIconShadow = (CheckedTextView)cs;
            }

            mImagePanel =  v.findViewById(R.id.c_panel_image);
            setOnClickView(mImagePanel);

            // Brings the swatches and check boxes in line with the fields, which may hold values
            // restored from the saved state.
            refreshIconColorView();
            refreshIconBGColorView();
            refreshIconCircleView();
            refreshIconShadowView();

            // The spinner is set up after the panels are looked up, so the refreshIconPanel calls
            // that follow it and its listener can show or hide them.
            setUpIconTypeSpinner((Spinner) v.findViewById(R.id.c_type));
            refreshIconPanel();
        }
    }

    /**
     * Spinner label for a mode; an unknown value gets an empty label.
     */
    private String getIconTypeName(int state) {
        String string;
        switch (state) {
            case ICON_SELECT_ICON:
                string = getString(R.string.u_icon_type_1);
                break;
            case ICON_SELECT_ICON_NO_BACK:
                string = getString(R.string.u_icon_type_2);
                break;
            case ICON_SELECT_IMAGE:
                string = getString(R.string.u_icon_type_3);
                break;
            default:
                string = "";
                break;
        }
        return string;
    }


    protected void setUpIconTypeSpinner(Spinner spinner) {
        if (spinner != null) {
            // The keys equal the ICON_SELECT constants. pos is the index whose key matches
            // mIconSelect, or -1 when none matches, in which case no initial selection is forced.
            int[] mIconValues = {0, 1, 2};
            KeyValueAdapter adapter = new KeyValueAdapter(getContext(), R.layout.support_simple_spinner_item);
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            int pos = -1;
            for (int i = 0; i < mIconValues.length; i++) {
                adapter.add(new KeyValuePair(mIconValues[i], getIconTypeName(mIconValues[i])));
                if (mIconValues[i] == mIconSelect) {
                    pos = i;
                }
            }

            supportSetUpSpinner(spinner, adapter, pos, keyValueSpinnerListener);

        }
    }


    /**
     * Removes any listener, then posts the initial selection, and attaches the listener in a
     * second post queued after it. Selection events raised while the adapter and the initial
     * selection settle therefore do not reach the listener and cannot reset the mode.
     */
    public void supportSetUpSpinner(final Spinner spinner, final KeyValueAdapter adapter,
                                    final int selection, final AdapterView.OnItemSelectedListener listener) {
        if (spinner != null && adapter != null) {
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(null);
            spinner.post(new Runnable() {
                @Override
                public void run() {
                    if (selection != -1) {
                        spinner.setSelection(selection);
                    }

                    if (listener != null) {
                        spinner.post(new Runnable() {
                            @Override
                            public void run() {
                                spinner.setOnItemSelectedListener(listener);
                            }
                        });
                    }
                }
            });
        }
    }


    private final AdapterView.OnItemSelectedListener keyValueSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The key of the chosen pair becomes the new mode; the panels and the preview are then
            // rebuilt for it.
            Object obj = parent.getSelectedItem();
            if (obj != null && obj instanceof KeyValuePair) {
                KeyValuePair item = (KeyValuePair) obj;
                mIconSelect = item.getKey();

                refreshIconPanel();
                refreshIcon();
            }
        }

        @Override
        public void onNothingSelected(final AdapterView<?> arg0) {
        }

    };


    /**
     * Icon mode shows the background panel and no-background mode hides it. Image mode changes
     * only the icon and image panels, and an unknown mode hides both of those.
     */
    public void refreshIconPanel(){
        switch (mIconSelect){
            case ICON_SELECT_ICON:
                setOnVisible(mImagePanel, false);
                setOnVisible(mIconBackPanel, true);
                setOnVisible(mIconPanel, true);
                break;
            case ICON_SELECT_ICON_NO_BACK:
                setOnVisible(mImagePanel, false);
                setOnVisible(mIconBackPanel, false);
                setOnVisible(mIconPanel, true);
                break;
            case ICON_SELECT_IMAGE:
                setOnVisible(mIconPanel, false);
                setOnVisible(mImagePanel, true);
                break;
            default:
                setOnVisible(mIconPanel, false);
                setOnVisible(mImagePanel, false);
                break;
        }
    }

    public void refreshIconColorView(){
        if(mIconColorView != null) {
            mIconColorView.setColor(mIconColor);
        }
    }

    public void refreshIconBGColorView(){
        if(mIconBGColorView != null) {
            mIconBGColorView.setColor(mIconBGColor);
        }
    }

    public void refreshIconCircleView(){
        if(mIconCircle != null) {
            mIconCircle.setChecked(mCircleFrame);
        }
    }

    public void refreshIconShadowView(){
        if(mIconShadow != null) {
            mIconShadow.setChecked(mShadow);
        }
    }

    /**
     * Null views are skipped; hidden panels use GONE, so they take up no space.
     */
    private void setOnVisible(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setOnClickView(View v) {
        if(v != null) {
            v.setOnClickListener(this);
        }
    }


    /**
     * Image mode shows the cropped image, or the toggle's own icon until an image has been
     * cropped.
     */
    private Bitmap setImageBitmap() {
        return (mCropBitmap != null) ? mCropBitmap : setDefaultBitmap();
    }

    /**
     * Draws the chosen glyph with layer 0 and the padding_background_size inset. Icon mode instead
     * passes layer 1 or 2 and an inset of 0. Until a glyph is chosen, it falls back to the
     * toggle's own icon.
     */
    private Bitmap setIconNonBackBitmap() {
        Bitmap bitmap;

        if(mIconEnum != null){
            Resources res = getResources();
            bitmap = mIconEnum.createBackGroundIconBitmap(getContext(), mIconColor,
                    res.getDimensionPixelSize(android.R.dimen.app_icon_size),
                    res.getDimensionPixelSize(R.dimen.padding_frame),
                    res.getDimensionPixelSize(R.dimen.padding_icon_size),
                    0, // layer
                    mIconBGColor,
                    res.getDimensionPixelSize(R.dimen.padding_background_size),
                    mShadow,
                    res.getDimension(R.dimen.shadowRadiusSize));
        }else {
            bitmap = setDefaultBitmap();
        }
        return bitmap;

    }

    /**
     * The layer is 2 when the circle frame is on and 1 otherwise. For example, a chosen glyph with
     * circle on calls createBackGroundIconBitmap with layer 2, the background color, an inset of
     * 0, the shadow flag and shadowRadiusSize.
     */
    private Bitmap setIconBitmap() {
        Bitmap bitmap;

        if(mIconEnum != null){
            Resources res = getResources();
            bitmap = mIconEnum.createBackGroundIconBitmap(getContext(), mIconColor,
                    res.getDimensionPixelSize(android.R.dimen.app_icon_size),
                    res.getDimensionPixelSize(R.dimen.padding_frame),
                    res.getDimensionPixelSize(R.dimen.padding_icon_size),
                    (mCircleFrame) ? 2 : 1, // layer
                    mIconBGColor,
                    0,
                    mShadow,
                    res.getDimension(R.dimen.shadowRadiusSize));
        }else {
            bitmap = setDefaultBitmap();
        }
        return bitmap;
    }

    /**
     * Draws the toggle's own icon with the current colors and shadow: layer 0 in no-background
     * mode, otherwise 2 or 1 by the circle flag. It needs toggle to be set and the fragment to be
     * attached to an activity.
     */
    private Bitmap setDefaultBitmap(){
        return (mIconSelect == ICON_SELECT_ICON_NO_BACK) ? toggle.createBackGroundIconBitmap(getActivity(), getActivity().getPackageManager(), mIconColor,
                0, mIconBGColor, mShadow, getResources().getDimension(R.dimen.shadowRadiusSize)) :
                toggle.createBackGroundIconBitmap(getActivity(), getActivity().getPackageManager(), mIconColor,
                        (mCircleFrame) ? 2 : 1, mIconBGColor, mShadow, getResources().getDimension(R.dimen.shadowRadiusSize));
    }

    /**
     * Chooses the bitmap builder for the current mode and hands the result to setIcon; an unknown
     * mode uses the toggle's own icon.
     */
    protected void refreshIcon(){
        switch (mIconSelect){
            case ICON_SELECT_ICON:
                setIcon(setIconBitmap());
                break;
            case ICON_SELECT_ICON_NO_BACK:
                setIcon(setIconNonBackBitmap());
                break;
            case ICON_SELECT_IMAGE:
                setIcon(setImageBitmap());
                break;
            default:
                setIcon(setDefaultBitmap());
                break;
        }
    }

    /**
     * Does nothing without an ImageView or a bitmap. The old preview copy is recycled first. A
     * mutable ARGB_8888 copy is then kept, so the source (possibly mCropBitmap) stays with its own
     * owner and can be recycled on its own.
     */
    protected void setIcon(Bitmap bitmap) {
        if(mIconView != null && bitmap != null) {

            if(mSelectBitmap != null){
                mSelectBitmap.recycle();
                mSelectBitmap = null;
            }

            mSelectBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if(mSelectBitmap != null && !mSelectBitmap.isRecycled()){
                mIconView.setImageBitmap(mSelectBitmap);
            }
        }
    }

    /**
     * Keys for the saved instance state, written in onSaveInstanceState and read back in onCreate.
     */
    private final String KEY_ICON_SELECT = "KEY_ICON_SELECT";
    private final String KEY_ICON_ID = "KEY_ICON_ID";
    private final String KEY_COLOR = "KEY_COLOR";
    private final String KEY_BG_COLOR = "KEY_BG_COLOR";
    private final String KEY_IMAGE_BYTE = "KEY_IMAGE_BYTE";
    private final String KEY_CIRCLE = "KEY_CIRCLE";
    private final String KEY_SHADOW = "KEY_SHADOW";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIconColor = Color.WHITE;
        mIconBGColor = getResources().getColor(R.color.default_bg_color);

        if(savedInstanceState != null) {

            if(savedInstanceState.containsKey(KEY_ICON_SELECT)) {
                mIconSelect = savedInstanceState.getInt(KEY_ICON_SELECT, mIconSelect);
            }

            if(savedInstanceState.containsKey(KEY_ICON_ID)) {
                // -1 marks that no glyph was saved; mIconEnum then stays null.
                int id = savedInstanceState.getInt(KEY_ICON_ID, -1);
                if(id != -1) {
                    mIconEnum = IconEnum.fromId(id);
                }
            }
            if(savedInstanceState.containsKey(KEY_COLOR)) {
                mIconColor = savedInstanceState.getInt(KEY_COLOR, mIconColor);
            }
            if(savedInstanceState.containsKey(KEY_BG_COLOR)) {
                mIconBGColor = savedInstanceState.getInt(KEY_BG_COLOR, mIconBGColor);
            }

            if(savedInstanceState.containsKey(KEY_CIRCLE)) {
                mCircleFrame = savedInstanceState.getBoolean(KEY_CIRCLE, false);
            }

            if(savedInstanceState.containsKey(KEY_SHADOW)) {
                mShadow = savedInstanceState.getBoolean(KEY_SHADOW, true);
            }

            if(savedInstanceState.containsKey(KEY_IMAGE_BYTE)) {
                try{
                    byte[] image = savedInstanceState.getByteArray(KEY_IMAGE_BYTE);
                    if(image != null && image.length > 0){

                        // Decodes the bounds first, then subsamples so that the larger side fits
                        // within maxSafeSize. For example, a 4000x3000 image with maxSize 2048
                        // gives inSampleSize 4000/2048 + 1 = 2. An image within the limit is
                        // decoded at full size.
                        int maxSize = BitmapUtility.maxSafeSize(getResources());
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        option.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(image, 0, image.length, option);
                        int w = option.outWidth;
                        int h = option.outHeight;

                        if(maxSize < Math.max(w ,h)){
                            option.inSampleSize = (Math.max(w ,h) / maxSize) + 1;
                        }

                        option.inJustDecodeBounds = false;

                        mCropBitmap = BitmapFactory.decodeByteArray(image, 0, image.length, option);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mCropBitmap = null;
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Frees the preview copy and the cropped image together with the view; the nulls keep
        // later refreshes from touching recycled bitmaps.
        super.onDestroyView();

        if(mSelectBitmap != null){
            mSelectBitmap.recycle();
            mSelectBitmap = null;
        }

        if(mCropBitmap != null){
            mCropBitmap.recycle();
            mCropBitmap = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_ICON_SELECT, mIconSelect);

        if(mIconEnum != null){
            outState.putInt(KEY_ICON_ID, mIconEnum.getId());
        }

        outState.putInt(KEY_COLOR, mIconColor);
        outState.putInt(KEY_BG_COLOR, mIconBGColor);
        outState.putBoolean(KEY_CIRCLE, mCircleFrame);
        outState.putBoolean(KEY_SHADOW, mShadow);

        if(mCropBitmap != null && !mCropBitmap.isRecycled()){
            try{
                byte[] image = BitmapUtility.bitmapToByte(mCropBitmap);
                if(image != null && image.length > 0){
                    outState.putByteArray(KEY_IMAGE_BYTE, image);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base sheet handles its own clicks first; the switch then matches only this sheet's
        // control ids.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.c_icon:
                requestChoiceIcon();
                break;
            case R.id.c_color:
                requestChoiceIconColor(mIconColor);
                break;
            case R.id.c_color_bg:
                requestChoiceIconBgColor(mIconBGColor);
                break;
            case R.id.c_circle:
                // Flips the circle flag, then updates both the check mark and the preview so they
                // stay in line with it.
                mCircleFrame = (mCircleFrame) ? false : true;
                refreshIconCircleView();
                refreshIcon();
                break;
            case R.id.c_shadow:
                mShadow = (mShadow) ? false : true;
                refreshIconShadowView();
                refreshIcon();
                break;
            case R.id.c_panel_image:
                // Without read-storage permission, the permission dialog opens instead of the
                // picker. A successful pick returns to onActivityResult with the pick request
                // code.
                if (!StorageUtils.isReadStorageAllowed(getActivity())) {
                    StatusManager.getInstance().openStoragePermissionDialog(getActivity());
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, getRequestCodeForImagePick());
                }
                break;

        }
    }



    /**
     * The chooser reports the chosen glyph through onImageChoice because this fragment is set as
     * its target.
     */
    public void requestChoiceIcon(){
        ImageChoiceFragmentDialog dialog = ImageChoiceFragmentDialog.newInstance();
        dialog.setTargetFragment(this, 333);
        dialog.show(getFragmentManager(), "IMAGE_CHOICE");
    }

    @Override
    public void onImageChoice(String tag, final Bundle args, final int icon, final int iconLayer) {
        // Only the icon id is used; it is mapped to a glyph, and the preview is redrawn in the
        // current mode.
        mIconEnum = IconEnum.fromId(icon);
        refreshIcon();
    }

    public void requestChoiceIconColor(int nowColor) {
        // The dialog tag is what onColorChanged switches on, so it must match the case labels
        // there.
        final String COLOR_TAG = "TAG_COLOR";
        onColorChangeDialog(COLOR_TAG, getString(R.string.u_label_color), nowColor);
    }

    public void requestChoiceIconBgColor(int nowColor){
        final String BG_COLOR_TAG = "TAG_BG_COLOR";
        onColorChangeDialog(BG_COLOR_TAG, getString(R.string.u_label_bg_color), nowColor);
    }

    public void onColorChangeDialog(String tag, String title, int nowColor) {
        // The tag tells the shared callback which color the picker is editing.
        ColorPickerDialogFragment dialog = ColorPickerDialogFragment.newInstance(title, nowColor, true, true, true);
        dialog.setTargetFragment(this, 31);
        dialog.show(getFragmentManager(), tag);
    }

    public void onIconColorChanged(int color) {

        mIconColor = color;
        refreshIcon();

    }

    public void onBgColorChanged(int color){

        mIconBGColor = color;
        refreshIcon();
    }

    @Override
    public void onColorChanged(String tag, int color) {

        switch (tag){
            case "TAG_COLOR":
                onIconColorChanged(color);
                refreshIconColorView();
                break;
            case "TAG_BG_COLOR":
                onBgColorChanged(color);
                refreshIconBGColorView();
                break;
            default:
                break;

        }
    }

    @Override
    public void onCallbacks() {
        if(mCallbacks != null) {

            String name = null;
            if(mEditView != null){
                name = mEditView.getText().toString();
            }

            mCallbacks.onCreateShortCut(getTag(),
                    (name == null || name.equals("")) ? " " : name,
                    mSelectBitmap,
                    toggle.isFunctionType(),
                    toggle.getDbId(),
                    toggle.functionUri);
        }

        dismiss();
    }

    @Override
    public void onCropImageResult(String tag, Bitmap bitmap, String originalFileName, String originalFilePath) {
        // A null result keeps the previous image. Otherwise the old crop is recycled and a mutable
        // copy is stored, and the preview is rebuilt, which only changes it in image mode.
        if(bitmap != null){

            if(mCropBitmap != null){
                mCropBitmap.recycle();
                mCropBitmap = null;
            }

            mCropBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            refreshIcon();
        }
    }

    @Override
    public void setCallbackInit() {
        if (getTargetFragment() != null && getTargetFragment() instanceof ShortCutEditFragmentSheet.onDialogListener) {
            mCallbacks = (ShortCutEditFragmentSheet.onDialogListener) getTargetFragment();
        } else if (getActivity() instanceof ShortCutEditFragmentSheet.onDialogListener) {
            mCallbacks = (ShortCutEditFragmentSheet.onDialogListener) getActivity();
        } else {
            mCallbacks = new ShortCutEditFragmentSheet.onDialogListener() {
                @Override
                public void onCreateShortCut(String tag, String name, Bitmap icon, int functionType, int functionDbId, String uri) {

                }
            };

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == getRequestCodeForImagePick() && data != null && resultCode == Activity.RESULT_OK) {
            try {
                requestCropImage(Utilty.getInstance().getImagePathForMediaStore(getActivity(), data.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Receives the finished shortcut: the tag of this sheet, its name, the icon bitmap, and the
     * toggle's function type, database id and URI.
     */
    public interface onDialogListener {
        void onCreateShortCut(String tag, String name, Bitmap bitmap,
                              int functionType, int functionDbId, String functionUri);
    }

    /**
     * The handler is paused in onPause and resumed in onResume, so the crop dialog is opened
     * through it rather than directly from the activity result.
     */
    public ConcreteTestHandler handler = new ConcreteTestHandler();

    public void sendMessage(int what, Bundle bundle) {
        Message message = handler.obtainMessage(what);
        if (bundle != null) {
            message.setData(bundle);
        }
        handler.sendMessage(message);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is a static nested class with no implicit reference to this fragment, so the
        // reference is set again on each resume.
        handler.setFragment(this);
        handler.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes any message processed after destruction a no-op, because of
        // the null check in the handler.
        handler.setFragment(null);
    }

    /**
     * Only the crop request code is handled: it opens the crop dialog for the path stored under
     * IMAGE_PATH.
     */
    public void processMessage(Message message) {
        if (message.what == getRequestCodeForImageCrop()) {
            Bundle b = message.getData();
            if (b != null && b.containsKey("IMAGE_PATH")) {
                requestCropImageDialog(b.getString("IMAGE_PATH"));
            }
        }
    }


    /**
     * storeMessage returns true for every message, and processing is forwarded to the current
     * fragment when one is set.
     */
    static class ConcreteTestHandler extends PauseHandler {
        protected ShortCutEditFragmentSheet fragment;

        final void setFragment(ShortCutEditFragmentSheet fragment) {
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

    /**
     * The crop dialog targets this fragment with the crop request code and returns its result
     * through onCropImageResult; a null path or a null dialog is skipped.
     */
    public void requestCropImageDialog(String selectedImagePath) {
        if (selectedImagePath != null) {

            IconCropDialog dialog = IconCropDialog.newInstance(selectedImagePath);
            if (dialog != null) {
                dialog.setTargetFragment(this, getRequestCodeForImageCrop());
                dialog.show(getFragmentManager(), "CROP");
            }

        }
    }

    /**
     * Wraps the path in a bundle under IMAGE_PATH for processMessage. A null path, as from a pick
     * that could not be resolved, shows a short error toast instead.
     */
    public void requestCropImage(String selectedImagePath) {
        if (selectedImagePath != null) {
            Bundle bundle = new Bundle();
            bundle.putString("IMAGE_PATH", selectedImagePath);
            sendMessage(getRequestCodeForImageCrop(), bundle);
        } else {
            Toast.makeText(getContext(), "Error Image", Toast.LENGTH_SHORT).show();
        }

    }

}
