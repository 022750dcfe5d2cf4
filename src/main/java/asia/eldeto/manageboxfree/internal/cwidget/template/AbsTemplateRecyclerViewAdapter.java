/*
 * Lists every WidgetTemplate constant in declaration order as a grid of clickable rows and hands
 * the tapped template to the subclass through choiceWidgetTemplate. Each template's view type
 * picks one of four holder subclasses, all inflated from the same layout. Its span type is exposed
 * through getItemSpanType so a grid layout manager can size the row, and getItemSpanSize gives the
 * column count.
 */
package asia.eldeto.manageboxfree.internal.cwidget.template;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.eldeto.core.R;

public abstract class AbsTemplateRecyclerViewAdapter extends RecyclerView.Adapter<TemplateViewHolder> {

    /**
     * Filled once from WidgetTemplate.values(), so position n is the n-th declared constant.
     */
    final WidgetTemplate[] dataSet;

    public AbsTemplateRecyclerViewAdapter(){
        dataSet = WidgetTemplate.values();
    }

    public static class TemplateViewHolder1x1 extends TemplateViewHolder{
        public TemplateViewHolder1x1(View v) {
            super(v);
        }
    }

    public static class TemplateViewHolder2x1 extends TemplateViewHolder{
        public TemplateViewHolder2x1(View v) {
            super(v);
        }
    }

    public static class TemplateViewHolder3x1 extends TemplateViewHolder{
        public TemplateViewHolder3x1(View v) {
            super(v);
        }
    }

    public static class TemplateViewHolder3x2 extends TemplateViewHolder{
        public TemplateViewHolder3x2(View v) {
            super(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (dataSet != null ? dataSet[position].getViewType() : super.getItemViewType(position));
    }

    /**
     * View types 2, 3 and 4 pick the 2x1, 3x1 and 3x2 holders; any other value, including 1, falls
     * to the 1x1 holder.
     */
    private TemplateViewHolder getCreateViewTypeHolder(ViewGroup parent, int viewType){
        TemplateViewHolder holder;
        switch (viewType){
            default:
                holder = new TemplateViewHolder1x1(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_widgets_template_item, parent, false));
                break;
            case 2:
                holder = new TemplateViewHolder2x1(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_widgets_template_item, parent, false));
                break;
            case 3:
                holder = new TemplateViewHolder3x1(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_widgets_template_item, parent, false));
                break;
            case 4:
                holder = new TemplateViewHolder3x2(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_widgets_template_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final TemplateViewHolder vh = getCreateViewTypeHolder(parent, viewType);
        vh.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at creation, so a
                // recycled holder reports the template it currently shows; NO_POSITION, given
                // while a row is being removed or changed, is ignored.
                int p = vh.getAdapterPosition();
                if(p != RecyclerView.NO_POSITION && dataSet != null && p < dataSet.length){
                    choiceWidgetTemplate(dataSet[p]);
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        if(dataSet != null && position < dataSet.length){
            holder.setTemplate(dataSet[position]);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet != null ? dataSet.length : 0;
    }

    public abstract void choiceWidgetTemplate(WidgetTemplate t);

    public int getItemSpanType(int position) {
        return dataSet != null ? dataSet[position].getSpanType() : 1;
    }

    /**
     * Two columns; a row whose span type is 2 fills both of them, and any other row takes one.
     */
    public int getItemSpanSize(){
        return 2;
    }

}
