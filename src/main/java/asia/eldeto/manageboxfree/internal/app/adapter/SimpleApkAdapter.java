/*
 * Lists Apk items with checkboxes, a single header row titled "Apk " and a footer only in the new
 * layout. Each row shows the name, optionally the package line, a sub text and an icon with a
 * fallback drawable. On devices where SAFInfo.isLOLLIPOP() holds, the sub text is built with the
 * storage tree path; otherwise it uses a newline-separated form. The tree path is taken from the
 * constructor or fetched lazily from SAFManager, and setTreePath pushes a new one into every Apk
 * before redrawing or re-sorting.
 */
package asia.eldeto.manageboxfree.internal.app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import asia.eldeto.core.storage.SAFInfo;
import asia.eldeto.manageboxfree.internal.app.AppComparator;
import asia.eldeto.manageboxfree.internal.model.parcelable.Apk;
import asia.eldeto.manageboxfree.util.storage.SAFManager;

/**
 * APK一覧Adapter
 */
public class SimpleApkAdapter extends AbsAppBaseCheckerAdapter<Apk> {

    /**
     * A null treePath here defers the lookup to SAFManager on the first bind that needs it.
     */
    public SimpleApkAdapter(Context context, boolean isPackage, String treePath){
        super(context);
        setPackage(isPackage);
        this.treePath = treePath;
    }

    @Override
    protected String initHeaderTitle() {
        return "Apk ";
    }

    @Override
    protected int getHeaderResId() {
        return 2130968646;
    }

    @Override
    protected int getHeaderItemCount() {
        return 1;
    }

    @Override
    protected int getFooterItemCount() {
        return isOldLayout ? 0 : 1;
    }

    private String treePath = null;
    private String getTreePath(){
        // Only looked up while null; once it is set, later SAFManager changes are seen only
        // through setTreePath.
        if(treePath == null){
            treePath = SAFManager.getInstance().getTreePath(context);
        }
        return treePath;
    }

    /**
     * TreePathを更新し、各Apkに反映する
     */
    public void setTreePath(String set, AppComparator comparator){
        treePath = set;
        if(mContentDataSet != null){
            // Null entries are skipped. Each Apk is reset to the new path before the redraw, so
            // the sub text it builds reflects the path.
            for(Apk i : mContentDataSet) if(i != null) i.resetTree(set);
        }
        // Without a comparator only a redraw is needed; with one, setSort also records the sort
        // type in isSortType.
        if(comparator == null)
            notifyDataSetChanged();
        else
            setSort(comparator);
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, Apk item, int position) {
        if(contentViewHolder instanceof ContentViewHolder){
            // This is the checker adapter's holder type, the one its onCreateContentItemViewHolder
            // creates, so mCheckBox is present.
            ContentViewHolder vh = (ContentViewHolder) contentViewHolder;
            final PackageManager pm = getPackageManager();

            vh.mTextView1.setText(item.getName(context, pm));
            if(isPackage()){
                // Visibility is set both ways because holders are reused and package mode can be
                // toggled after they were created.
                if(vh.mTextView1_Sub.getVisibility() != View.VISIBLE)
                    vh.mTextView1_Sub.setVisibility(View.VISIBLE);
                vh.mTextView1_Sub.setText(item.pk);
            }else{
                if(vh.mTextView1_Sub.getVisibility() != View.GONE)
                    vh.mTextView1_Sub.setVisibility(View.GONE);
            }
            if(SAFInfo.isLOLLIPOP()){
                vh.mTextView2.setText(item.createSubTextRemoval(context, isSortType, getTreePath()));
            }else {
                vh.mTextView2.setText(item.createSubText(context, isSortType,  null, "\n"));
            }
            vh.mImageView.setImageDrawable(item.getIcon(pm, getNotFindAppIcon()));
            // The checkbox state comes from the item on every bind, so reused holders don't keep a
            // previous row's state.
            vh.mCheckBox.setChecked(item.check);
        }
    }


}
