/*
 * Settings screen for four background tasks, named by the TaskActionManager setters: process
 * regularly, process screen, process memory and cache regularly. Each TaskSetView row gets a flag
 * from 0 to 3 and reports switch, notification and setting taps back to this activity. The
 * activity routes each tap by flag to the matching setter. A setting tap opens a dialog under a
 * fragment tag, and the dialog's callback uses that tag to store the chosen value and refresh that
 * row. On Marshmallow the cache row is hidden and never wired.
 */
package asia.eldeto.manageboxfree.internal.task;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import asia.eldeto.core.UDrawerActivity;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.SeekDialog;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.util.StatusManager;

public class BaseTaskManagerActivity extends UDrawerActivity
implements SeekDialog.onDialogListener, TaskRegDialog.onDialogListener, TaskSetView.OnActionListener{
	/**
	 * These are looked up in onSupportCreate and can be null when the layout lacks a view, which
	 * setUpTask and onResume check for.
	 */
	private TaskSetView task_process_reg;
	private TaskSetView task_process_sc;
	private TaskSetView task_process_mem;
	
	private TaskSetView task_cache_reg;
	@Override
	protected int getContentViewResId() {
		return R.layout.base_tray_activity;
	}

	@Override
	protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
		super.onSupportCreate(savedInstanceState, toolbar);
		
		// The numbers 0 to 3 given here are the keys that onSwitchChanged, onNotificationChanged
		// and onSettingTaped switch on. Renumbering a row means changing all three switches.
		task_process_reg = (TaskSetView) findViewById(R.id.task_process_reg);
		setUpTask(task_process_reg,0);
		task_process_sc = (TaskSetView) findViewById(R.id.task_process_sc);
		setUpTask(task_process_sc,1);
		task_process_mem = (TaskSetView) findViewById(R.id.task_process_mem);
		setUpTask(task_process_mem,2);
		
		task_cache_reg = (TaskSetView) findViewById(R.id.task_cache_reg);
		// On Marshmallow the cache row is only hidden. It gets no task id and no listener, so it
		// never sends flag 3.
		if(Env.isMarshmallow){
			if(task_cache_reg != null){
				task_cache_reg.setVisibility(View.GONE);
			}
		}else{
			setUpTask(task_cache_reg,3);
		}
	}
	
	private void setUpTask(TaskSetView tsv,int flag){
		if(tsv != null){
			tsv.setTaskId(flag);
			tsv.setOnActionListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the memory row's text every time the activity resumes, so it shows the
		// currently stored setting.
		if(task_process_mem != null){
        	task_process_mem.updateSettingText();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		task_process_reg.remove();
		task_process_sc.remove();
		task_process_mem.remove();
		task_cache_reg.remove();
	}

	@Override
	public void onSwitchChanged(int flag, boolean isChecked) {
		// The switch state is saved through the application context. A flag outside 0 to 3 is
		// ignored.
		switch(flag){
			case 0:
				TaskActionManager.getInstance().setProcessRegularlyEnable(getApplicationContext(), isChecked);
				break;
			case 1:
				TaskActionManager.getInstance().setProcessScreenEnable(getApplicationContext(), isChecked);
				break;
			case 2:
				TaskActionManager.getInstance().setProcessMemoryEnable(getApplicationContext(), isChecked);
				break;
			case 3:
				TaskActionManager.getInstance().setCacheRegularlyEnable(getApplicationContext(), isChecked);
				break;
		}
	}

	@Override
	public void onNotificationChanged(int flag, boolean isChecked) {
		switch(flag){
			case 0:
				TaskActionManager.getInstance().setProcessRegularlyToast(getApplicationContext(), isChecked);
				break;
			case 1:
				TaskActionManager.getInstance().setProcessScreenToast(getApplicationContext(), isChecked);
				break;
			case 2:
				TaskActionManager.getInstance().setProcessMemoryToast(getApplicationContext(), isChecked);
				break;
			case 3:
				TaskActionManager.getInstance().setCacheRegularlyToast(getApplicationContext(), isChecked);
				break;
		}
	}

	/**
	 * Each tag links a dialog shown in onSettingTaped to its answer in the callbacks below. A tag
	 * must match in both places.
	 */
	private final String TAG_SETTING_PROCESS_REGULARLY = "PROCESS_REGULARLY";
	private final String TAG_SETTING_PROCESS_SCREEN = "PROCESS_SCREEN";
	private final String TAG_SETTING_PROCESS_MEMORY = "PROCESS_MEMORY";
	private final String TAG_SETTING_CACHE_REGULARLY = "CACHE_REGULARLY";
	@Override
	public void onSettingTaped(int flag) {
		TaskActionManager tm = TaskActionManager.getInstance();
		switch(flag){
			case 0:{
				// Flags 0 and 3 open a TaskRegDialog, whose interval comes back through
				// onTaskRegCallBack. Flags 1 and 2 open a TaskSeekDialog, whose value comes back
				// through onSeekDialogCallBack.
				TaskRegDialog taskRegDialog = TaskRegDialog.newInstance(getString(R.string.regular), tm.isProcessRegularlySetting(getApplicationContext()));
				taskRegDialog.show(getSupportFragmentManager(),TAG_SETTING_PROCESS_REGULARLY);
				break;
			}
			case 1:{
				TaskSeekDialog dialog = TaskSeekDialog.newInstanceForScreen(getString(R.string.threshold), getString(R.string.seek_threshold_message), tm.isProcessScreenSetting(getApplicationContext()),true, R.string.summary_use);
		       	dialog.show(getSupportFragmentManager(), TAG_SETTING_PROCESS_SCREEN);
				break;
			}
			case 2:{
				DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getApplicationContext());
				// When no preferences instance is available, no dialog opens.
				if(df != null){
					TaskSeekDialog memoryDialog = TaskSeekDialog.newInstanceForMemory(getString(R.string.threshold_process), getString(R.string.seek_threshold_message_process), tm.isProcessMemorySetting(getApplicationContext()), df.getMemoryShowReversal(),true, R.string.summary_use);
			       	memoryDialog.show(getSupportFragmentManager(), TAG_SETTING_PROCESS_MEMORY);
				}
				break;
			}
			case 3:{
				TaskRegDialog cacheDialog = TaskRegDialog.newInstance(getString(R.string.cache_dialog_title), tm.isCacheRegularlySetting(getApplicationContext()));
				cacheDialog.show(getSupportFragmentManager(), TAG_SETTING_CACHE_REGULARLY);
				break;
			}
		}
	}
	
	@Override
	public void onSeekDialogCallBack(String tag, Bundle args, int result, int max, int min) {
		// Only the screen and memory tags are handled, and a null or unknown tag is ignored. The
		// value is stored before the row refreshes, so the refreshed text shows the new value.
		if(tag != null){
			if(tag.equals(TAG_SETTING_PROCESS_SCREEN)){
				TaskActionManager.getInstance().setProcessScreenSetting(getApplicationContext(), result);
				task_process_sc.updateSettingText();
			}else if(tag.equals(TAG_SETTING_PROCESS_MEMORY)){
				TaskActionManager.getInstance().setProcessMemorySetting(getApplicationContext(), result);
				task_process_mem.updateSettingText();
			}
		}
	}
	
	@Override
	public void onTaskRegCallBack(String tag, Bundle args, int interval) {
		// Same order as the seek callback: save the interval, then refresh the row for the
		// process-regularly or cache-regularly tag.
		if(tag != null){
			if(tag.equals(TAG_SETTING_PROCESS_REGULARLY)){
				TaskActionManager.getInstance().setProcessRegularlySetting(getApplicationContext(), interval);
				task_process_reg.updateSettingText();
			}else if(tag.equals(TAG_SETTING_CACHE_REGULARLY)){
				TaskActionManager.getInstance().setCacheRegularlySetting(getApplicationContext(), interval);
				task_cache_reg.updateSettingText();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.task_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.menu_help:
				onHelp();
				break;
			case R.id.menu_operation:
				onOperation();
				break;
			default:
				// Items other than help and operation go to the superclass. The two handled items
				// return true.
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	public void onHelp(){
		// StatusManager opens the help page named by the string resource.
		StatusManager.getInstance().openHelpIntent(this,R.string.help_url_tasker);
	}
	
	public void onOperation(){
		StatusManager.getInstance().openOperation(this,R.string.operation_task);
	}
}
