/*
 * Lists installed apps with checkboxes, one header row and a footer only in the new layout. Row
 * text is rendered through Html.fromHtml: the name with the version in small type, an optional
 * package line, and a sub text joined with "<br/>". For system lists, the sub text comes from the
 * variant that is given a red, bold "Disablable" marker. On API 14 and up, icons go through
 * LoadAppIconCache with the package name; older devices set the drawable from the item directly.
 */
package asia.eldeto.manageboxfree.internal.app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;
import asia.eldeto.manageboxfree.internal.util.LoadAppIconCache;

public class SimpleApplicationAdapter extends AbsAppBaseCheckerAdapter<AppInfo> {

    public SimpleApplicationAdapter(Context context, String header, boolean isPackage){
        super(context, header);
        // This constructor always builds a non-system list; use the four-argument one to mark a
        // list as system apps.
        this.isSystem = false;
        setPackage(isPackage);
    }

    public SimpleApplicationAdapter(Context context, boolean isSystem, String header, boolean isPackage){
        super(context, header);
        this.isSystem = isSystem;
        setPackage(isPackage);
    }

    /**
     * Fixed at construction and chosen per bind between the two sub-text builders.
     */
    private final boolean isSystem;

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

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, AppInfo item, int position) {
        if(contentViewHolder instanceof ContentViewHolder){
            ContentViewHolder vh = (ContentViewHolder) contentViewHolder;
            final PackageManager pm = getPackageManager();

            // The version is wrapped in <small> inside the same HTML string, so it shares the
            // name's line in smaller text.
            vh.mTextView1.setText(Html.fromHtml(item.getName(context, pm) + "<small>" + item.getVersion(" :") + "</small>"));
            if(isPackage()){
                // Set both ways because recycled holders may have been created under a different
                // package mode.
                if(vh.mTextView1_Sub.getVisibility() != View.VISIBLE)vh.mTextView1_Sub.setVisibility(View.VISIBLE);
                vh.mTextView1_Sub.setText(item.pk);
            }else{
                if(vh.mTextView1_Sub.getVisibility() != View.GONE)vh.mTextView1_Sub.setVisibility(View.GONE);
            }
            // "<br/>" is used as the separator, not "\n", because the result is parsed as HTML,
            // where a plain newline would collapse to a space.
            vh.mTextView2.setText(Html.fromHtml(isSystem ? item.createSubTextWithSystemDisabled(context, isSortType, null, "<br/>", "<strong><font color=#FF0000>Disablable</font></strong>") : item.createSubText(context, isSortType, null, "<br/>")));
            if(14 <= Build.VERSION.SDK_INT){
                // The package name, holder and image view go to the shared icon cache, which sets
                // the icon itself, so no drawable is set here on these versions.
                LoadAppIconCache.getInstance().loadBitmap(item.pk, vh, vh.mImageView, pm);
            }else {
                vh.mImageView.setImageDrawable(item.getIcon(pm, getNotFindAppIcon()));
            }
            vh.mCheckBox.setChecked(item.check);
        }
    }
}
