/*
 * Shows a dialog listing selectable fonts: built-in system typefaces, font files in the app's font
 * folders and a saved list of extra font paths, with the current choice checked. When a row is
 * tapped, the row's font key or path goes to a listener. Building the view starts a background
 * thread that runs createList and posts the result to the adapter on the main thread. The download
 * button starts a second thread that searches external storage folders for .ttf/.otf files, adds
 * new paths to the preference-backed extra list and appends them as rows. The listener is resolved
 * in setCallbackInit when the dialog is shown, and onDismiss raises the cancel flags both threads
 * check.
 */
package asia.eldeto.manageboxfree.internal.font;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Toast;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.internal.view.adapter.ArrayListAdapter;
import asia.eldeto.manageboxfree.internal.view.adapter.IItemTouchListener;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class FontChoiceFragmentDialog extends AlertFragmentDialog {
    /**
     * Receiver of the choice; it stays null until setCallbackInit runs from the show listener,
     * which is why both click handlers test it before calling.
     */
    @Nullable private onDialogListener mCallbacks;
    @Nullable private AlertListAdapter adapter;
    /**
     * Key or path of the font to show as checked; compared with each Pair's second value when rows
     * are bound, and reset to the default key by createList(true) when no row carries it.
     */
    @Nullable private String selectFont = null;
    @Nullable private String InternalPath;
    @Nullable private String ExternalPath;
    /**
     * When true, the next onResume clears and reloads the list, then sets it back to false.
     */
    private boolean onResumeRefresh = false;
    /**
     * Three-state cache of the theme lookup: -1 not yet asked, 1 dark, 0 light; onDismiss resets
     * it to -1 so the next showing asks again.
     */
    private int isDarkTheme = -1;
    /**
     * Orders extra font paths alphabetically; when either side is null the left one is reported as
     * smaller.
     */
    private final Comparator<String> sortFontComparator = new Comparator<String>() {
        @Override
        public int compare(@Nullable String lhs, @Nullable String rhs) {
            if (lhs != null && rhs != null) {
                return lhs.compareTo(rhs);
            } else {
                return -1;
            }
        }
    };

    /**
     * Only non-null values go into the arguments, so setUp's containsKey checks tell whether each
     * was given; newInstance(null, null) still attaches an empty Bundle, so setUp builds the view
     * and falls back to the default font key.
     */
    @Nullable
    public static FontChoiceFragmentDialog newInstance(@Nullable String title, @Nullable String select) {
        FontChoiceFragmentDialog frag = new FontChoiceFragmentDialog();

        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putString("title", title);
        }
        if (select != null) {
            bundle.putString("selectFont", select);
        }
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Called from onCreateDialog with the fragment arguments; with null args no title, view or
     * cancel flag is set and selectFont stays null, so no row would be checked. Otherwise
     * selectFont is set before the view is built, because the first list load reads it.
     */
    @Override
    public void setUp(@Nullable Bundle args, @NonNull AlertDialog.Builder builder) {
        if (args != null) {
            if (args.containsKey("title")) {
                builder.setTitle(args.getString("title"));
            }
            if (args.containsKey("selectFont")) {
                selectFont = args.getString("selectFont");
            } else {
                selectFont = Typefaces.DEFAULT_TYPEFACE_DEFAULT;
            }
            View v = getCustomView(getActivity().getLayoutInflater(), R.layout.fragment_alert);
            if (v != null) {
                setUpCustomView(v, args);
                builder.setView(v);
            }
            builder.setCancelable(true);
        }
    }

    /**
     * Asks StatusManager only on the first call after creation or dismissal and keeps the answer
     * in the int field.
     */
    public boolean isDarkTheme() {
        if (isDarkTheme == -1) {
            isDarkTheme = (StatusManager.getInstance().isDarkTheme(getActivity()))? 1 : 0;
        }
        return (isDarkTheme == 1);
    }

    /**
     * Wires both buttons, the list and the adapter's tap listener, then starts the first
     * background load; the adapter must exist before onMyFontLoad, since the posted result is
     * added to it.
     */
    @Override
    protected void setUpCustomView(@NonNull View v, @Nullable Bundle args) {
        super.setUpCustomView(v, args);
        View load = v.findViewById(android.R.id.button1);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFontLoad();
                Toast.makeText(getContext(), "load" ,Toast.LENGTH_SHORT).show();
            }
        });
        // Both buttons get a top icon tinted lighter grey on a dark theme and darker grey on a
        // light one; the second call writes the same condition inverted.
        setSupportTextTopTintDrawable(load, R.drawable.ic_file_download_black_24dp, isDarkTheme()? 0xFFBDBDBD : 0xFF757575);
        View fileS = v.findViewById(android.R.id.button2);
        fileS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    // The folder button hands over the same tag and arguments with no choice; the
                    // dialog closes whether or not a listener exists.
                    mCallbacks.onFontFilerChoice(FontChoiceFragmentDialog.this.getTag(), getArguments());
                }
                FontChoiceFragmentDialog.this.dismiss();
            }
        });
        setSupportTextTopTintDrawable(fileS, R.drawable.ic_folder_black_24dp, !isDarkTheme()? 0xFF757575 : 0xFFBDBDBD);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(2131624044);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), org.solovyev.android.views.llm.LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Starts empty; rows arrive later from the background loads.
        adapter = new AlertListAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemTouchListener(new IItemTouchListener<Pair<String, String>>() {
            @Override
            public void onItemViewTap(@NonNull View view, int adapterPosition, int contentPosition, @Nullable Pair<String, String> obj) {
                if (obj != null && mCallbacks != null) {
                    // Only the key or path in Pair.second is reported, not the display name; the
                    // dialog closes on every tap, even when nothing is listening.
                    mCallbacks.onFontChoice(FontChoiceFragmentDialog.this.getTag(), getArguments(), obj.second);
                }
                FontChoiceFragmentDialog.this.dismiss();
            }

            @Override
            public void onItemViewLongTap(@NonNull View view, int adapterPosition, int contentPosition, @Nullable Pair<String, String> obj) {
            }

            @Override
            public void onHandleAdapter(@NonNull View view, @NonNull RecyclerView.ViewHolder holder) {
            }

        });
        // Fills the list off the main thread, since createList lists folders, reads preferences
        // and checks each font file on disk.
        onMyFontLoad();
    }

    /**
     * Clears before reloading because createList returns the whole list, so adding it to the
     * existing rows would duplicate them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (onResumeRefresh) {
            if (adapter != null) {
                adapter.clear();
                onMyFontLoad();
                adapter.notifyDataSetChanged();
            }
            onResumeRefresh = false;
        }
    }


    /**
     * Null for a null argument or a non-directory, so callers skip that folder; File.listFiles can
     * itself return null on an I/O error, which callers also test for.
     */
    @Nullable
    private File[] getFileList(@Nullable File f) {
        if (f != null && f.isDirectory()) {
            return f.listFiles();
        } else {
            return null;
        }
    }

    /**
     * True only for an existing non-directory path; createList uses it to drop saved extra paths
     * whose files are gone.
     */
    private boolean getFontFileExist(@Nullable String p) {
        if (p != null) {
            File f = new File(p);
            return f.exists() && !f.isDirectory();
        } else {
            return false;
        }
    }

    /**
     * Builds the full list in a fixed order: four built-in keys, light and condensed when
     * Env.isJELLY_BEAN holds, thin when Env.isJELLY_BEAN_MR1 also holds, then each entry of the
     * internal font folder, of the external font folder, and the saved extra paths in sorted
     * order. Extra paths whose files are missing are left out, and when any was dropped the saved
     * list is rewritten with only the survivors; saved [a.ttf, gone.ttf] gives one row and saves
     * [a.ttf].
     */
    @NonNull
    public ArrayList<Pair<String, String>> createList(boolean setInit) {
        Context context = getContext();
        ArrayList<Pair<String, String>> map = new ArrayList<Pair<String, String>>();
        map.add(Pair.create(getString(R.string.dialog_font_default), Typefaces.DEFAULT_TYPEFACE_DEFAULT));
        map.add(Pair.create(getString(R.string.dialog_font_mono), Typefaces.DEFAULT_TYPEFACE_MONOSPACE_USE));
        map.add(Pair.create(getString(R.string.dialog_font_sans), Typefaces.DEFAULT_TYPEFACE_SANS_USE));
        map.add(Pair.create(getString(R.string.dialog_font_serif), Typefaces.DEFAULT_TYPEFACE_SERIF_USE));
        if (Env.isJELLY_BEAN) {
            map.add(Pair.create(context.getString(R.string.dialog_font_Light), Typefaces.DEFAULT_TYPEFACE_SERIF_LIGHT_USE));
            map.add(Pair.create(context.getString(R.string.dialog_font_Condensed), Typefaces.DEFAULT_TYPEFACE_SERIF_CONDENSED_USE));
            if (Env.isJELLY_BEAN_MR1) {
                map.add(Pair.create(context.getString(R.string.dialog_font_Light_Thin), Typefaces.DEFAULT_TYPEFACE_SERIF_LIGHT_THIN_USE));
            }
        }
        // Folder entries are added without filtering or sorting, in the order listFiles returns.
        File[] fs = getFileList(Env.getInternalFontDataFile(context));
        if (fs != null) {
            for (File f: fs) {
                map.add(Pair.create(Typefaces.getTypefaceName(context, f.getAbsolutePath()), f.getAbsolutePath()));
            }
        }
        fs = getFileList(Env.getExternalFontDataDir());
        if (fs != null) {
            for (File f: fs) {
                map.add(Pair.create(Typefaces.getTypefaceName(context, f.getAbsolutePath()), f.getAbsolutePath()));
            }
        }
        // An exception while reading or rewriting the extra list is printed, and the list is
        // returned without the extra entries not yet added.
        try {
            DefaultSharedPreferences sharedPreferences = DefaultSharedPreferences.getInstance(context);
            if (sharedPreferences != null) {
                List<String> exList = sharedPreferences.getExtraFontList();
                if (exList != null && exList.size() > 0) {
                    // Sorting the preference list in place fixes the row order of extra fonts.
                    Collections.sort(exList, sortFontComparator);
                    boolean ref = false;
                    ArrayList<String> exListRem = new ArrayList<>();
                    for (String ep: exList) {
                        if (getFontFileExist(ep)) {
                            map.add(Pair.create(Typefaces.getTypefaceName(context, ep), ep));
                            exListRem.add(ep);
                        } else {
                            ref = true;
                        }
                    }
                    if (ref) {
                        sharedPreferences.putExtraFontList(exListRem);
                    }
                    exListRem.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With setInit, a selectFont matching no row's key falls back to the default key so the
        // default row is checked instead; both branches return the same list.
        if (setInit && selectFont != null) {
            boolean in = false;
            for (Pair<String, String> p: map) {
                if (selectFont.equals(p.second)) {
                    in = true;
                    break;
                }
            }
            if (!in) {
                selectFont = Typefaces.DEFAULT_TYPEFACE_DEFAULT;
            }
            return map;
        } else {
            return map;
        }
    }

    /**
     * Each row shows a font's display name drawn in that font, with a check mark on the row whose
     * key equals selectFont.
     */
    private class AlertListAdapter extends ArrayListAdapter<Pair<String, String>> {

        public AlertListAdapter(@NonNull Context context, @NonNull ArrayList<Pair<String, String>> episodeList) {
            super(context, episodeList);
        }

        /**
         * Zero header and footer rows leave every adapter row a font row.
         */
        @Override
        protected int getHeaderItemCount() {
            return 0;
        }

        @Override
        protected int getFooterItemCount() {
            return 0;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateContentItemViewHolder(@NonNull ViewGroup parent, int contentViewType) {
            final FontViewHolder vh = new FontViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.res_fontlist, parent, false));
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time and NO_POSITION is skipped, since a row
                    // being removed or rebound has none; the tap then goes to the dialog's
                    // listener with the item found by content position.
                    int p = vh.getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION) {
                        final int cp = getContentPosition(p);
                        Pair<String, String> item = mContentDataSet.get(cp);
                        if (item != null && onItemTouchListener != null) {
                            onItemTouchListener.onItemViewTap(v, p, cp, item);
                        }
                    }
                }
            });
            return vh;
        }

        @Override
        protected void onBindContentItemViewHolder(@NonNull RecyclerView.ViewHolder contentViewHolder, @NonNull Pair<String, String> item, int position) {
            if (contentViewHolder instanceof FontViewHolder) {
                final FontViewHolder vh = (FontViewHolder) contentViewHolder;
                vh.mTextView.setText(item.first);
                // createTypeface returns null for the default key and for unusable files, leaving
                // the text view on its normal typeface.
                vh.mTextView.setTypeface(Typefaces.createTypeface(item.second));
                // The check state is set both ways on every bind because recycled holders keep the
                // previous row's state.
                if (selectFont != null && selectFont.equals(item.second)) {
                    vh.mTextView.setChecked(true);
                } else {
                    vh.mTextView.setChecked(false);
                }
            }
        }
    }

    /**
     * Holds the layout's text1 CheckedTextView, which carries both the name and the check mark.
     */
    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView mTextView;
        public FontViewHolder(final View v) {
            super(v);
            mTextView = (CheckedTextView)v.findViewById(android.R.id.text1);
        }
    }

    /**
     * onFontChoice gets the tapped row's key or path; onFontFilerChoice comes from the folder
     * button and carries no choice.
     */
    public interface onDialogListener {
        void onFontChoice(@Nullable String tag, @Nullable Bundle args, @Nullable String choice);
        void onFontFilerChoice(@Nullable String tag, @Nullable Bundle args);
    }

    /**
     * Raising both cancel flags makes running loads stop searching folders and skip posting rows
     * to a dialog that is gone; the theme cache is reset too.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isLoadCanceled = true;
        isMyLoadCanceled = true;
        isDarkTheme = -1;
    }

    /**
     * Keeps a second list load from starting while one runs; the worker thread sets it, and the
     * posted main-thread step clears it.
     */
    private boolean isMyLoading = false;
    private boolean isMyLoadCanceled = false;

    /**
     * Clears the cancel flag before starting, so a load after an earlier dismissal is not stopped
     * at once.
     */
    private void onMyFontLoad() {
        if (!isMyLoading) {
            isMyLoadCanceled = false;
            Thread thread = new Thread(new myFontLoadRunnable());
            thread.start();
        }
    }


    /**
     * Set on the main thread before the scan thread starts and cleared by its posted completion,
     * so a second tap meanwhile only shows the still-loading toast.
     */
    private boolean isLoading = false;
    private boolean isLoadCanceled = false;
    private void onFontLoad() {
        if (!isLoading) {
            isLoadCanceled = false;
            Toast.makeText(getContext(), getString(R.string.dialog_font_load_start), Toast.LENGTH_SHORT).show();
            isLoading = true;
            // The app's internal font path and external folder path are passed so the scan skips
            // those two top-level folders.
            Thread thread = new Thread(new extraFontLoadRunnable(getInternalPath(), getExternalPath()));
            thread.start();
        } else {
            Toast.makeText(getContext(), getString(R.string.dialog_font_load_loading), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolved once and cached; when Env gives no file, it stays null and is looked up again on
     * the next call.
     */
    @Nullable
    public String getInternalPath() {
        if (InternalPath == null) {
            File f = Env.getInternalFontDataFile(getContext());
            if (f != null) {
                InternalPath = f.getAbsolutePath();
            }
        }
        return InternalPath;
    }

    /**
     * Cached after the first non-null result; a null result is looked up again on the next call.
     */
    @Nullable
    public String getExternalPath() {
        if (ExternalPath == null) {
            ExternalPath = Env.getAppExternalDirPath();
        }
        return ExternalPath;
    }

    /**
     * Searches external storage for font files not yet in the saved extra list, appends the new
     * paths to that list and saves it, then adds the new rows to the adapter on the main thread.
     */
    private class extraFontLoadRunnable implements Runnable {
        private final String innerFontPath;
        private final String extraFontPath;
        private extraFontLoadRunnable(@Nullable String innerFontPath, @Nullable String extraFontPath) {
            this.innerFontPath = innerFontPath;
            this.extraFontPath = extraFontPath;
        }

        public void run() {
            if (!isLoadCanceled) {
                ArrayList<Pair<String, String>> list = new ArrayList<>();

                // Starts as an empty list so the scan still runs when the preferences are missing
                // or reading them throws.
                List<String> exList = new ArrayList<>();
                DefaultSharedPreferences sharedPreferences = DefaultSharedPreferences.getInstance(getContext());
                if (sharedPreferences != null) {
                    try {
                        exList = sharedPreferences.getExtraFontList();
                        if (exList == null) exList = new ArrayList<>();
                        if (exList.size() > 0) {
                            Collections.sort(exList, sortFontComparator);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the first level of the storage root is listed here; each folder found is
                // then searched at every depth.
                File root = Environment.getExternalStorageDirectory();
                if (root != null) {
                    File[] dirs = root.listFiles();
                    if (dirs != null) {
                        for (File dir : dirs) {
                            // Checked between folders so a dismissal stops the scan.
                            if (isLoadCanceled) {
                                return;
                            }
                            if (dir.isDirectory()) {
                                String p = dir.getAbsolutePath();
                                // Compares full absolute paths, so a folder is skipped only when
                                // it equals one of the two given paths exactly.
                                if (!p.equals(innerFontPath) && !p.equals(extraFontPath)) {
                                    searchDirectoryForFont(getContext(), list, dir, exList);
                                }
                            }
                        }
                    }
                }

                // The instanceof check covers the cast for putExtraFontList; the saved list
                // becomes the sorted old entries followed by the newly found paths in scan order.
                if (exList != null && exList instanceof ArrayList && list.size() > 0) {
                    for (Pair<String, String> p : list) {
                        if (p != null) {
                            exList.add(p.second);
                        }
                    }
                    if (sharedPreferences != null) {
                        sharedPreferences.putExtraFontList((ArrayList<String>) exList);
                    }
                }
                // Adapter changes must run on the main thread, so the new rows and the finishing
                // toast are posted there; isLoading is cleared even after a cancel so a new scan
                // can start.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (!isLoadCanceled) {
                            if (list.size() > 0) {
                                if (adapter != null) {
                                    for (Pair<String, String> p : list) {
                                        adapter.addContent(p);
                                    }
                                }
                            }
                            Toast.makeText(getContext(), getString(R.string.dialog_font_load_end), Toast.LENGTH_SHORT).show();
                        }
                        isLoading = false;
                    }
                });
            }
        }
    }

    /**
     * Builds the list with createList(true), which also settles selectFont before any row is
     * bound, then posts it to the adapter on the main thread.
     */
    private class myFontLoadRunnable implements Runnable {
        public void run() {
            isMyLoading = true;
            if (!isMyLoadCanceled) {
                // createList runs on this worker thread, so it does its folder listing and
                // preference reads away from the main thread.
                final ArrayList<Pair<String, String>> list = createList(true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (!isMyLoadCanceled) {
                            if (list != null && list.size() > 0) {
                                if (adapter != null) {
                                    adapter.addContentDataSet(list);
                                }
                            }
                        }
                        isMyLoading = false;
                    }
                });
            }
        }
    }

    /**
     * Collects every file under rootDirectory, at any depth, whose name ends in .ttf or .otf in
     * any letter case, adding a name/path pair for each path not already in exList. An exception
     * ends this folder's search, while pairs already added stay in the list.
     */
    private void searchDirectoryForFont(@NonNull Context context, @NonNull ArrayList<Pair<String, String>> list, @Nullable File rootDirectory, @Nullable List<String> exList) {
        try {
            if (rootDirectory != null && list != null) {
                // RegexFileFilter tests the file name, and TrueFileFilter makes the walk descend
                // into every subfolder; My_Font.TTF matches while font.ttf.bak does not.
                Collection<File> files = FileUtils.listFiles(rootDirectory, new RegexFileFilter("(?i).*\\.ttf|(?i).*\\.otf"), TrueFileFilter.TRUE);
                for (File f : files) {
                    if (isLoadCanceled) return;
                    String path = f.getAbsolutePath();
                    // Skip fonts that are already registered
                    if (exList != null && exList.size() > 0) {
                        boolean registered = false;
                        // Exact string comparison against each saved path, so a font already in
                        // the extra list is not offered again.
                        for (String s : exList) {
                            if (s.equals(path)) {
                                registered = true;
                                break;
                            }
                        }
                        if (registered) continue;
                    }
                    list.add(Pair.create(Typefaces.getTypefaceName(context, path), path));
                }
                files.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the AlertDialog through setUp; the listener is resolved only once the dialog is
     * shown, when the show listener calls setCallbackInit.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        setUp(getArguments(), builder);
        Dialog d = builder.create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setCallbackInit();
            }
        });
        return d;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCalledShowListener(@Nullable AlertDialog d, @Nullable Bundle args) {

    }

    /**
     * Prefers a target fragment implementing the interface, then the host activity, and otherwise
     * installs a listener that ignores both events, so mCallbacks is non-null after the first
     * show.
     */
    @Override
    public void setCallbackInit() {
        if (getTargetFragment() != null && getTargetFragment() instanceof onDialogListener) {
            mCallbacks = (onDialogListener) getTargetFragment();
        } else if (getActivity() instanceof onDialogListener) {
            mCallbacks = (onDialogListener) getActivity();
        } else {
            mCallbacks = new onDialogListener() {
                @Override
                public void onFontChoice(@Nullable String tag, @Nullable Bundle args, @Nullable String choice) {
                }

                @Override
                public void onFontFilerChoice(@Nullable String tag, @Nullable Bundle args) {
                }
            };
        }
    }

}
