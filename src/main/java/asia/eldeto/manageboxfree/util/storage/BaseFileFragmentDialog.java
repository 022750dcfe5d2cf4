/*
 * Shows a file and folder picker dialog over device storage, with navigation, folder creation and
 * file deletion. setUp picks a home directory from the "baseDir" argument (falling back to primary
 * external storage) and a current directory restored from saved state, then setUpCustomView wires
 * the title button, the popup menu and a RecyclerView whose adapter is built on the dataSet list.
 * changeDir is the one path that refreshes the listing: it refills dataSet through the subclass's
 * setDirList, sorts it, and updates the empty view, title arrow and write flag. Subclasses supply
 * the filtering, root rule, choice handling and folder-add editor, and results go to a Callbacks
 * target resolved once the dialog is shown.
 */
package asia.eldeto.manageboxfree.util.storage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.core.storage.SAFInfo;
import asia.eldeto.manageboxfree.internal.dialog.AbsContentSheet;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.font.BaseFileViewHolder;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.internal.view.adapter.IItemTouchListener;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Subclasses must implement setUp(Bundle, File), setDirList, onChoiceFile, isAddFolder,
 * isStrictMode, setUpEditorFileView and changeSelectDirReadWrite; the rest of the dialog flow is
 * driven from here.
 */
public abstract class BaseFileFragmentDialog extends AlertFragmentDialog
        implements AbsContentSheet.onDialogListener{

    /**
     * Assigned only in setCallbackInit, which runs from the dialog's show listener, so it is null
     * before the dialog is first shown; the callbackChoice methods check for null.
     */
    private Callbacks mCallbacks;
    /**
     * Bundle key used by onSaveInstanceState to store the current directory path and by
     * onCreateDialog to read it back.
     */
    private final String NOW_PATH_KEY = "NOW_PATH";
    /**
     * The directory being listed; set by setUp and by changeDir, and changeDir only accepts
     * existing directories.
     */
    private File selectDir = null;
    /**
     * Target of the Home menu item: the "baseDir" argument when it names an existing directory,
     * otherwise the internal storage directory.
     */
    private File homeDir = null;

    private String internalDirPath = null;
    private String mExternalFilePath = null;

    /**
     * Passed to FileListAdapter's constructor and refilled in place by changeDir, which then calls
     * notifyDataSetChanged.
     */
    private final ArrayList<File> dataSet = new ArrayList<>();
    private FileListAdapter adapter;

    /**
     * 0 until getExternalPath has searched once, then 1, so a search that found nothing is not
     * repeated and the null result stays cached.
     */
    private int searchFlg = 0;
    private String[] fileFilter = null;
    /**
     * Cache with three states: -1 not yet read, 0 light, 1 dark; reset to -1 in onDestroyView so a
     * recreated view reads the theme again.
     */
    private int isDarkTheme = -1;

    /**
     * Tinted back arrow built lazily by getArrowBack; cleared in onDestroyView because its tint
     * depends on the theme.
     */
    Drawable mArrow = null;

    /**
     * Subclasses may override this to return false; while true, long-pressing a file in the list
     * offers to delete it.
     */
    public boolean isFileDelete(){return true;}

    /**
     * Chooses which root rule isRootPath applies, and therefore where the title button stops going
     * up.
     */
    public abstract boolean isStrictMode();

    /**
     * Computed on the first call from the primary external storage directory and cached from then
     * on.
     */
    public String getInternalDirPath(){
        if(internalDirPath == null){
            internalDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return internalDirPath;
    }
    public File getInternalDir(){
        String path = getInternalDirPath();
        return path == null ? null : new File(path);
    }



    public File getExternalDir(){
        String path = getExternalPath();
        return path == null ? null : new File(path);
    }

    /**
     * On Lollipop and later only the SAF tree path is used, and only when SAFInfo reports it
     * removable and correct; on earlier versions the first path from StatusManager that exists as
     * a directory wins. searchFlg is set after either branch, so a missing card is looked for only
     * once per instance.
     */
    public String getExternalPath(){
        if(mExternalFilePath == null && searchFlg == 0){
            if(SAFInfo.isLOLLIPOP()){
                SAFInfo info = getSAFInfo();
                if(info != null && info.isRemoval() && info.isCorrect()) {
                    mExternalFilePath = info.getTreeUriFullPath();
                }
            }else {
                Set<String> paths = StatusManager.getInstance().getExternalStoragePath(getContext());
                if (paths != null) {
                    for (String p : paths) {
                        if (p != null) {
                            File f = new File(p);
                            if (f.exists()) {
                                if (f.isDirectory()) {
                                    mExternalFilePath = f.getAbsolutePath();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            searchFlg = 1;
        }
        return mExternalFilePath;
    }

    /**
     * Restores the directory saved under NOW_PATH_KEY; setCallbackInit is deferred to onShow so
     * the target fragment or activity is looked up only once the dialog is actually shown.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String nowPath = null;
        if(savedInstanceState != null && savedInstanceState.containsKey(NOW_PATH_KEY)){
            nowPath = savedInstanceState.getString(NOW_PATH_KEY);
        }
        AlertDialog.Builder builder
                = new AlertDialog.Builder(getActivity());
        setUp(getArguments(), builder, nowPath);

        AlertDialog d = builder.create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setCallbackInit();
            }
        });
        return d;
    }

    public void setFileFilter(String[] fileFilter){
        this.fileFilter = fileFilter;
    }

    public String[] getFileFilter(){
        return fileFilter;
    }

    /**
     * Saving the current path lets a recreated dialog reopen the same directory instead of the
     * home directory.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(selectDir != null){
            outState.putString(NOW_PATH_KEY, selectDir.getPath());
        }
    }


    /**
     * Asks StatusManager only on the first call after creation or onDestroyView, then answers from
     * the cached int.
     */
    public boolean isDarkTheme(){
        if(isDarkTheme == -1){
            isDarkTheme = (StatusManager.getInstance()
                    .isDarkTheme(getActivity())) ? 1 : 0;
        }
        return (isDarkTheme == 1) ? true : false;
    }

    @Override
    public void onCalledShowListener(AlertDialog d, Bundle args) {

    }

    /**
     * Wrapping with DrawableCompat lets the tint apply across API levels; the tint comes from
     * getEmptyIconColor, so it follows the current theme.
     */
    private Drawable getArrowBack(){
        if(mArrow == null){
            Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.icon_arrow_back_24dp);
            if(d != null){
                mArrow = DrawableCompat.wrap(d);
                DrawableCompat.setTint(mArrow, getEmptyIconColor());
                DrawableCompat.setTintMode(mArrow, PorterDuff.Mode.SRC_IN);
            }
        }
        return mArrow;
    }

    /**
     * Clearing these caches makes the next view pick up a changed theme and re-tint the arrow.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDarkTheme = -1;
        mArrow = null;
    }

    /**
     * ARGB greys: the lighter 0xffbdbdbd on a dark theme, the darker 0xff757575 on a light one.
     */
    public int getEmptyIconColor(){
        return (isDarkTheme()) ? 0xffbdbdbd : 0xff757575;
    }

    public int getEmptyIconSize(){
        return getResources().
                getDimensionPixelSize(R.dimen.u_editor_folder_empty_icon_size);
    }

    public int getEmptyIconPadding(){
        return getResources().
                getDimensionPixelSize(R.dimen.u_editor_folder_empty_icon_padding);
    }

    public AndroidIcon getEmptyIcon(){
        return AndroidIcon.FILE_CHECK;
    }

    /**
     * Returns null when icon is null, which leaves the empty view without a top drawable.
     */
    protected Drawable createIconDrawable(AndroidIcon icon,
                                           int color, int size, int padding){
        return (icon != null) ?
                icon.createIconDrawable(getContext(), color, size, padding) : null;
    }

    /**
     * Does nothing when args is null, so the builder then gets no custom view. Example: "baseDir"
     * names a missing folder, so homeDir falls back to internal storage; a restored nowPath that
     * has since been deleted likewise falls back to homeDir.
     */
    public void setUp(Bundle args, AlertDialog.Builder builder, String nowPath){
        if(args != null) {
            if (args.containsKey("baseDir")) {
                String path = args.getString("baseDir");
                if (path != null) {
                    File f = new File(path);
                    if (f.exists() && f.isDirectory()) {
                        homeDir = f;
                    }
                }
            }
            if (homeDir == null) {
                homeDir = getInternalDir();
            }

            if (nowPath != null) {

                File f = new File(nowPath);
                if (f.exists() && f.isDirectory()) {
                    selectDir = f;
                } else {
                    selectDir = homeDir;
                }
            } else {
                selectDir = homeDir;
            }

            if(args.containsKey("file_filters")){
                setFileFilter(args.getStringArray("file_filters"));
            }

            // The subclass hook runs after the filters are stored and before the view is inflated,
            // so it can read getFileFilter and selectDir.
            setUp(args, selectDir);

            if(selectDir != null){
                isRoot = isRootPath(selectDir.getAbsolutePath());
            }

            // When no view comes back, setUpCustomView is skipped and the list, title and menu are
            // never wired.
            View v = getCustomView(getActivity().getLayoutInflater(), R.layout.file_dialog);
            if (v != null) {
                setUpCustomView(v, args);
                builder.setView(v);
            }

            builder.setCancelable(true);
        }
    }

    /**
     * Order matters: the adapter is created and attached before the final changeDir, so the first
     * listing's notifyDataSetChanged reaches it.
     */
    @Override
    protected void setUpCustomView(View v, Bundle args) {
        super.setUpCustomView(v, args);

        // The title button doubles as "up": a tap opens the parent directory unless isRootPath
        // treats the current one as a root.
        titlePath = (Button) v.findViewById(R.id.u_dir_title);
        if(titlePath != null) {
            titlePath.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectDir != null && !isRoot()) {
                        // getParentFile returns null at the filesystem top, and changeDir ignores
                        // null, so the tap then does nothing.
                        changeDir(selectDir.getParentFile());
                    }
                }
            });
        }

        // android.R.id.button1 opens the navigation popup instead of acting as a positive button.
        View home = v.findViewById(android.R.id.button1);
        if(home != null) {
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuPopUp(v);
                }
            });
        }

        setUpEditorFileView(v);

        setupEmptyView(v.findViewById(R.id.empty));
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.u_recycler_view);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileListAdapter(getActivity(), dataSet);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemTouchListener(new IItemTouchListener<File>() {
            @Override
            public void onItemViewTap(View view, int adapterPosition, int contentPosition, File obj) {
                onChoiceFile(obj);
            }

            @Override
            public void onItemViewLongTap(View view, int adapterPosition, int contentPosition, File obj) {

            }

            @Override
            public void onHandleAdapter(View view, RecyclerView.ViewHolder vh) {

            }
        });
        // Fills the list for the directory chosen in setUp and sets the title, empty view and
        // write flag to match.
        changeDir(selectDir);
    }

    /**
     * Items are dropped before showing: "add folder" when the subclass disallows it, and the SD
     * entry when no removable storage is detected.
     */
    public void onMenuPopUp(View v){
        if(v != null){
            PopupMenu popup = new PopupMenu(getContext(), v);
            popup.inflate(R.menu.menu_file);

            if(!isAddFolder()){
                popup.getMenu().removeItem(R.id.u_menu_file_add);
            }

            //外部SD
            if(!isRemoval()){
                popup.getMenu().removeItem(R.id.action_file_sd);
            }

            popup.setOnMenuItemClickListener(optionListener);
            popup.show();
        }
    }

    /**
     * Returns false for every item, after handling the ones it knows.
     */
    private final PopupMenu.OnMenuItemClickListener optionListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.u_menu_file_add: {
                    // Folder creation is refused with a toast when no directory is open or the
                    // open one was found not writable by the last changeDir.
                    if(selectDir == null || !isSelectDirWrite()){
                        toaster(getString(R.string.error_file_can_write_permission));
                    }else {
                        onFolderAdd(selectDir.getPath());
                    }
                    break;
                }
                case R.id.action_file_home:{
                    onMoveHome();
                    break;
                }
                case R.id.action_file_phone:{
                    onMoveInternal();
                    break;
                }
                case R.id.action_file_sd:{
                    onMoveSD();
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Acts only on existing plain files. Deletion goes through SAFInfo; if getSAFInfo returns null
     * nothing is deleted and no toast appears, though the list is still refreshed.
     */
    public void onDeleteFile(final File f){
        if(f == null || !f.exists() || f.isDirectory()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.file_delete_title));
        builder.setMessage(getString(R.string.file_delete_message));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    SAFInfo saf = getSAFInfo();
                    if(saf != null) {
                        if(saf.deleteFile(getContext(), f)){
                            toaster(getString(R.string.file_delete_success));
                        }else{
                            toaster(getString(R.string.file_delete_fail));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.file_delete_fail), Toast.LENGTH_SHORT).show();
                }
                // Runs after success, failure or an exception, so the listing always reflects what
                // is now on disk.
                refreshDir();
            }
        });
        builder.show();
    }

    /**
     * Starts true and is recalculated by setSelectDirWrite on every changeDir.
     */
    private boolean isSelectDirWrite = true;
    private SAFInfo mSAFInfo = null;

    /**
     * Created once on first use and reused by deletion, folder creation and removable-storage
     * checks.
     */
    public SAFInfo getSAFInfo(){
        if(mSAFInfo == null){
            mSAFInfo = SAFManager.getInstance()
                    .createSAFInfo(getContext());
        }
        return mSAFInfo;
    }

    public boolean isSelectDirWrite(){
        return isSelectDirWrite;
    }

    /**
     * False when no directory is open; otherwise SAFManager decides, so paths on removable storage
     * are judged by SAF access, not only by File permissions.
     */
    private void setSelectDirWrite(){

        isSelectDirWrite = selectDir != null &&
                SAFManager.getInstance().isFileWrite(getContext(),
                        selectDir.getAbsolutePath());
    }

    /**
     * Lollipop and later: opens the SAF tree directory only when SAFManager reports a removable
     * save path and SAFInfo exists, otherwise shows a toast. Earlier versions open the external
     * directory and, from API 19, show a one-time notice recorded under
     * "PREFERENCE_EXTERNAL_ALERT"; if preferences are unavailable, the notice appears every time.
     */
    public void moveSD(){
        if(SAFInfo.isLOLLIPOP()){
            Context c = getContext();

            if(SAFManager.getInstance().isRemovableSavePath(c)){
                SAFInfo safInfo = getSAFInfo();
                if(safInfo != null) {
                    changeDir(safInfo.getTreeUriDir());
                }else{
                    toaster(getString(R.string.notice_saf_sd_missing));
                }
            }else{
                toaster(getString(R.string.notice_saf_sd_missing));
            }
        }else {

            // changeDir ignores a null or missing directory, so with no card found the listing
            // stays where it was.
            changeDir(getExternalDir());

            if (19 <= Build.VERSION.SDK_INT) {
                DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getActivity());
                boolean f = (df != null) ?
                        df.getBoolean("PREFERENCE_EXTERNAL_ALERT", false) : false;
                if (df == null || !f) {
                    AlertFragmentDialog d = AlertFragmentDialog.newInstance(getString(R.string.string_default_information),
                            getString(R.string.file_notice_sddir_permission), android.R.string.ok, true, false, false);
                    d.show(getFragmentManager(), "ALERT");
                    if (df != null) {
                        df.putBoolean("PREFERENCE_EXTERNAL_ALERT", true);
                    }
                }
            }
        }
    }

    public void onMoveInternal(){
        changeDir(getInternalDir());
    }

    public void onMoveHome(){
        changeDir(homeDir);
    }

    public void onMoveSD(){
        moveSD();
    }

    public File getSelectDir() {
        return selectDir;
    }

    public abstract void setUp(Bundle args, File baseDir);

    public abstract void onChoiceFile(File file);

    public abstract boolean isAddFolder();

    /**
     * The subclass hook is called only when the panel and an EditText both exist; positive may
     * still be null.
     */
    private void setUpEditorFileView(View v){
        if(v != null){
            final View editPanel = v.findViewById(R.id.folderAddPanel);
            final View editText = v.findViewById(R.id.u_edit_text);
            final View positive = v.findViewById(R.id.action_folder_add);
            if(editPanel != null && editText != null && editText instanceof EditText){
                setUpEditorFileView(editPanel, ((EditText)editText), positive);
            }
        }
    }


    public abstract void setUpEditorFileView(View editPanel, EditText editText,
                                             View positive);

    private View mEmptyView;

    /**
     * Keeps the view for setEmptyViewVisibility and, when it is a TextView, puts the themed empty
     * icon above its text.
     */
    private void setupEmptyView(View empty){
        if(empty != null){
            mEmptyView = empty;
            if(mEmptyView instanceof TextView){
                ((TextView)mEmptyView).setCompoundDrawablesWithIntrinsicBounds(
                        null, createIconDrawable(getEmptyIcon(),
                                getEmptyIconColor(), getEmptyIconSize(),
                                getEmptyIconPadding()),
                        null, null);
            }
        }
    }

    /**
     * Three states: -1 arrow never set, 0 hidden, 1 shown; lets setTitlePath avoid resetting the
     * drawable when nothing changed.
     */
    private int isArrowBack = -1;

    private boolean isArrowBack(){
        return isArrowBack == 1;
    }

    private boolean isRoot = false;

    public boolean isRoot() {
        return isRoot;
    }

    /**
     * Cached result of checkRemoval using the same -1/0/1 scheme; it is not reset, so a card
     * inserted later is not noticed by this instance.
     */
    private int isRemoval = -1;

    public boolean isRemoval(){
        if(isRemoval == -1){
            isRemoval = (checkRemoval()) ? 1 : 0;
        }
        return (isRemoval == 1) ? true : false;
    }

    /**
     * Starts from true and clears it when SAFInfo is missing or not removable (Lollipop and later)
     * or when the external directory is missing (earlier versions).
     */
    private boolean checkRemoval(){
        boolean result = true;
        if(SAFInfo.isLOLLIPOP()){
            SAFInfo safInfo = getSAFInfo();
            if(safInfo == null || !safInfo.isRemoval()) {
                result = false;
            }
        }else{
            File f = getExternalDir();
            if(f == null || !f.exists()){
                result = false;
            }
        }
        return result;
    }

    /**
     * In strict mode the internal storage path is a root, and so is the external path when
     * removable storage exists; otherwise only "/" is. Example: non-strict, "/sdcard" is not a
     * root, so the title still goes up to "/", where it stops.
     */
    public boolean isRootPath(String path){
        boolean result = false;
        if(isStrictMode()){
            if(path != null){
                if(isRemoval()) {
                    if (path.equals(getInternalDirPath()) ||
                            path.equals(getExternalPath())) {
                        result = true;
                    }
                } else if (path.equals(getInternalDirPath())) {
                    result = true;
                }
            }
        }else{
            result = "/".equals(path);
        }
        return result;
    }

    private Button titlePath;

    public void refreshDir(){
        changeDir(selectDir);
    }

    /**
     * Null, missing or non-directory targets are ignored and the current listing stays. listFiles
     * returns null for an unreadable directory, leaving the list empty. isRoot is updated before
     * setTitlePath, and setSelectDirWrite runs before changeSelectDirReadWrite so the subclass
     * gets the fresh write flag.
     */
    private void changeDir(File dir){
        if(dir == null || !dir.exists() || !dir.isDirectory()) return;
        selectDir = dir;
        dataSet.clear();
        final String selectPath = selectDir.getAbsolutePath();
        isRoot = isRootPath(selectPath);
        File[] files = dir.listFiles();
        if(files != null) {
            setDirList(dataSet, files);
            Collections.sort(dataSet, sortFileComparator);
        }

        setEmptyViewVisibility(dataSet.size() == 0);

        if(adapter != null) adapter.notifyDataSetChanged();
        setTitlePath(selectPath, isRoot());
        setSelectDirWrite();
        changeSelectDirReadWrite(dir.canRead(), isSelectDirWrite());
    }


    /**
     * dataSet has already been cleared; the subclass adds only the entries it wants shown, and
     * changeDir sorts them afterwards.
     */
    public abstract void setDirList(List<File> dataSet, File[] files);

    /**
     * Records the arrow state in isArrowBack so setTitlePath can tell later whether a change is
     * needed.
     */
    private void setAllowBack(boolean isArrow){
        if(titlePath != null){
            if(!isArrow) {
                isArrowBack = 0;
                titlePath.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }else{
                isArrowBack = 1;
                titlePath.setCompoundDrawablesWithIntrinsicBounds(getArrowBack(), null, null, null);
            }
        }
    }

    /**
     * The first call sets the arrow from the root state; later calls touch the drawable only when
     * the root state and the shown arrow disagree, e.g. moving from root to a child turns the
     * arrow on.
     */
    private void setTitlePath(String path, boolean isRoot){
        if(titlePath != null){
            titlePath.setText(path);
            if(isArrowBack == -1) {
                setAllowBack((!isRoot) ? true : false);
            }else{
                if(isRoot && isArrowBack()){
                    setAllowBack(false);
                }else if(!isRoot && !isArrowBack()){
                    setAllowBack(true);
                }
            }
        }
    }

    public abstract void changeSelectDirReadWrite(boolean read, boolean write);

    /**
     * INVISIBLE rather than GONE, so the empty view keeps its layout space.
     */
    public void setEmptyViewVisibility(boolean isEmpty){
        if(mEmptyView != null){
            mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        }
    }


    // Directories first, then by name
    private final Comparator<File> sortFileComparator = new Comparator<File>() {

        // A null on either side yields -1. When lhs is a directory and rhs is a file, none of the
        // branches match and -1 remains, which puts directories first. Names use String.compareTo,
        // which is case-sensitive: "B.txt" sorts before "a.txt".
        @Override
        public int compare(final File lhs, final File rhs){
            int result = -1;

            if (lhs == null || rhs == null){
                return result;
            }

            final String l = lhs.getName();
            final String r = rhs.getName();

            if(!lhs.isDirectory() && !rhs.isDirectory()){
                result = l.compareTo(r);
            }else if(!lhs.isDirectory()){
                result = 1;
            }else if(rhs.isDirectory()){
                result =  l.compareTo(r);
            }
            return result;
        }
    };


    /**
     * Ignores null text, so callers can pass lookups that may fail.
     */
    protected void toaster(String text){
        if(text != null){
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This fragment is set as the sheet's target so its positive button reaches
     * onSheetPositiveCallback here, along with the "dirPath" the sheet carries.
     */
    protected void onFolderAdd(String dirPath) {

        if(!isSelectDirWrite()){
            toaster(getString(R.string.error_file_can_write_permission));
        }else{
            String tag = "add_folder";
            FolderAddSheet d
                    = FolderAddSheet.newInstance(getString(R.string.PBT_title_path_file_add), dirPath);
            d.setTargetFragment(this, 0);
            d.show(getFragmentManager(), tag);
        }
    }

    /**
     * True as soon as any character of st appears in the disallowed set; appending "" turns a null
     * st into the text "null" rather than throwing.
     */
    public boolean hasStringIndexOf(String st) {
        String substring = "~#^|$%*!@/-'\":;,?{}=!$^';,?×÷<>{}€£¥₩%~`¤♡♥_|《》¡¿°•○●□■◇◆♧♣▲▼▶◀↑↓←→☆★▪:-);-):-D:-(:'(:O";
        String s = st + "";
        for (int i = 0; i < s.length(); i++) {
            if (substring.indexOf(s.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in order: disallowed characters, then an empty name, then the parent. Returns
     * false for a null name, invalid or empty input, a null parent or result code 14, and true
     * otherwise, including when creation failed, after refreshing the list.
     */
    private boolean createNewFolder(String newFolderName, String parentDir) {
        boolean result = false;
        if (newFolderName != null) {
            if (hasStringIndexOf(newFolderName)) {
                toaster(getString(R.string.error_folder_create_invalid));
            } else if (newFolderName.equals("")) {
                toaster(getString(R.string.error_folder_create_empty));
            } else if (parentDir != null) {
                SAFInfo safInfo = getSAFInfo();
                if (safInfo != null) {
                    // SAFInfo.createDir result codes: 1 shows the success toast, 14 shows the
                    // not-a-directory toast and returns early without a refresh, and any other
                    // code shows the failure toast.
                    switch (safInfo.createDir(getContext(), new File(parentDir), newFolderName)) {
                        case 1: {
                            toaster(getString(R.string.file_folder_create_successs));
                            break;
                        }
                        case 14: {
                            toaster(getString(R.string.file_folder_not_dir));
                            result = false;
                            return result;
                        }
                        default: {
                            toaster(getString(R.string.file_folder_create_fail));
                            break;
                        }
                    }
                }
                refreshDir();
                result = true;
            }
        }
        return result;
    }

    /**
     * Reads the parent path from the sheet's "dirPath" argument and the name from its EditText;
     * returns true when either is missing, and otherwise passes on createNewFolder's result.
     */
    @Override
    public boolean onSheetPositiveCallback(String tag, Bundle args, Dialog d) {
        if(d != null && args != null && args.containsKey("dirPath")){
            String p = args.getString("dirPath");
            View edit = d.findViewById(R.id.u_edit_text);
            if(p != null && edit != null && edit instanceof EditText){
               return createNewFolder(((EditText)edit).getText().toString(), p);
            }
        }
        return true;
    }


    /**
     * Directories get VIEW_TYPE_DIR and the directory row layout, everything else the file row
     * layout; the list has no headers or footers.
     */
    private class FileListAdapter extends ArrayListAdapter<File>{

        FileListAdapter(Context context, ArrayList<File> episodeList) {
            super(context, episodeList);
        }

        private final int VIEW_TYPE_DIR = 10;

        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
            if(contentViewType == VIEW_TYPE_DIR){
                return getDirViewHolder(parent);
            }else {
                return getFileViewHolder(parent);
            }
        }

        /**
         * Tapping a directory row opens it; the NO_POSITION check skips taps that arrive while the
         * row has no adapter position.
         */
        RecyclerView.ViewHolder getDirViewHolder(ViewGroup parent){
            final DirViewHolder vh
                    = new DirViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.file_index_item_dir, parent,false));
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = vh.getAdapterPosition();
                    if(p != RecyclerView.NO_POSITION) {
                        int cp = getContentPosition(p);
                        File item = mContentDataSet.get(cp);
                        if (item != null && item.isDirectory()) {
                            changeDir(item);
                        }
                    }
                }
            });
            return vh;
        }

        /**
         * A tap on a directory still navigates; any other item goes to onItemTouchListener, which
         * calls onChoiceFile. The long-press delete listener is attached only when isFileDelete
         * returns true at the time the holder is created.
         */
        RecyclerView.ViewHolder getFileViewHolder(ViewGroup parent){
            final FileViewHolder vh
                    = new FileViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.file_index_item_file, parent,false));
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = vh.getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION) {
                        int cp = getContentPosition(p);
                        File item = mContentDataSet.get(cp);
                        if (item != null) {
                            if(item.isDirectory()){
                                changeDir(item);
                            }else if (onItemTouchListener != null) {
                                onItemTouchListener.onItemViewTap(v, p, cp, item);
                            }
                        }
                    }
                }
            });
            if(isFileDelete()){
                vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int p = vh.getAdapterPosition();
                        if(p != RecyclerView.NO_POSITION) {
                            int cp = getContentPosition(p);
                            File item = mContentDataSet.get(cp);
                            if (item != null && !item.isDirectory()) {
                                onDeleteFile(item);
                            }
                        }
                        return true;
                    }
                });
            }
            return vh;
        }

        /**
         * Falls back to the base view type when the data list is null and for non-directory items,
         * so only directories use VIEW_TYPE_DIR.
         */
        @Override
        protected int getContentItemViewType(int position) {
            return (mContentDataSet == null) ?
                    super.getContentItemViewType(position) :
                            (mContentDataSet.get(position).isDirectory()) ?
                                    VIEW_TYPE_DIR : super.getContentItemViewType(position);
        }

        /**
         * Binds only the name; both holder classes extend BaseFileViewHolder, so both rows get
         * their text here.
         */
        @Override
        protected void onBindContentItemViewHolder(RecyclerView.ViewHolder vh, File item, int position) {
            if(vh instanceof BaseFileViewHolder){
                BaseFileViewHolder bvh = (BaseFileViewHolder)vh;
                bvh.mTextView.setText(item.getName());
            }
        }

        @Override
        protected int getHeaderItemCount() {
            return 0;
        }

        @Override
        protected int getFooterItemCount() {
            return 0;
        }
    }

    public static class FileViewHolder extends BaseFileViewHolder {
        FileViewHolder(View v){
            super(v);
        }
    }

    public static class DirViewHolder extends BaseFileViewHolder {
        DirViewHolder(View v){
            super(v);
        }
    }

    /**
     * With a callback, the dialog closes only when it returns true; with none, it closes at once.
     * The default callback from setCallbackInit returns true.
     */
    public void callbackChoiceDir(File dir){
        if(dir != null && dir.isDirectory()){
            if(mCallbacks != null){
                if(mCallbacks.onDirChoice(getTag(), getArguments(), dir)){
                    dismiss();
                }
            }else{
                dismiss();
            }
        }
    }

    /**
     * dismiss is reached whatever the callback returns, so a file choice always closes the dialog.
     */
    public void callbackChoiceFile(File choice){
        if(choice != null){
            if(mCallbacks != null){
                if(mCallbacks.onFileChoice(getTag(), getArguments(), choice)){
                    dismiss();
                }
            }
            dismiss();
        }
    }

    /**
     * Like callbackChoiceFile, this closes the dialog whatever the callback returns; it needs both
     * a directory and a file name.
     */
    public void callbackChoiceFileCreate(File dir, String fileName){
        if(dir != null && fileName != null){
            if(mCallbacks != null){
                if(mCallbacks.onFileCreateChoice(getTag(), getArguments(), dir, fileName)){
                    dismiss();
                }
            }
            dismiss();
        }
    }

    /**
     * Prefers a target fragment that implements Callbacks, then the activity, and otherwise
     * installs a default whose methods all return true.
     */
    @Override
    public void setCallbackInit() {
        if(getTargetFragment() != null && getTargetFragment() instanceof Callbacks) {
            mCallbacks = (Callbacks) getTargetFragment();
        }else if(getActivity() instanceof Callbacks){
            mCallbacks = (Callbacks)getActivity();
        }else{
            mCallbacks = new Callbacks() {
                @Override
                public boolean onDirChoice(String tag, Bundle args, File choice) {
                    return true;
                }

                @Override
                public boolean onFileChoice(String tag, Bundle args, File choice) {
                    return true;
                }

                @Override
                public boolean onFileCreateChoice(String tag, Bundle args, File dir, String fileName) {
                    return true;
                }
            };
        }
    }

    /**
     * A true return asks the dialog to close; callbackChoiceDir honours it, while the file
     * callbacks close regardless.
     */
    public interface Callbacks{
        boolean onFileChoice(String tag, Bundle args, File choice);
        boolean onDirChoice(String tag, Bundle args, File choice);
        boolean onFileCreateChoice(String tag, Bundle args, File dir, String fileName);
    }
}
