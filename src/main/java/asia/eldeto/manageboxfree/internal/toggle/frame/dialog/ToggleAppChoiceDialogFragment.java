/*
 * Lets the user pick from installed apps, shown as Toggle items in a choice dialog. getList either
 * restores a list saved under "lists" or returns null while a background thread builds the list.
 * That thread keeps only packages that Utilty accepts as launchable, then posts the list to the UI
 * thread, where it is pre-selected, sorted and given to the adapter. The volatile isLoading and
 * isCanceled flags are shared between that thread and the UI. isLoading suppresses the empty view
 * while the list is pending, and isCanceled, set when the view is destroyed, stops the scan. A
 * lazily built inner ToggleComparator holds the current sort key and direction, which a popup menu
 * on button2 changes through onSort and setSort.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import asia.eldeto.core.util.StateComparator;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.util.Utilty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToggleAppChoiceDialogFragment extends AbsShortCutChoiceDialogFragment{

    /**
     * True from the start of a background load until onLoadBackGround finishes its scan; it is
     * read on the UI thread by adapterIsEmpty, hence volatile.
     */
    volatile boolean isLoading = false;
    /**
     * Set by onDestroyView so the background scan stops early; it is reset when a load starts and
     * after each result is posted.
     */
    volatile boolean isCanceled = false;

    /**
     * choiceFlag and choiceType go into the arguments bundle, so they are restored when the system
     * recreates the fragment.
     */
    public static ToggleAppChoiceDialogFragment newInstance(int choiceFlag, int choiceType){
        ToggleAppChoiceDialogFragment f = new ToggleAppChoiceDialogFragment();

        Bundle bundle = new Bundle();

        bundle.putInt("choiceFlag",choiceFlag);
        bundle.putInt("choiceType",choiceType);

        f.setArguments(bundle);

        return f;
    }

    @Override
    protected List<Toggle> getList(Bundle savedInstanceState, int choiceFlag){
        // A saved state with a "lists" entry skips loading entirely, and that list is used as is,
        // without re-sorting.
        if(savedInstanceState != null){
            ArrayList<Toggle> list = savedInstanceState.getParcelableArrayList("lists");
            if(list !=null){
                return list;
            }
        }
        List<Toggle> list = null;

        // The flags are set before the thread starts, so adapterIsEmpty already sees a load in
        // progress when the base class finds the adapter empty.
        isLoading = true;
        isCanceled = false;

        showProgressView();

        Thread th = new Thread(new DataLoadRunnable());
        th.start();

        // null tells the caller that no data is ready yet; DataLoadRunnable fills the adapter once
        // the scan completes.
        return list;
    }

    @Override
    public void adapterIsEmpty() {
        // While a load is pending, an empty adapter is expected, so the empty view is hidden
        // instead of shown; the base behaviour applies once loading has ended.
        if(isLoading){
            hideEmptyView();
        }else{
            super.adapterIsEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The background scan checks isCanceled once per package and returns null when it is set.
        isCanceled = true;
    }

    /**
     * Runs on the worker thread. It returns null when no activity is attached or the scan was
     * canceled. Otherwise it returns one Toggle of type 1059 per package that
     * hasIntentPackageAvailable accepts, carrying the package name as functionUri and its install
     * and update times for sorting. An exception mid-loop is printed and the packages collected so
     * far are returned.
     */
    protected List<Toggle> onLoadBackGround(){
        Activity host = getActivity();
        if(host == null){
            return null;
        }
        Context context = host.getApplicationContext();
        List<Toggle> dataSet = new ArrayList<Toggle>();

        PackageManager pm = context.getPackageManager();
        Utilty utilty = Utilty.getInstance();
        List<PackageInfo> ls = utilty.getPackageList(pm);
        Utilty util = Utilty.getInstance();
        try{
            for(PackageInfo info : ls){
                if(isCanceled){
                    return null;
                }
                if(util.hasIntentPackageAvailable(pm, info.packageName)){
                    Toggle data = new Toggle(1059);
                    data.functionUri = info.packageName;
                    data.firstInstallTime = info.firstInstallTime;
                    data.lastUpdateTime = info.lastUpdateTime;
                    dataSet.add(data);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // isLoading is cleared only on this path; the early null returns leave it set.
        isLoading = false;
        return dataSet;
    }

    @Override
    protected void onExtraButtonTap(View v) {
        // Only button2 opens the sort menu; createSortPopUpMenu marks the comparator's current key
        // and direction in it.
        if(v.getId() == android.R.id.button2){
            ToggleComparator comp = getComparator();
            if(comp != null){
                PopupMenu pop = comp.createSortPopUpMenu(getActivity(), v, R.menu.discrete_sort);
                pop.setOnMenuItemClickListener(sortMenuListener);
                pop.show();
            }
        }
    }

    /**
     * Created lazily by getComparator and kept afterwards, so the chosen sort holds while this
     * fragment instance lives.
     */
    protected ToggleComparator comparator;

    /**
     * Maps a sort menu item to a new comparator state. The key items keep the current direction,
     * while sort_order keeps the key and flips the direction: from SORT_BY_NAME with SORT_DESC,
     * tapping sort_order gives SORT_BY_NAME with SORT_ASC. Ids not listed change nothing.
     */
    protected void onSort(int id){
        switch (id){
            case R.id.sort_install:
                setSort(ToggleComparator.SORT_BY_INSTALL, comparator.getSortOrder());
                break;
            case R.id.sort_order:
                setSort(comparator.getSortType(), !comparator.getSortOrder());
                break;
            case R.id.sort_name:
                setSort(ToggleComparator.SORT_BY_NAME, comparator.getSortOrder());
                break;
            case R.id.sort_update:
                setSort(ToggleComparator.SORT_BY_UPDATE, comparator.getSortOrder());
                break;
            case R.id.sort_check:
                setSort(ToggleComparator.SORT_BY_CHECK, comparator.getSortOrder());
                break;
        }
    }

    /**
     * Updates the comparator state, which also resets its fallback result to 0, then hands the
     * comparator to the adapter's setSort.
     */
    public void setSort(int sortType, boolean sortOrder){
        ToggleComparator comparator = getComparator();
        if(comparator !=null){
            comparator.setState(sortType, sortOrder);
        }
        if(adapter !=null){
            adapter.setSort(comparator);
        }
    }

    /**
     * Builds the comparator on first use with sort type -1, which matches no case in compare.
     * Every pair then compares as 0, and since Collections.sort is stable, items keep their loaded
     * order until a key is chosen. Returns null while no activity is attached.
     */
    public ToggleComparator getComparator(){
        if(comparator ==null){
            Context context = getActivity();
            if(context !=null){
                comparator = new ToggleComparator(
                        context
                        , context.getPackageManager()
                        , -1
                        , ToggleComparator.DEFAULT_ORDER
                );
            }
        }
        return comparator;
    }

    /**
     * Menu taps are ignored while no comparator can be built; the click is always reported as
     * handled.
     */
    private final PopupMenu.OnMenuItemClickListener sortMenuListener =
            new PopupMenu.OnMenuItemClickListener(){
                @Override
                public boolean onMenuItemClick(MenuItem item){
                    ToggleComparator comparator = getComparator();
                    if(comparator !=null){
                        onSort(item.getItemId());
                    }

                    return true;
                }
            };

    /**
     * Compares Toggles by one key chosen with setState: install time, update time, check state or
     * name, each honouring sortOrder. sortType and sortOrder are fields inherited from
     * StateComparator.
     */
    public class ToggleComparator extends StateComparator<Toggle,Integer,Boolean>{

        // 問題が発生したとき
        // マイナスを返す仕様
        private final Context context;
        private final PackageManager packageManager;
        /**
         * Result of compare when sortType matches no key; setState resets it to 0.
         */
        private int def = 0;

        /**
         * sortOrder true means SORT_DESC; for the time keys SORT_DESC puts the larger value first.
         */
        public static final boolean SORT_DESC = true;
        public static final boolean SORT_ASC = false;
        public static final boolean DEFAULT_ORDER = SORT_DESC;   //名前の並びでデフォルトはAC順

        // ソートの番号
        public static final int SORT_BY_INSTALL = 0;
        /**
         * The key values need not be contiguous; compare and initSortMenu switch on them directly.
         */
        public static final int SORT_BY_NAME = 2;
        public static final int SORT_BY_UPDATE = 4;
        public static final int SORT_BY_CHECK = 3;

        public ToggleComparator(
                Context context, PackageManager packageManager, int sortType, boolean sortOrder){
            super(sortType, sortOrder);
            this.context = context;
            this.packageManager = packageManager;
        }

        @Override
        public void setState(Integer sortType, Boolean sortOrder){
            super.setState(sortType, sortOrder);
            def = 0;
        }

        public int getSortType(){
            return sortType;
        }
        public boolean getSortOrder(){
            return sortOrder;
        }

        /**
         * Dispatches on sortType; an unknown type returns def.
         */
        @Override
        public int compare(Toggle lhs, Toggle rhs){
            // ここにコンパレータの内容を書き込む

            int result = def;

            switch (sortType){
                case SORT_BY_NAME:
                    result = compareForName(lhs, rhs);
                    break;
                case SORT_BY_INSTALL:
                    result = compareForInstall(lhs, rhs);
                    break;
                case SORT_BY_UPDATE:
                    result = compareForUpdate(lhs, rhs);
                    break;
                case SORT_BY_CHECK:
                    result = compareForCheck(lhs, rhs);
                    break;
                default:
            }

            return result;
        }

        /**
         * Equal times give 0. Otherwise SORT_ASC puts the earlier install first and SORT_DESC puts
         * the later one first: lhs=100 and rhs=200 gives -1 ascending and 1 descending. A null on
         * either side yields -1.
         */
        private int compareForInstall(Toggle lhs, Toggle rhs){
            int result = -1;

            if(lhs !=null && rhs !=null){
                if(lhs.firstInstallTime == rhs.firstInstallTime){
                    result = 0;
                    return result;
                }

                if(sortOrder == SORT_ASC){
                    // Here <= acts as <, because equal times have already returned 0.
                    if(lhs.firstInstallTime <= rhs.firstInstallTime){
                        result = -1;
                    }else{
                        result = 1;
                    }
                }else{
                    if(lhs.firstInstallTime > rhs.firstInstallTime){
                        result = -1;
                    }else{
                        result = 1;
                    }
                }
            }

            return result;
        }

        /**
         * Same scheme as compareForInstall, using lastUpdateTime.
         */
        private int compareForUpdate(Toggle lhs, Toggle rhs){
            int result = -1;

            if(lhs !=null && rhs !=null){
                if(lhs.lastUpdateTime == rhs.lastUpdateTime){
                    result = 0;
                    return result;
                }

                if(sortOrder == SORT_ASC){
                    if(lhs.lastUpdateTime <= rhs.lastUpdateTime){
                        result = -1;
                    }else{
                        result = 1;
                    }
                }else{
                    if(lhs.lastUpdateTime > rhs.lastUpdateTime){
                        result = -1;
                    }else{
                        result = 1;
                    }
                }
            }

            return result;
        }

        /**
         * Orders by the boolean check. With SORT_DESC, checked items come first; with SORT_ASC,
         * unchecked items come first. Example: lhs checked and rhs unchecked gives -1 descending
         * and 1 ascending. A null on either side yields -1.
         */
        private int compareForCheck(Toggle lhs, Toggle rhs){
            int result = -1;

            if(lhs !=null && rhs !=null){
                if(lhs.check == rhs.check){
                    result = 0;
                    return result;
                }

                if(sortOrder == SORT_DESC){
                    if(lhs.check){
                        result = -1;
                    }else{
                        result = 1;
                    }
                }else{
                    if(rhs.check){
                        result = -1;
                    }else{
                        result = 1;
                    }
                }
            }

            return result;
        }

        /**
         * Compares names from Toggle.getName with String.compareTo, which is case-sensitive. With
         * SORT_DESC the order is lhs to rhs, so "Apps" precedes "Books"; SORT_ASC reverses it. A
         * null Toggle or a null name gives -1.
         */
        private int compareForName(Toggle lhs, Toggle rhs){
            int result = -1;

            if(lhs == null ||
                    rhs == null){return result;}    //ヌルが居れば異常終了

            // getName is called for both items on every comparison, so sorting n items calls it on
            // the order of n log n times.
            String package1 = lhs.getName(context, packageManager);
            String package2 = rhs.getName(context, packageManager);

            if(package1 == null || package2 == null){
                return result;
            }

            // 比較処理
            if(sortOrder == SORT_DESC){
                result = package1.compareTo(package2);
            }else{
                result = package2.compareTo(package1);
            }

            return result;
        }

        /**
         * Returns null when no menu resource (-1), context or anchor view is given. Otherwise it
         * inflates the menu and marks the current sort key and direction.
         */
        public PopupMenu createSortPopUpMenu(Context context, View v, int sortMenuId){
            PopupMenu menu = null;

            if(sortMenuId == -1 || context == null || v ==null){
                return menu;
            }

            menu = new PopupMenu(context,v);
            menu.inflate(sortMenuId);

            initSortMenu(menu.getMenu());
            return menu;
        }

        /**
         * Each key item is made checkable and is checked only if it matches the current key;
         * sort_order is checked when the direction is SORT_DESC. Items missing from the inflated
         * menu are skipped.
         */
        public void initSortMenu(Menu menu){
            if(menu !=null){
                MenuItem item;

                item = menu.findItem(R.id.sort_install);
                initSortMenu(item, sortType == SORT_BY_INSTALL);

                item = menu.findItem(R.id.sort_update);
                initSortMenu(item, sortType == SORT_BY_UPDATE);

                item = menu.findItem(R.id.sort_name);
                initSortMenu(item, sortType == SORT_BY_NAME);

                item = menu.findItem(R.id.sort_check);
                initSortMenu(item, sortType == SORT_BY_CHECK);

                item = menu.findItem(R.id.sort_order);
                initSortMenu(item, sortOrder == SORT_DESC);
            }
        }

        protected void initSortMenu(MenuItem item, boolean checked){
            if(item!=null){
                item.setCheckable(true);
                item.setChecked(checked);
            }
        }
    }

    /**
     * Runs onLoadBackGround off the UI thread, then posts the result to the UI thread unless the
     * activity is gone or finishing.
     */
    private class DataLoadRunnable implements Runnable{

        @Override
        public void run() {
            final List<Toggle> data = onLoadBackGround();
            Activity act = getActivity();

            // The activity is read again after loading because it may have been detached during
            // the scan.
            if(act ==null || act.isFinishing()){return;}

            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Any exception in these steps is printed, and hideProgressView is then
                        // skipped.
                        setInitChoice(data);
                        ToggleComparator comp = getComparator();
                        if(comp != null){
                            Collections.sort(data,comp);
                        }
                        if (adapter !=null){
                            adapter.setContentDataSet(data);
                        }
                        hideProgressView();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // isCanceled is reset after each posted result, whether or not the steps
                    // succeeded.
                    isCanceled = false;
                }
            });

        }
    }

}
