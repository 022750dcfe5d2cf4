/*
 * Shows a grid of icon entries, taken from the holo or material list as the subclass's isHolo()
 * decides, and passes the id of a tapped icon to a listener. onCreate adopts the parent fragment
 * as listener when it implements the callback interface. onViewCreated then sorts the list by
 * category and builds an adapter and a grid layout manager whose span lookup makes header rows
 * fill the whole row. The adapter treats entries whose getFrag() is -1 as section headers and all
 * others as tappable icons. The theme flag, icon size and icon padding are cached on the fragment
 * the first time they are read.
 */
package asia.eldeto.manageboxfree.internal.icon;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.view.AutoFitRecyclerView;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A fragment showing a grid of selectable icons, grouped by category sections.
 */
public abstract class AbsImageChoiceDetailFragment extends Fragment {

    private onIconChoiceListener mCallbacks;

    public abstract boolean isHolo();

    /**
     * Tri-state cache for the theme lookup: -1 means not yet read, 1 means dark and 0 means light.
     */
    private int isDarkTheme = -1;

    /**
     * View type for section header rows; icon rows use 0, so the two never collide.
     */
    private final int HEADER_VIEW = 10;

    /**
     * The first call asks StatusManager with the current activity and stores the answer, so every
     * later bind reuses it without another lookup.
     */
    public boolean isDarkTheme(){
        if (isDarkTheme == -1){
            isDarkTheme = StatusManager.getInstance().isDarkTheme(getActivity())? 1 : 0;
        }
        return (isDarkTheme) == 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache makes the next view read the theme again instead of keeping the value
        // from the destroyed view.
        isDarkTheme = -1;
    }

    public interface onIconChoiceListener{
        void onIconChoice(int icon, int iconLayer);
    }

    public void setOnIconChoiceListener(onIconChoiceListener callbacks){
        mCallbacks = callbacks;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void onCallBackIconChoice(int icon, int iconLayer){
        if (mCallbacks != null){
            mCallbacks.onIconChoice(icon, iconLayer);
        }
    }

    public void onImageChoice(IconEnum choice){
        if (choice != null){
            // The same id is sent as both the icon and the icon layer.
            onCallBackIconChoice(choice.getId(), choice.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the parent fragment is checked here; a host activity or other caller must register
        // through setOnIconChoiceListener.
        if (getParentFragment() != null && getParentFragment() instanceof onIconChoiceListener){
            setOnIconChoiceListener((onIconChoiceListener) getParentFragment());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AutoFitRecyclerView recyclerView = (AutoFitRecyclerView)view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        setUpIcons(recyclerView, isHolo());
    }

    public void setUpIcons(AutoFitRecyclerView recyclerView, boolean isHolo){
        if (recyclerView != null) {
            // The list may be null or empty; the adapter then reports zero items instead of
            // failing.
            ArrayList<IconSectionObj> list = isHolo? IconEnum.getHoloIconList(true) : IconEnum.getMaterialIconList(true);
            if (list != null && list.size() > 0){
                // Collections.sort is stable, so entries with the same category keep their
                // relative order: categories 2,1,2 become 1,2,2, with the two 2s in their original
                // order.
                Collections.sort(list, sortIconComparator);
            }
            final MyAdapter adapter = new MyAdapter(list);
            // The lookup calls getSpanCount() on every layout pass, so headers span whatever
            // column count the manager holds at that moment, not the starting value of 1.
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
            // Section headers take the full row width
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getItemViewType(position) == HEADER_VIEW ? layoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setGridLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    private static final Comparator<IconSectionObj> sortIconComparator = new Comparator<IconSectionObj>() {
        @Override
        public int compare(IconSectionObj lhs, IconSectionObj rhs) {
            // Sorts by ascending getCategory(): returns 1 when lhs is higher, 0 when the two are
            // equal and -1 otherwise.
            int i = -1;
            if (lhs != null && rhs != null){
                int n1 = lhs.getCategory();
                int n2 = rhs.getCategory();
                if (n1 == n2){
                    i = 0;
                } else if (n1 > n2) {
                    i = 1;
                }
            }
            return i;
        }
    };

    public static class IconViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public IconViewHolder(final View v) {
            super(v);
            icon = (ImageView)v.findViewById(android.R.id.icon1);
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public SectionViewHolder(View v) {
            super(v);
            text = (TextView)v.findViewById(android.R.id.text1);
        }
    }

    /**
     * Non-static so that binding and click handling can reach the fragment's theme flag, icon
     * dimensions and onImageChoice.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<IconSectionObj> content;

        public MyAdapter(final ArrayList<IconSectionObj> content) {
            this.content = content;
        }

        @Override
        public int getItemViewType(final int position) {
            if (content != null){
                IconSectionObj obj = content.get(position);
                // A getFrag() value of -1 marks a section header row.
                if (obj.getFrag() == -1){
                    return HEADER_VIEW;
                }
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            RecyclerView.ViewHolder vh = null;
            if (viewType == HEADER_VIEW){
                vh = new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_section_header_theme, parent, false));
            } else {
                final IconViewHolder vh2 = new IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image_theme, parent, false));
                vh = vh2;
                vh2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens because holders are reused.
                        // NO_POSITION, which appears while an update is pending, and out-of-range
                        // values are ignored.
                        final int p = vh2.getAdapterPosition();
                        if (p != RecyclerView.NO_POSITION && p < content.size()){
                            // A null icon is dropped by onImageChoice, so tapping an entry without
                            // an icon reports nothing.
                            onImageChoice(content.get(p).getIcon());
                        }
                    }
                });
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof IconViewHolder){
                IconViewHolder h = (IconViewHolder)holder;
                final IconSectionObj f = content.get(position);
                onBindIconViewHolder(h, f);
            } else if (holder instanceof SectionViewHolder){
                SectionViewHolder h = (SectionViewHolder)holder;
                final IconSectionObj f = content.get(position);
                onBindSectionViewHolder(h, f);
            }
        }

        @Override
        public int getItemCount() {
            return content == null ? 0 : content.size();
        }

        public void onBindIconViewHolder(IconViewHolder holder, IconSectionObj item){
            // When an entry has no icon, nothing is set on the image view.
            if (item.getIcon() != null){
                // light grey tint on dark theme, dark grey tint otherwise
                holder.icon.setImageDrawable(item.getIcon().createIconDrawable(getActivity(), isDarkTheme() ? 0xffbdbdbd : 0xff757575, getDefaultIconSize(), getDefaultIconPadding()));
            }
        }

        @SuppressLint("SetTextI18n")
        public void onBindSectionViewHolder(SectionViewHolder holder, IconSectionObj item){
            // Passes the title as a string resource id, not as literal text.
            holder.text.setText(item.getTitleRes());
        }
    }

    /**
     * Zero means the size has not been loaded yet.
     */
    private int defaultIconSize = 0;
    /**
     * Padding uses -1 as its not-loaded marker because 0 is a valid padding.
     */
    private int defaultIconPadding = -1;

    public int getDefaultIconSize() {
        // Reading resources needs the fragment to be attached; the pixel value is then kept for
        // all later binds.
        if (defaultIconSize <= 0){
            defaultIconSize = getResources().getDimensionPixelSize(R.dimen.glyph_default_size);
        }
        return defaultIconSize;
    }

    public int getDefaultIconPadding() {
        if (defaultIconPadding <= -1){
            defaultIconPadding = getResources().getDimensionPixelSize(R.dimen.glyph_default_padding);
        }
        return defaultIconPadding;
    }
}
