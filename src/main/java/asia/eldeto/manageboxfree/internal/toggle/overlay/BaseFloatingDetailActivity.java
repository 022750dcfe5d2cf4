/*
 * Builds an editing screen for the floating overlay items, with each item shown as a movable
 * preview over the wallpaper. On create, the outer activity loads the items from saved state or
 * from FloatingManager and wraps each one in an EditFloatingView. It also wraps the optional
 * self-switch item the same way. A tap on an item opens the detail dialog, and a long press asks
 * to delete it. The dialog callbacks (positive, neutral and negative) save, preview or revert the
 * changes. Batch menu actions first persist an area or colour for all items through
 * FloatingManager and then push that value into every view.
 */
package asia.eldeto.manageboxfree.internal.toggle.overlay;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.dialog.ColorPickerDialogFragment;
import asia.eldeto.manageboxfree.internal.dialog.SeekDialog;
import asia.eldeto.manageboxfree.util.DrawableHelper;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the two sets of views being edited: overlayViews for ordinary items and overlaySwitchView
 * for the self-switch item. It receives the result of every dialog it opens, and each dialog's tag
 * string (CREATE, EDIT, DELETE, DELETE_SELF, BATCH_AREA, BATCH_COLOR) picks which branch of a
 * callback runs.
 */
public class BaseFloatingDetailActivity extends AppCompatActivity
	implements AlertFragmentDialog.onDialogListener, ColorPickerDialogFragment.OnColorChangedListener, SeekDialog.onDialogListener{

    /**
     * Bundle key under which onSaveInstanceState stores the item list and onCreate reads it back.
     */
    public final String SAVE_DATA_SET_KEY = "SAVE_DATA_SET";
    /**
     * One view per ordinary item, kept in the same order as the data set. The field is null after
     * onDestroy, which is why most handlers check it before use.
     */
    private List<EditFloatingView> overlayViews;
    /**
     * Null when the self-switch is disabled in FloatingManager, or after it has been deleted
     * through DELETE_SELF.
     */
    private EditFloatingView overlaySwitchView;

    /**
     * The preview container that every EditFloatingView adds itself to. It must be assigned before
     * any EditFloatingView is constructed, because the constructor already tries to attach the
     * view to it.
     */
    private FrameLayout mPrevRoot;

    @Override
    public void onSaveInstanceState (Bundle outState) {
        // Stores each view's current FloatingItem, including unsaved edits, so a recreated
        // activity rebuilds from them instead of from FloatingManager. Nothing is written when the
        // list is empty, so onCreate then falls back to the stored list.
        super.onSaveInstanceState(outState);
        if (overlayViews.size() > 0) {
            ArrayList<FloatingItem>stockList = new ArrayList<FloatingItem>();
            for (EditFloatingView v : overlayViews) {
                stockList.add(v.getFloatingItem());
            }
            outState.putParcelableArrayList(SAVE_DATA_SET_KEY, stockList);
        }
    }

    /**
     * Empty hook run before super.onCreate. On Android a theme only takes effect if it is set
     * before the window content is created, so subclasses can set one here.
     */
    public void setUpTheme() {
    }

    /**
     * Background colour of each ordinary item's area when it is not highlighted. It is passed into
     * every ordinary EditFloatingView as its marker colour.
     */
    public int getAreaColor() {
        return 0xf096d2ff;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must stay ahead of super.onCreate and setContentView so that any theme set by a subclass
        // is applied.
        setUpTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floating_detail_activity);
        // onSetButton and every EditFloatingView below rely on this layout being inflated and
        // mPrevRoot being found first.
        mPrevRoot = (FrameLayout) findViewById(R.id.prev_root);
        onSetButton();
        Context context = getApplicationContext();
        List<FloatingItem> dataSet;
        // Restoring from the saved bundle keeps edits that were not yet persisted when the
        // activity was recreated.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_DATA_SET_KEY)) {
            dataSet = savedInstanceState.getParcelableArrayList(SAVE_DATA_SET_KEY);
        } else {
            dataSet = FloatingManager.getInstance().getFloatingList(context);
        }

        // The switch view uses its own fixed area colour rather than getAreaColor(), and it is
        // flagged as a switch so that label and function fields are never edited on it.
        if (FloatingManager.getInstance().isSelfSwitchEnable(context)) {
            overlaySwitchView = new EditFloatingView(this,
                    FloatingManager.getInstance().createSelfSwitchFloatingItem(context), true, 0xffe84e40);
        }
        // Each constructor call below adds its view to mPrevRoot right away, so the views are
        // stacked in data-set order.
        overlayViews = new ArrayList<EditFloatingView>();
        if (dataSet != null && dataSet.size() > 0) {
            for (int i = 0; i < dataSet.size(); i++) {
                overlayViews.add(new EditFloatingView(this, dataSet.get(i), false, getAreaColor()));
            }
        }

        // Uses the wallpaper as the preview background so items are placed against what the user
        // really sees. When getFastDrawable returns null or throws, it falls back to the older
        // getWallpaper call.
        try {
            WallpaperManager wpManager = WallpaperManager.getInstance(this);
            Drawable back = wpManager.getFastDrawable();
            // Checks one getFastDrawable result but passes a second call's result to the
            // background.
            if (back != null)
                DrawableHelper.setBackgroundDrawableCompat(mPrevRoot, wpManager.getFastDrawable());
            else
                DrawableHelper.setBackgroundDrawableCompat(mPrevRoot, getWallpaper());
        } catch (Exception e) {
            DrawableHelper.setBackgroundDrawableCompat(mPrevRoot, getWallpaper());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns FloatingManager's edit mode on only while this screen is in the foreground;
        // onPause turns it off again.
        FloatingManager.getInstance().setEditMode(getApplicationContext(), true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FloatingManager.getInstance().setEditMode(getApplicationContext(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches every preview from mPrevRoot and drops each item's cached drawable. The fields
        // are then nulled, so callbacks arriving after destroy skip their loops.
        if (overlayViews != null) {
            for (EditFloatingView view : overlayViews) {
                view.removeDataSet();
            }
            overlayViews.clear();
        }

        overlayViews = null;

        if (overlaySwitchView != null) {
            overlaySwitchView.removeDataSet();
        }
        overlaySwitchView = null;
    }

    /**
     * Wires the two toolbar buttons. It must run after setContentView, since it looks both buttons
     * up by id.
     */
    public void onSetButton() {
        final Button btn = (Button)findViewById(R.id.r_button);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new item starts with id -1 and a placeholder label. Its view is added to
                // overlayViews before the dialog opens, so the CREATE callbacks can find it by id.
                FloatingItem item = new FloatingItem(-1, getString(R.string.floating_new_dummy_label), 1060, -1, "");
                overlayViews.add(new EditFloatingView(getApplicationContext(), item, false, getAreaColor()));
                FloatingDetailSettingFragmentDialog dialog = FloatingDetailSettingFragmentDialog.newInstance(getString(R.string.floating_alert_create_title), item, false, 2131230970);
                dialog.show(getSupportFragmentManager(), "CREATE");
            }
        });

        // The second button opens a popup menu with the batch area, batch colour, operation-guide
        // and help actions.
        final Button btn1 = (Button)findViewById(R.id.r_button2);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(BaseFloatingDetailActivity.this, v);
                popup.inflate(R.menu.floating_detail_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_batch_area:
                                requestBatchArea();
                                break;
                            case R.id.action_batch_color:
                                requestBatchColor();
                                break;
                            case R.id.action_operation:
                                StatusManager.getInstance().openOperation(BaseFloatingDetailActivity.this, R.string.floating_content_operation);
                                break;
                            case R.id.action_help:
                                StatusManager.getInstance().openHelpIntent(BaseFloatingDetailActivity.this, R.string.help_Floating_Detail_title);
                        }
                        // Reports every click as handled, including ids that match no case.
                        return true;
                    }
                });
                popup.show();

            }
        });
    }

    /**
     * Opens the area slider. The result comes back through onSeekDialogCallBack under the
     * BATCH_AREA tag.
     */
    private void requestBatchArea() {
        SeekDialog dialog = SeekDialog.newInstance(getString(R.string.floating_seek_area_title), getString(R.string.floating_seek_area_description), 40, 60, 15, true, R.string.info_image_caption);
        dialog.show(getSupportFragmentManager(), "BATCH_AREA");
    }

    @Override
    public void onSeekDialogCallBack(String tag, Bundle arg, int value, int max, int min) {
        if ("BATCH_AREA".equals(tag)) {
            int newValue = value;
            // Clamps the slider value into [min, max] before it is used. For example, value 70
            // with max 60 becomes 60, and value 10 with min 15 becomes 15.
            if (newValue > max) {
                newValue = max;
            } else if (min > newValue) {
                newValue = min;
            }
            // The store is updated first. Only when it reports success are the on-screen views
            // changed, so the preview never shows a value that failed to save.
            if (FloatingManager.getInstance().batchUpdateArea(getApplicationContext(), newValue)) {
                if (overlayViews != null) {
                    for (int i = 0; i < overlayViews.size();i++) {
                        overlayViews.get(i).updateArea(newValue);
                    }
                }

                if (overlaySwitchView != null) {
                    overlaySwitchView.updateArea(newValue);
                }

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.txt_err), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The chosen colour returns through onColorChanged under the BATCH_COLOR tag.
     */
    private void requestBatchColor() {
        ColorPickerDialogFragment dialog = ColorPickerDialogFragment.newInstance(getString(R.string.floating_color_change_title), 0x664e9fed, true, true, true);
        dialog.show(getSupportFragmentManager(), "BATCH_COLOR");
    }

    @Override
    public void onColorChanged(String mColorTag, int selectedColor) {
        if ("BATCH_COLOR".equals(mColorTag)) {
            // Same order as the batch area: persist the colour for all items, then recolour each
            // view. On failure an error toast is shown and the views stay as they were.
            if (FloatingManager.getInstance().batchUpdateColor(getApplicationContext(), selectedColor)) {
                if (overlayViews != null) {
                    for (int i = 0; i < overlayViews.size(); i++) {
                        overlayViews.get(i).updateHighlightColor(selectedColor);
                    }
                }

                if (overlaySwitchView != null) {
                    overlaySwitchView.updateHighlightColor(selectedColor);
                }

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.txt_err), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called from a preview's tap listener. The dialog is titled for either an item or the switch,
     * and it is shown under the EDIT tag so onPositiveButton, onNeutralButton and onNegativeButton
     * treat it as an edit.
     */
    public void requestEditFloating(EditFloatingView view) {
        if (view != null) {
            FloatingItem item = view.getFloatingItem();
            if (item != null) {
                FloatingDetailSettingFragmentDialog dialog = FloatingDetailSettingFragmentDialog.newInstance(!view.isSwitch ? getString(R.string.floating_alert_edit_title):getString(R.string.digital_switch_detail_label), item, view.isSwitch, R.string.info_image_caption);
                dialog.show(getSupportFragmentManager(), "EDIT");
            }
        }
    }

    /**
     * Called from a preview's long-press listener. Ordinary items and the switch get different
     * confirmation dialogs and tags.
     */
    public void requestDeleteFloating(EditFloatingView view) {
        if (view != null) {
            if (!view.isSwitch) {
                int id = view.getFloatingId();
                AlertFragmentDialog dialog = AlertFragmentDialog.newInstance(getString(R.string.floating_alert_delete_title), getString(R.string.floating_alert_delete_description, view.getFloatingLabel()), R.string.ok, true, false, true);
                // The item id is placed in the dialog's own argument bundle, so onPositiveButton
                // gets it back and knows what to delete. If getArguments returns null, no id is
                // stored, and the positive handler then does nothing for the DELETE tag.
                Bundle args = dialog.getArguments();
                if (args != null) {
                    args.putInt("primaryId", id);
                }
                dialog.show(getSupportFragmentManager(), "DELETE");
            } else {
                // No id is needed here, because DELETE_SELF is handled without one and always acts
                // on overlaySwitchView.
                AlertFragmentDialog dialog = AlertFragmentDialog.newInstance(getString(R.string.digital_switch_title), getString(R.string.digital_switch_delete_description), R.string.ok, true, false, true);
                dialog.show(getSupportFragmentManager(), "DELETE_SELF");
            }
        }
    }

    /**
     * Requests that carry a primaryId go to DELETE, EDIT or CREATE handling; a request without one
     * is only acted on when its tag is DELETE_SELF.
     */
    @Override
    public boolean onPositiveButton(String tag, Bundle args, Dialog dialog) {
        if (args.containsKey("primaryId")) {
            int primaryId, function_id, function_dbid, area, width, highlightColor, location, alignment, startMargin;
            String label, functionUrl;
            boolean isSwitch;
            primaryId = args.getInt("primaryId", -1);
            // The view is removed only when FloatingManager confirms the delete. The break right
            // after remove ends the for-each loop before the iterator moves on, which avoids a
            // ConcurrentModificationException.
            if (tag.equals("DELETE")) {
                if (overlayViews != null) {
                    for (EditFloatingView o : overlayViews) {
                        if (o.getFloatingId() == primaryId) {
                            if (FloatingManager.getInstance().deleteItem(getApplicationContext(), primaryId)) {
                                o.removeDataSet();
                                overlayViews.remove(o);
                            }
                            break;
                        }
                    }
                }
            } else {
                // Defaults for any field the dialog did not put in args. Each value below is
                // overwritten only when its key is present.
                function_id = 1060;
                function_dbid = -1;
                functionUrl = null;
                label = "";
                area = 40;
                width = 90;
                highlightColor = 0x664e9fed;
                location = 1;
                alignment = 10;
                startMargin = 0;

                if (args.containsKey("functionType")) {
                    function_id = args.getInt("functionType", function_id);
                }

                if (args.containsKey("functionDbId")) {
                    function_dbid = args.getInt("functionDbId", function_dbid);
                }

                if (args.containsKey("functionUri")) {
                    functionUrl = args.getString("functionUri");
                }

                if (args.containsKey("label")) {
                    label = args.getString("label");
                }

                if (args.containsKey("area")) {
                    area = args.getInt("area", area);
                }

                if (args.containsKey("width")) {
                    width = args.getInt("width", width);
                }

                if (args.containsKey("highlightColor")) {
                    highlightColor = args.getInt("highlightColor", highlightColor);
                }

                if (args.containsKey("location")) {
                    location = args.getInt("location", location);
                }

                if (args.containsKey("alignment")) {
                    alignment = args.getInt("alignment", alignment);
                }

                if (args.containsKey("startMargin")) {
                    startMargin = args.getInt("startMargin", startMargin);
                }

                // The text in the dialog's edit field takes precedence over any label passed in
                // args.
                View view = dialog.findViewById(R.id.u_edit_text);
                if (view != null && view instanceof EditText) {
                    label = ((EditText)view).getText().toString();
                }

                // For the switch, the id is not used to look up a view; the edit is applied to
                // overlaySwitchView instead.
                if (tag.equals("EDIT")) {
                    isSwitch = false;
                    if (args.containsKey("isSwitch")) {
                        isSwitch = args.getBoolean("isSwitch", false);
                    }
                    // A null view, for example when no item matches primaryId, makes
                    // updateSetEditFloating return false, which shows the error toast.
                    if (updateSetEditFloating(!isSwitch ? getFloatingView(primaryId):overlaySwitchView, label, function_id, function_dbid, functionUrl, area, width, location, alignment, highlightColor, startMargin, true)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.floating_toast_update, label), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.txt_err), Toast.LENGTH_SHORT).show();
                    }
                } else if (tag.equals("CREATE")) {

                    // Passes update=false so FloatingManager.insertItem is told this is a new item
                    // rather than an edit.
                    if (updateSetEditFloating(getFloatingView(primaryId), label, function_id, function_dbid, functionUrl, area, width, location, alignment, highlightColor, startMargin, false)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.floating_toast_update, label), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.txt_err), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } else if (tag.equals("DELETE_SELF")) {
            // Turns the switch off in the store before the view is torn down, so it is not rebuilt
            // on the next onCreate.
            FloatingManager.getInstance().setSelfSwitchEnable(getApplicationContext(), false);
            if (overlaySwitchView != null) {
                overlaySwitchView.removeDataSet();
            }
            overlaySwitchView = null;
        }
        return true;
    }

    /**
     * Live preview: the dialog's current values are copied straight into the in-memory
     * FloatingItem and the view is redrawn. Nothing is written to FloatingManager here, and label
     * and function fields are left unchanged.
     */
    @Override
    public boolean onNeutralButton(String tag, Bundle args, Dialog dialog) {
        if (args.containsKey("primaryId")) {
            int primaryId, area, width, highlightColor, location, alignment, startMargin;
            primaryId = args.getInt("primaryId", -1);
            area = 40;
            width = 90;
            highlightColor = 0x664e9fed;
            location = 1;
            alignment = 10;
            startMargin = 0;

            if (args.containsKey("area")) {
                area = args.getInt("area", area);
            }

            if (args.containsKey("width")) {
                width = args.getInt("width", width);
            }

            if (args.containsKey("highlightColor")) {
                highlightColor = args.getInt("highlightColor", highlightColor);
            }

            if (args.containsKey("location")) {
                location = args.getInt("location", location);
            }

            if (args.containsKey("alignment")) {
                alignment = args.getInt("alignment", alignment);
            }

            if (args.containsKey("startMargin")) {
                startMargin = args.getInt("startMargin", startMargin);
            }

            boolean isSwitch = false;
            if (args.containsKey("isSwitch")) {
                isSwitch = args.getBoolean("isSwitch", false);
            }


            // The isSwitch flag in args decides whether the target is an ordinary item looked up
            // by id or the switch view.
            EditFloatingView floatingView = !isSwitch ? getFloatingView(primaryId):overlaySwitchView;
            if (floatingView != null) {
                FloatingItem item = floatingView.getFloatingItem();
                item.area = area;
                item.width = width;
                item.setAlignment(alignment);
                item.startMargin = startMargin;

                // The single | makes both setters run; with || the colour would not be set
                // whenever setLocation returned true. The cached background is rebuilt if either
                // setter reports a change.
                if (item.setLocation(location) | item.setHighlightColor(highlightColor)) {
                    floatingView.updateChangedLayoutLocation();
                }

                // Rebuilds the whole preview: button order, alignment, margins and layout params
                // all follow the new values.
                floatingView.notifyDataSetChangeAll();

            }
        }
        return false;
    }

    /**
     * Cancel undoes what the dialog did. For CREATE, the provisional item is deleted and its view
     * removed. For EDIT, the stored copy is reloaded over any preview changes that onNeutralButton
     * made.
     */
    @Override
    public boolean onNegativeButton(String tag, Bundle args, Dialog dialog) {
        if (tag.equals("CREATE")) {
            if (args != null && args.containsKey("primaryId")) {
                int primaryId = args.getInt("primaryId", -1);

                if (overlayViews != null) {
                    for (EditFloatingView o : overlayViews) {
                        if (o.getFloatingId() == primaryId) {
                            // Unlike DELETE, the view is removed whether or not deleteItem
                            // succeeds, since the provisional item should not stay on screen after
                            // cancel.
                            FloatingManager.getInstance().deleteItem(getApplicationContext(), primaryId);
                            o.removeDataSet();
                            overlayViews.remove(o);
                            break;
                        }
                    }
                }
            }
        } else if (tag.equals("EDIT")) {
            if (args != null && args.containsKey("primaryId")) {
                int primaryId = args.getInt("primaryId", -1);
                // The persisted item is the source for the revert. FloatingItem.update reports
                // whether anything changed that needs a new background.
                FloatingItem item = FloatingManager.getInstance().getFloatingItem(getApplicationContext(), primaryId);
                if (item != null) {
                    for (EditFloatingView o : overlayViews) {
                        if (o.getFloatingId() == primaryId) {
                            if (o.getFloatingItem() != null) {
                                if (o.getFloatingItem().update(item)) {
                                    o.updateChangedLayoutLocation();
                                }
                                o.notifyDataSetChangeAll();
                            }
                            break;
                        }
                    }
                }
                // The switch is reverted separately from the value that
                // createSelfSwitchFloatingItem rebuilds, because it is not in overlayViews.
                if (args.getBoolean("isSwitch", false) && overlaySwitchView != null && overlaySwitchView.getFloatingItem() != null) {
                    if (overlaySwitchView.getFloatingItem().update(FloatingManager.getInstance().createSelfSwitchFloatingItem(getApplicationContext()))) {
                        overlaySwitchView.updateChangedLayoutLocation();
                    }
                    overlaySwitchView.notifyDataSetChangeAll();
                }
            }
        }
        return true;
    }

    /**
     * Linear search by item id, returning the first match, or null when overlayViews holds no view
     * with that id.
     */
    private EditFloatingView getFloatingView(int id) {
        for (EditFloatingView view : overlayViews) {
            if (view.getFloatingId() == id) {
                return view;
            }
        }
        return null;
    }

    /**
     * Copies edited fields into the view's item, persists it and redraws. It returns false only
     * when the view or its item is null.
     */
    private boolean updateSetEditFloating(EditFloatingView view, String label, int functionType, int functionDbId,
            String functionUri, int area, int width, int location, int alignment, int highlightColor, int startMargin,
            boolean update) {
        if (view != null) {
            FloatingItem item = view.getFloatingItem();
            if (item != null) {
                // The switch keeps its own label and function; only its geometry and colour are
                // editable.
                if (!view.isSwitch) {
                    item.label = label;
                    item.function_id = functionType;
                    item.function_dbid = functionDbId;
                    item.url = functionUri;
                }
                item.area = area;
                item.width = width;
                // Single | so both setters always run. Either change invalidates the cached
                // rounded background.
                if (item.setLocation(location) | item.setHighlightColor(highlightColor)) {
                    view.updateChangedLayoutLocation();
                }
                item.setAlignment(alignment);
                item.startMargin = startMargin;
                // Ordinary items are stored through insertItem with the update flag. The switch is
                // stored as a separate value instead.
                if (!view.isSwitch) {
                    long id = FloatingManager.getInstance().insertItem(getApplicationContext(), item, update);
                    // a newly created item receives the id assigned by the database
                    if (item.getDbId() == -1) {
                        item.updateDbId((int) id);
                    }
                    view.notifyDataSetChangeAll();
                } else {
                    FloatingManager.getInstance().setSelfSwitchValue(getApplicationContext(), item);
                    view.notifyDataSetChangeAll();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * One preview unit: a LinearLayout holding the item's coloured area (EFloatingView) and a
     * label button. The item's location decides the order of the two and whether they sit side by
     * side or stacked, and its alignment decides how the button lines up. The whole unit is
     * positioned in mPrevRoot by gravity plus a margin derived from startMargin.
     */
    public class EditFloatingView extends LinearLayout{
        private final float density;
        private final int maxButtonWidth, minButtonSize;
        private LinearLayout.LayoutParams buttonViewLayoutParams;
        private EFloatingView view;
        private Button buttonView;
        private FrameLayout.LayoutParams layoutParams;
        /**
         * Field initialisers run before the constructor body, so both listeners already exist when
         * createButton attaches them.
         */
        private final Button.OnClickListener editListener = new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestEditFloating(EditFloatingView.this);
            }
        };
        private final Button.OnLongClickListener deleteListener = new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                requestDeleteFloating(EditFloatingView.this);
                return true;
            }

        };


        /**
         * Fill colour of the area when it is not highlighted; the constructor replaces it with
         * defMarker.
         */
        private int mDefMaker = 0xf096d2ff;
        /**
         * Eight corner radii (x and y for each of four corners) used for the label button's
         * rounded shape.
         */
        private final float[] buttonOuterR =  new float[] { 12, 12, 12, 12, 12, 12, 12, 12 };
        private final boolean isSwitch;

        /**
         * Order matters. density must be set before the button sizes, the sizes and isSwitch
         * before createButton, and the area and button must exist before onUpdateView attaches
         * everything to mPrevRoot.
         */
        public EditFloatingView(Context context, FloatingItem item, boolean isSwitch, int defMarker) {
            super(context);
            mDefMaker = defMarker;
            // Button limits are 98dp and 48dp converted to pixels. At density 2.0 that is 196 px
            // and 96 px.
            density = getResources().getDisplayMetrics().density;
            maxButtonWidth = Math.round(98 * density);
            minButtonSize = Math.round(48 * density);

            this.isSwitch = isSwitch;
            view = new EFloatingView(context, item);
            buttonView = createButton(context);
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            onUpdateView();
        }

        /**
         * Uses one shared LayoutParams instance per preview, created on first call with 2dp
         * margins on all sides. Later calls only change its width and gravity before reapplying
         * it.
         */
        private void setButtonLayoutParams(Button view, int gravity, int width) {
            if (view != null) {
                if (buttonViewLayoutParams == null) {
                    int padding = Math.round(2 * density);
                    buttonViewLayoutParams = new LinearLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
                    buttonViewLayoutParams.setMargins(padding, padding, padding, padding);
                }

                if (buttonViewLayoutParams.width != width) {
                    buttonViewLayoutParams.width = width;
                }

                buttonViewLayoutParams.gravity = gravity;
                view.setLayoutParams(buttonViewLayoutParams);
            }
        }

        /**
         * Builds the label button: 12sp white text, at most two lines ending in an ellipsis, and a
         * size bounded by minButtonSize and maxButtonWidth. Tap edits and long press deletes. Its
         * colour depends on isSwitch, so isSwitch must be set before this runs.
         */
        private Button createButton(Context context) {
            final float density = getResources().getDisplayMetrics().density;
            final Button mButtonView = new android.widget.Button(context);
            int padding = Math.round(4 * density);
            mButtonView.setPadding(padding, padding, padding, padding);
            mButtonView.setGravity(Gravity.CENTER);
            setButtonLayoutParams(mButtonView, Gravity.CENTER, maxButtonWidth);
            mButtonView.setMinWidth(minButtonSize);
            mButtonView.setMaxWidth(maxButtonWidth);
            mButtonView.setMinHeight(minButtonSize);
            mButtonView.setMaxLines(2);
            // setAllCaps only exists from API 14 onward, so older devices are skipped.
            if (Build.VERSION.SDK_INT >= 14)
                mButtonView.setAllCaps(false);
            mButtonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mButtonView.setEllipsize(TextUtils.TruncateAt.END);
            mButtonView.setTextColor(0xffffffff);
            // Builds an opaque and a translucent rounded shape in the same hue and passes both to
            // DrawableHelper as the button's state background.
            ShapeDrawable mDefButtonShapeDrawable = new ShapeDrawable(new RoundRectShape(buttonOuterR, null, null));
            mDefButtonShapeDrawable.getPaint().setColor(!isSwitch ? 0xff2b8eda:0xffe51c23);
            ShapeDrawable mButtonShapeDrawable = new ShapeDrawable(new RoundRectShape(buttonOuterR, null, null));
            mButtonShapeDrawable.getPaint().setColor(!isSwitch ? 0x992b8eda:0x99e51c23);
            DrawableHelper.setBackgroundDrawableCompat(mButtonView, DrawableHelper.getInstance().createImageRecourse(mButtonShapeDrawable, mDefButtonShapeDrawable, mDefButtonShapeDrawable));
            mButtonView.setOnClickListener(editListener);
            mButtonView.setOnLongClickListener(deleteListener);
            return mButtonView;
        }

        /**
         * Rebuilds the unit from scratch each time. It is first detached from mPrevRoot and its
         * children are cleared, because Android's addView throws if a child already has a parent.
         * If mPrevRoot is null, the method does nothing.
         */
        private void onUpdateView() {
            if (mPrevRoot != null) {
                mPrevRoot.removeView(this);
                removeAllViews();

                if (view != null && buttonView != null) {
                    view.refreshViews();
                    buttonView.setText(view.item.label);
                    int gravity = view.item.getGravity();
                    int location = view.item.getLocation();
                    int alignment = view.item.getAlignment();
                    // Locations 1 and 2 lay the two children out in a row, with alignment 20
                    // pinning the button to the top, 30 to the bottom and anything else to the
                    // centre. Location 2 puts the button first and location 1 puts it after the
                    // area.
                    if (location == 2) {
                        setOrientation(HORIZONTAL);
                        if (alignment == 20) {
                            setButtonLayoutParams(buttonView, Gravity.TOP, maxButtonWidth);
                        } else if (alignment == 30) {
                            setButtonLayoutParams(buttonView, Gravity.BOTTOM, maxButtonWidth);
                        } else {
                            setButtonLayoutParams(buttonView, Gravity.CENTER, maxButtonWidth);
                        }
                        addView(buttonView);
                        addView(view);
                    } else if (location == 1) {
                        // Same row layout as location 2, but the area comes before the button.
                        setOrientation(HORIZONTAL);
                        if (alignment == 20) {
                            setButtonLayoutParams(buttonView, Gravity.TOP, maxButtonWidth);
                        } else if (alignment == 30) {
                            setButtonLayoutParams(buttonView, Gravity.BOTTOM, maxButtonWidth);
                        } else {
                            setButtonLayoutParams(buttonView, Gravity.CENTER, maxButtonWidth);
                        }
                        addView(view);
                        addView(buttonView);
                    } else if (location == 3) {
                        // Location 3 stacks the button above the area, with alignment 20 placing
                        // it left, 30 right and other values centred. Any other location adds no
                        // children, but the unit is still attached below.
                        setOrientation(VERTICAL);
                        // The button width follows the item's width percentage, clamped to
                        // [minButtonSize, maxButtonWidth]. At density 2.0 on a 1080 px screen,
                        // width 10 gives 108 px, which is kept. Width 90 gives 972 px, which is
                        // capped at 196. Width 5 gives 54 px, which is raised to 96.
                        final int newWid = getFloatingWidthWithScale(view.widthPixels);
                        int width = minButtonSize;
                        if (newWid <= maxButtonWidth) {
                            if (newWid > minButtonSize) {
                                width = newWid;
                            }
                        } else {
                            width =  maxButtonWidth;
                        }

                        if (alignment == 20) {
                            setButtonLayoutParams(buttonView, Gravity.LEFT, width);
                        } else if (alignment == 30) {
                            setButtonLayoutParams(buttonView, Gravity.RIGHT, width);
                        } else {
                            setButtonLayoutParams(buttonView, Gravity.CENTER, width);
                        }
                        addView(buttonView);
                        addView(view);
                    }
                    // The item's gravity places the whole unit inside mPrevRoot, and createMargin
                    // then offsets it along that edge.
                    layoutParams.gravity = gravity;
                    view.createMargin(layoutParams);
                    setGravity(gravity);
                    mPrevRoot.addView(this, layoutParams);
                }
            }
        }

        /**
         * The item's coloured area. Its background is a rounded shape that is built once and
         * cached until the location or colour changes.
         */
        public class EFloatingView extends AbsFloatingView<LinearLayout.LayoutParams> {
            public final int statusBarHeight = getStatusBarHeight();
            public final int widthPixels = getResources().getDisplayMetrics().widthPixels;
            /**
             * The usable height excludes the status bar, so vertical margin percentages are
             * measured against the area below it.
             */
            public final int heightPixels = getResources().getDisplayMetrics().heightPixels - statusBarHeight;
            private Drawable mColorStateDrawable;

            public EFloatingView(Context context, FloatingItem item) {
                super(context, R.layout.floating_edit_base_item_view, 0, item);

            }

            /**
             * Starts from a zero size; refreshViews passes these params through
             * onSetupLayoutParams before applying them.
             */
            @Override
            public LinearLayout.LayoutParams createLayoutParams() {
                return new LinearLayout.LayoutParams(0, 0);
            }

            /**
             * Instead of adding child views, this sets the coloured rounded background.
             */
            @Override
            protected void addView() {
                DrawableHelper.setBackgroundDrawableCompat(this, getColorStateDrawable(item));
            }

            @Override
            protected void load() {
                setClickable(true);
                super.load();
            }

            @Override
            protected void unload() {
                removeAllViews();
            }

            /**
             * Recomputes the layout params from the item and applies them; onUpdateView calls this
             * before adding the view.
             */
            @Override
            protected void refreshViews() {
                LinearLayout.LayoutParams layoutParams = getFloatingLayoutParams();
                onSetupLayoutParams(layoutParams);
                setLayoutParams(layoutParams);
            }

            /**
             * Clears the children and the cached background so the drawable is not kept after the
             * view is discarded.
             */
            public  void removeData() {
                unload();
                mColorStateDrawable = null;
            }

            @Override
            protected void onSetupLayoutParams(LinearLayout.LayoutParams layoutParams) {
                super.onSetupLayoutParams(layoutParams);
                if (layoutParams != null && item != null) {

                }
            }

            /**
             * Turns startMargin, a percentage, into a pixel offset along the edge chosen by
             * location plus alignment, and clears every other margin.
             */
            public void createMargin(@SuppressWarnings("rawtypes") FrameLayout.LayoutParams layoutParams) {
                if (layoutParams != null && item != null) {
                    final int widthPixels = this.widthPixels;
                    final int heightPixels = this.heightPixels;

                    // location and alignment are summed into one key
                    final int alignmentLocation = item.getLocation() + item.getAlignment();
                    // Alignment 20 with location 1 or 2 offsets from the top by a share of the
                    // height; 20 with location 3 offsets from the left by a share of the width.
                    // Alignment 30 mirrors this with the bottom and right. All other sums zero
                    // every margin.
                    switch (alignmentLocation) {
                        case 21:
                        case 22:
                            // For example, startMargin 25 with a usable height of 1800 px gives a
                            // top margin of round(1800 * 0.25) = 450 px.
                            layoutParams.topMargin = Math.round(heightPixels * (item.startMargin / 100.0f));
                            layoutParams.rightMargin = 0;
                            layoutParams.leftMargin = 0;
                            layoutParams.bottomMargin = 0;
                            break;
                        case 23:
                            layoutParams.leftMargin = Math.round(widthPixels * (item.startMargin / 100.0f));
                            layoutParams.rightMargin = 0;
                            layoutParams.topMargin = 0;
                            layoutParams.bottomMargin = 0;
                            break;
                        case 31:
                        case 32:
                            layoutParams.bottomMargin = Math.round(heightPixels * (item.startMargin / 100.0f));
                            layoutParams.rightMargin = 0;
                            layoutParams.leftMargin = 0;
                            layoutParams.topMargin = 0;
                            break;
                        case 33:
                            layoutParams.rightMargin = Math.round(widthPixels * (item.startMargin / 100.0f));
                            layoutParams.leftMargin = 0;
                            layoutParams.topMargin = 0;
                            layoutParams.bottomMargin = 0;
                            break;
                        default:
                            layoutParams.rightMargin = 0;
                            layoutParams.leftMargin = 0;
                            layoutParams.topMargin = 0;
                            layoutParams.bottomMargin = 0;
                            break;
                    }
                }

            }

            /**
             * Drops the cache first so getColorStateDrawable rebuilds it with the item's current
             * corner radii and highlight colour.
             */
            public void updateChangedLayoutLocation() {
                mColorStateDrawable = null;
                DrawableHelper.setBackgroundDrawableCompat(this, getColorStateDrawable(item));
            }

            /**
             * After the first build, the cached drawable is returned no matter which item is
             * passed in. It combines a shape in the highlight colour with two shapes in the marker
             * colour.
             */
            public Drawable getColorStateDrawable(FloatingItem item) {
                if (mColorStateDrawable == null) {
                    float[] outerR =  item.getOuterRadius();
                    ShapeDrawable mDefShapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
                    mDefShapeDrawable.getPaint().setColor(EditFloatingView.this.mDefMaker);
                    ShapeDrawable mShapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
                    mShapeDrawable.getPaint().setColor(item.getHighlightColor());
                    mColorStateDrawable = DrawableHelper.getInstance().createImageRecourse(mShapeDrawable, mDefShapeDrawable, mDefShapeDrawable);
                }
                return mColorStateDrawable;
            }

        }

        /**
         * Converts the item's width percentage into pixels of screenW. With no item it returns
         * minButtonSize.
         */
        public int getFloatingWidthWithScale(int screenW) {
            FloatingItem item = getFloatingItem();
            return item != null ? Math.round(screenW * (item.width / 100.0f)):minButtonSize;
        }

        public FloatingItem getFloatingItem() {
            return view == null ? null:view.item;
        }

        /**
         * Sets the new area value and rebuilds the preview. Nothing is persisted here; the batch
         * caller has already saved it.
         */
        public void updateArea(int newA) {
            FloatingItem item = getFloatingItem();
            if (item != null) {
                item.area = newA;
                onUpdateView();
            }
        }

        /**
         * Only rebuilds the background when setHighlightColor reports that the colour actually
         * changed.
         */
        public void updateHighlightColor(int newHighlightColor) {
            FloatingItem item = getFloatingItem();
            if (item != null) {
                if (item.setHighlightColor(newHighlightColor)) {
                    updateChangedLayoutLocation();
                }
            }
        }

        /**
         * Rebuilds the whole unit; callers use it after any change to the item's fields.
         */
        public void notifyDataSetChangeAll() {
            onUpdateView();
        }

        /**
         * Tears the preview down and detaches it from mPrevRoot. Callers also remove it from
         * overlayViews or null their field themselves.
         */
        public void removeDataSet() {
            if (buttonView != null) {
                buttonView.setOnClickListener(null);
            }

            if (view != null) {
                view.removeData();
            }
            removeAllViews();

            if (mPrevRoot != null) {
                mPrevRoot.removeView(this);
            }
        }

        /**
         * Returns -1 when there is no area view, the same id a newly created item starts with.
         */
        public int getFloatingId() {
            return view == null ? -1:view.getFloatingId();
        }

        /**
         * Returns an empty string rather than null, so it can be passed directly to the delete
         * confirmation text.
         */
        public String getFloatingLabel() {
            return view == null || view.item == null ? "":view.item.label;
        }

        /**
         * Lets the outer activity invalidate the area's cached background without reaching into
         * the inner view.
         */
        public void updateChangedLayoutLocation() {
            if (view != null) {
                view.updateChangedLayoutLocation();
            }
        }
    }

}
