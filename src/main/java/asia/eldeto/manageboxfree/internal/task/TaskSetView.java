/*
 * A card that shows and edits one background task, chosen by taskId 0..3. The id decides which
 * TaskActionManager getters fill the title, setting summary, switch and notification check. init
 * inflates the layout, registers this view as the listener of the switch, setting text and
 * notification check, and loads task 0. setTaskId reloads for another task. User actions are
 * forwarded to OnActionListener together with taskId, and remove detaches the inner listeners.
 */
package asia.eldeto.manageboxfree.internal.task;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.util.StatusManager;

public class TaskSetView extends CardView implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    public interface OnActionListener{
        void onSwitchChanged(int which, boolean tapped);
        void onSettingTaped(int which);
        void onNotificationChanged(int which, boolean tapped);
    }

    private TextView taskHeader;
    private SwitchCompat taskSwitch;
    private TextView taskSetting;
    private CheckedTextView taskNotification;

    private OnActionListener mListener = null;

    public void setOnActionListener(OnActionListener listener){
        mListener = listener;
    }

    public TaskSetView(Context context){
        super(context);
        init();
    }

    public TaskSetView(Context context , AttributeSet attrs){
        super(context,attrs);
        init();
    }

    public TaskSetView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init();
    }

    /**
     * The layout must contain every id looked up below, since each view is used straight after
     * lookup.
     */
    private void init(){
        inflate(getContext(), R.layout.layout_task_set_view, this);

        taskHeader = (TextView) findViewById(R.id.task_title);

        taskSwitch = (SwitchCompat)findViewById(R.id.task_switch);
        taskSwitch.setOnCheckedChangeListener(this);

        taskSetting = (TextView)findViewById(R.id.task_setting);
        taskSetting.setOnClickListener(this);

        taskNotification = (CheckedTextView)findViewById(R.id.task_toast);
        taskNotification.setOnClickListener(this);

        // taskId is still 0 here, so a new card shows task 0 until setTaskId is called.
        setUp(getContext());
    }

    /**
     * Clears the child listeners so no further events reach this view or mListener.
     */
    public void remove(){
        if(taskSwitch != null) taskSwitch.setOnCheckedChangeListener(null);
        if(taskSetting != null) taskSetting.setOnClickListener(null);
        if(taskNotification != null) taskNotification.setOnClickListener(null);
    }

    private int taskId = 0;
    public void setTaskId(int taskId){
        this.taskId = taskId;
        setUp(getContext());
    }

    private void setUp(Context context){

        // Ids outside 0..3 match no case and leave the card as it was.
        switch(taskId){
            case 0:
                setUpProcessReg(context);
                break;
            case 1:
                setUpProcessScreen(context);
                break;
            case 2:
                setUpProcessMemory(context);
                break;
            case 3:
                setUpCacheReg(context);
                break;
        }

    }

    private void setUpProcessReg(Context context){
        setTitleText(R.string.stack_setting_fragment_process_regularly);
        updateSettingText();
        setSwitchCheck(TaskActionManager.getInstance().isProcessRegularlyEnable(context));
        setNotificationCheck(TaskActionManager.getInstance().isProcessRegularlyToast(context));
    }

    private void setUpProcessMemory(Context context){
        setTitleText(R.string.stack_setting_fragment_memory_auto_clean);
        updateSettingText();
        setSwitchCheck(TaskActionManager.getInstance().isProcessMemoryEnable(context));
        setNotificationCheck(TaskActionManager.getInstance().isProcessMemoryToast(context));
    }

    private void setUpProcessScreen(Context context){
        setTitleText(R.string.stack_setting_fragment_screenoff_memory_clean);
        updateSettingText();
        setSwitchCheck(TaskActionManager.getInstance().isProcessScreenEnable(context));
        setNotificationCheck(TaskActionManager.getInstance().isProcessScreenToast(context));
    }

    private void setUpCacheReg(Context context){
        setTitleText(R.string.stack_setting_fragment_cache_regularly);
        updateSettingText();
        setSwitchCheck(TaskActionManager.getInstance().isCacheRegularlyEnable(context));
        setNotificationCheck(TaskActionManager.getInstance().isCacheRegularlyToast(context));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        switch(buttonView.getId()){
            case R.id.task_switch:
                if(mListener != null) mListener.onSwitchChanged(taskId, isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.task_setting:
                if(mListener != null) mListener.onSettingTaped(taskId);
                break;
            case R.id.task_toast:
                if(taskNotification != null){
                    // Flips the check mark here, then reports the new state.
                    taskNotification.setChecked(!taskNotification.isChecked());
                    if(mListener != null) mListener.onNotificationChanged(taskId, taskNotification.isChecked());
                }
                break;
        }
    }

    /**
     * CompoundButton.setChecked calls onCheckedChanged when the state changes, so with a listener
     * set, this method and setTaskId also reach onSwitchChanged.
     */
    public void setSwitchCheck(boolean check){
        if(taskSwitch != null) taskSwitch.setChecked(check);
    }

    public void setTitleText(int res){
        if(taskHeader != null) taskHeader.setText(res);
    }

    /**
     * Any taskId other than 0..3 leaves the current text.
     */
    public void updateSettingText(){
        if(this.taskSetting != null){
            switch(taskId){
                case 0:
                    this.taskSetting.setText(getContext().getText(R.string.stack_setting_fragment_process_summary) +
                            "\n" +
                            TaskActionManager.getInstance().getProcessRegularlySettingSummary(getContext()));
                    break;
                case 1:
                    this.taskSetting.setText(getContext().getString(R.string.stack_setting_fragment_screen_summary,
                            TaskActionManager.getInstance().isProcessScreenSetting(getContext())));
                    break;
                case 2:
                    int val = TaskActionManager.getInstance().isProcessMemorySetting(getContext());
                    this.taskSetting.setText(getContext().getString(R.string.stack_setting_fragment_memory_auto_clean_summary,
                            (StatusManager.getInstance().isFreeMemoryShow(getContext()) ? 100 - val : val)));
                    break;
                case 3:
                    this.taskSetting.setText(getContext().getText(R.string.stack_setting_fragment_cache_auto_clean_summary) +
                            "\n" +
                            TaskActionManager.getInstance().getCacheRegularlySettingSummary(getContext()));
                    break;
            }
        }
    }

    public void setNotificationCheck(boolean check){
        if(taskNotification != null) taskNotification.setChecked(check);
    }
}
