/*
 * Lets the user pick one interval value for a task and reports it through
 * onDialogListener.onTaskRegCallBack. The value goes in and out under the "param" argument. On API
 * 11 and up, setUp builds a three-tab view with day-count toggles, weekday toggles and a 1..23
 * number picker. On older systems, or when that view can't be built, it uses a single-choice list
 * of TaskActionManager's values instead. In the tabbed view, every toggle tap and picker change
 * goes through updateParam, which keeps the field, the arguments bundle, the summary text and the
 * toggle states in step. The value is only reported when the end button is pressed. mCallbacks
 * comes from setCallbackInit and is shared by both the tabbed view and the list.
 */
package asia.eldeto.manageboxfree.internal.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.NumberPicker;
import android.widget.TextView;

import asia.eldeto.core.BindableAdapter;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.widget.CircleToggleButton;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class TaskRegDialog extends AlertFragmentDialog implements View.OnClickListener{

    /**
     * Builds instances that always carry canceled=true, so setUp makes them cancelable; param is
     * the value preselected when the dialog opens.
     */
    public static TaskRegDialog newInstance(String title, int param) {
        TaskRegDialog frag = new TaskRegDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("param", param);
        bundle.putBoolean("canceled", true);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * This is the single path for changes made in the tabbed view. Storing the value under "param"
     * means the bundle later passed to onTaskRegCallBack carries it too. With no arguments,
     * nothing changes, not even the field.
     */
    private void updateParam(int val){
        if(getArguments() != null){
            getArguments().putInt("param", val);
            param = val;
            updateSummaryText(param);
            updateCircleToggleButtons(param);
        }
    }

    private TextView summary;
    /**
     * Holds the current selection, left at -1 when setUp finds no "param" key. Toggles produce
     * -1..-7 (day counts) and -11..-17 (weekdays); the picker produces 1..23.
     */
    private int param = -1;
    private int getParam(){
        return param;
    }
    private void updateSummaryText(int val){
        if(summary != null){
            summary.setText(TaskActionManager.getRegularlyTextRes(val));
        }
    }

    private final List<CircleToggleButton> toggleList = new ArrayList<>();
    /**
     * This method only unchecks; the matching toggle is checked by onClick or setUpToggle. A
     * picker value (1..23) matches no toggle, so it clears every toggle on both pages.
     */
    private void updateCircleToggleButtons(int val){
        for(CircleToggleButton t : toggleList){
            if(t.getExtraParam() != val){
                t.setChecked(false);
            }
        }
    }

    @Override
    public void setUp(Bundle args, AlertDialog.Builder builder) {
        // With a null bundle nothing is set on the builder.
        if(args != null){
            if(args.containsKey("param")){
                param = args.getInt("param");
            }
            // The tabbed view needs API 11 (NumberPicker and the @TargetApi(11) builders); older
            // systems get the list.
            if(Build.VERSION.SDK_INT >= 11) {
                View v = getCustomView(getActivity().getLayoutInflater(), R.layout.layout_task_reg_dialog);
                if (v != null) {
                    // Falls back to the list when the layout doesn't inflate or lacks any of the
                    // tab, pager, summary or end views.
                    if (setUpCustomView(v, args, param)) {
                        builder.setView(v);
                    } else {
                        setListChoiceDialog(builder, args, param);
                    }
                } else {
                    setListChoiceDialog(builder, args, param);
                }
            }else{
                setListChoiceDialog(builder, args, param);
            }
            // When the key is absent, cancelability stays at the builder's default.
            if(args.containsKey("canceled")) builder.setCancelable(args.getBoolean("canceled", true));
        }
    }

    @Override
    public void onClick(View v) {
        // Checks the tapped toggle and lets updateParam uncheck the others. toggleList spans both
        // toggle pages, so a choice on one page clears the other.
        if(v instanceof CircleToggleButton){
            ((CircleToggleButton)v).setChecked(true);
            updateParam(((CircleToggleButton)v).getExtraParam());
        }
    }

    /**
     * Text on and off is the same, so only the check state shows selection. A missing view is
     * skipped and never joins toggleList.
     */
    private void setUpToggle(CircleToggleButton v, String text, int param){
        if(v != null){
            v.setTextOff(text);
            v.setTextOn(text);
            v.setExtraParam(param);
            v.setOnClickListener(this);

            if(param == getParam()){
                v.setChecked(true);
            }

            toggleList.add(v);
        }
    }

    @TargetApi(11)
    private View createChildWeek(LayoutInflater inflater){
        View v = inflater.inflate(R.layout.layout_task_reg_dialog_child, null, false);

        // getShortWeekdays is indexed by the Calendar day constants 1..7 (Sunday..Saturday), with
        // index 0 unused. Sunday therefore gets -17 and Monday..Saturday get -11..-16.
        String[] dayOfWeekString = new DateFormatSymbols().getShortWeekdays();

        setUpToggle((CircleToggleButton) v.findViewById(R.id.czero), dayOfWeekString[1], -17);
        setUpToggle((CircleToggleButton) v.findViewById(R.id.cone), dayOfWeekString[2], -11);
        setUpToggle((CircleToggleButton)v.findViewById(R.id.ctwo),dayOfWeekString[3],-12);
        setUpToggle((CircleToggleButton)v.findViewById(R.id.cthree),dayOfWeekString[4],-13);
        setUpToggle((CircleToggleButton)v.findViewById(R.id.cfour),dayOfWeekString[5],-14);
        setUpToggle((CircleToggleButton)v.findViewById(R.id.cfive),dayOfWeekString[6],-15);
        setUpToggle((CircleToggleButton)v.findViewById(R.id.csix),dayOfWeekString[7],-16);

        return v;
    }

    @TargetApi(11)
    private View createChildWeekDay(LayoutInflater inflater){
        View v = inflater.inflate(R.layout.layout_task_reg_dialog_child, null, false);

        // Each "NDay" toggle maps to the value -N, so "3Day" gives -3.
        setUpToggle((CircleToggleButton) v.findViewById(R.id.czero), "1Day", -1);
        setUpToggle((CircleToggleButton) v.findViewById(R.id.cone), "2Day", -2);

        setUpToggle((CircleToggleButton)v.findViewById(R.id.ctwo),"3Day",-3);
        setUpToggle((CircleToggleButton)v.findViewById(R.id.cthree),"4Day",-4);
        setUpToggle((CircleToggleButton)v.findViewById(R.id.cfour),"5Day",-5);
        setUpToggle((CircleToggleButton)v.findViewById(R.id.cfive),"6Day",-6);
        setUpToggle((CircleToggleButton)v.findViewById(R.id.csix),"7Day",-7);

        return v;
    }

    @TargetApi(11)
    private View createChildNumber(LayoutInflater inflater, int min , int max, int def){
        View v = inflater.inflate(R.layout.layout_task_reg_dialog_child_number,null, false);
        NumberPicker p = (NumberPicker)v.findViewById(R.id.number_dialog_picker);
        p.setMaxValue(max);
        p.setMinValue(min);
        p.setValue(def);

        p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateParam(newVal);
            }
        });

        return v;
    }

    @TargetApi(11)
    protected boolean setUpCustomView(View v, Bundle args, int param){
        TextView title = (TextView) v.findViewById(R.id.title);
        if(title != null && args.containsKey("title")){
            title.setText(args.getString("title"));
        }

        // Assigned before the check below so updateSummaryText can reach it; it stays assigned
        // even when this method returns false.
        summary = (TextView) v.findViewById(R.id.text);

        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tab);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.pager);

        // The confirm button sits inside the custom layout under the platform button1 id, so its
        // click is wired by hand below.
        View end = v.findViewById(android.R.id.button1);

        if(tabLayout != null && viewPager != null && summary != null && end != null){
            // Picks the opening tab from the current value: 1..23 gives the picker (2), -11 or
            // lower gives the weekday page (1), and anything else, including -1..-7, gives the
            // day-count page (0). For example, param -13 opens tab 1, and param 5 opens tab 2 with
            // the picker at 5.
            int pos = 0;
            if(1 <= param && param <= 23){
                pos = 2;
            }else if(param <= -11){
                pos = 1;
            }

            final List<View> viewList = new ArrayList<>();
            LayoutInflater inf = getActivity().getLayoutInflater();

            // This order must match getPageTitle and the pos values above.
            viewList.add(createChildWeekDay(inf));
            viewList.add(createChildWeek(inf));
            viewList.add(createChildNumber(inf,1,23, pos == 2 ? param : 12));

            // All three pages are built up front and kept in viewList. instantiateItem only
            // attaches the stored view and destroyItem detaches it, so toggle and picker state
            // survive paging.
            PagerAdapter adapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return viewList.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(viewList.get(position));
                    return viewList.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View)object);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view.equals(object);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    String string;
                    switch (position) {
                        case 0:
                            string = getString(R.string.stack_inactive_dialog_activity_custom_tab_everydays);
                            break;
                        case 1:
                            string = getString(R.string.stack_inactive_dialog_activity_custom_tab_dayofweek);
                            break;
                        case 2:
                            string = getString(R.string.stack_inactive_dialog_activity_custom_tab_time);
                            break;
                        default:
                            string = "";
                            break;
                    }
                    return string;
                }
            };

            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);

            // The pager starts on page 0, so only the other tabs need selecting.
            if(pos != 0) viewPager.setCurrentItem(pos);

            // Shows the summary for the opening value and clears any toggle that doesn't match it.
            updateSummaryText(param);
            updateCircleToggleButtons(param);

            //buttons
            end.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Reports the latest value kept by updateParam, not the one the dialog opened
                    // with; the dialog closes even when there is no listener.
                    if(mCallbacks != null) {
                        mCallbacks.onTaskRegCallBack(getTag(), getArguments(), getParam());
                    }
                    dismiss();
                }
            });

            return true;
        }

        return false;
    }

    /**
     * In this list form, one tap reports the value in that row at once, and AlertDialog closes
     * itself. param only marks the checked row here, and the arguments bundle is not updated.
     */
    private void setListChoiceDialog(AlertDialog.Builder builder, Bundle args, int param){
        if(args.containsKey("title")) builder.setTitle(args.getString("title"));

        final Integer[] dataSetValues = createDataValues();

        MSimpleListAdapter adapter = new MSimpleListAdapter(getActivity(),dataSetValues, param);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mCallbacks != null) {
                    mCallbacks.onTaskRegCallBack(getTag(), getArguments(), dataSetValues[which]);
                }
            }
        });
    }

    private Integer[] createDataValues(){
        return TaskActionManager.getInstance().getRegValues();
    }

    public interface onDialogListener{
        void onTaskRegCallBack(String tag,Bundle args, int param);
    }

    /**
     * choice is fixed at construction, so the check mark always shows the value the dialog opened
     * with.
     */
    protected class MSimpleListAdapter extends BindableAdapter<Integer> {

        final int choice;

        public MSimpleListAdapter(Context context, Integer[] episodeList, int choiced) {
            super(context, episodeList);
            choice = choiced;
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            View view = inflater.inflate(R.layout.layout_task_reg_dialog_list, container, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(Integer item, int position, View view) {
            if(view != null){
                ViewHolder holder = (ViewHolder)view.getTag();
                if(holder.label != null){
                    holder.label.setText(TaskActionManager.getRegularlyTextRes(item));
                    // Both states are set explicitly because a reused row keeps its previous
                    // check.
                    if(choice == item){
                        holder.label.setChecked(true);
                    }else{
                        holder.label.setChecked(false);
                    }
                }
            }
        }

        private class ViewHolder {
            private CheckedTextView label;
            ViewHolder(View view) {
                label = (CheckedTextView)view.findViewById(android.R.id.text1);
            }
        }
    }

    private TaskRegDialog.onDialogListener mCallbacks;
    @Override
    public void setCallbackInit() {
        if(getTargetFragment() != null && getTargetFragment() instanceof onDialogListener){
            mCallbacks = (onDialogListener) getTargetFragment();
        }else if(getActivity() instanceof onDialogListener){
            mCallbacks = (onDialogListener) getActivity();
        }else{
            mCallbacks = new TaskRegDialog.onDialogListener() {
                @Override
                public void onTaskRegCallBack(String tag, Bundle args, int param) {

                }
            };
        }
    }

}
