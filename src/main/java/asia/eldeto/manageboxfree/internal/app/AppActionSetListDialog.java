/*
 * Shows a dialog listing integer action codes. Each row is drawn with a label and icon chosen by
 * its code, and the row whose code matches "selected" is checked. Arguments come from
 * newInstanceForSetting. onCreateDialog builds the dialog through setUp, and when it is shown,
 * resolves a listener and takes over list clicks. A tap then reports the chosen code, together
 * with the fragment tag and arguments, and dismisses the dialog.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import asia.eldeto.core.BindableAdapter;
import asia.eldeto.manageboxfree.R;

public class AppActionSetListDialog extends DialogFragment {

	/**
	 * The title, the codes and the selected code travel in the arguments bundle so they survive
	 * fragment recreation. setUp reads "selected" with a default of -1.
	 */
	public static AppActionSetListDialog newInstanceForSetting(String title,int[] entry,int selected){

		AppActionSetListDialog frag = new AppActionSetListDialog();

		// 引数 Bundle で渡す
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putInt("selected",selected);
		bundle.putIntArray("entry",entry);

		frag.setArguments(bundle);

		return frag;
	}

	public interface onDialogListener {

		/**
		 * The tag lets one listener tell several dialogs apart, and args returns the bundle the
		 * dialog was built with.
		 */
		void onActionSetChoice(String tag,Bundle args, Integer Id);
	}

	/**
	 * Null until the dialog is first shown, so both click paths check it before calling it.
	 */
	private onDialogListener mCallbacks;

	@Override
	public Dialog onCreateDialog(Bundle inState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		setUp(getArguments(), builder);

		Dialog d = builder.create();
		d.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				setCallbackInit();

				AlertDialog d = (AlertDialog) dialog;
				ListView li = d.getListView();

				if (li != null) {
					/*
					 * 単一アイテムに対するクイックアクセス
					 */
					li.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (mCallbacks != null && parent != null) {
								ListView listView = (ListView) parent;
								// The adapter's items are the boxed action codes, so the cast
								// yields the code at the tapped row.
								Integer item = (Integer)listView.getItemAtPosition(position);
								mCallbacks.onActionSetChoice(getTag(),getArguments(), item);
							}
							dismiss();
						}
					});
				}
			}
		});
		return d;
	}



	/**
	 * Adapter over the boxed action codes. It remembers which code should appear checked.
	 */
	protected class ActionListAdapter extends BindableAdapter<Integer> {
		private int selected;

		public ActionListAdapter(Context context, Integer[] episodeList, int selected) {
			super(context, episodeList);
			this.selected = selected;
		}

		@Override
		public View newView(LayoutInflater inflater, int position, ViewGroup container) {
			View view = inflater.inflate(R.layout.list_item_checkedtext2, container, false);
			ViewHolder holder = new ViewHolder(view);
			// The holder is stored in the tag so bindView can reuse its view lookups.
			view.setTag(holder);
			return view;
		}

		private class ViewHolder {
			private ImageView ic;
			private CheckedTextView label;

			ViewHolder(View view) {
				ic = (ImageView) view.findViewById(android.R.id.icon1);
				label = (CheckedTextView) view.findViewById(android.R.id.text1);
			}
		}

		private void setDetailViews(TextView v, ImageView ic, @StringRes int tx_res,@DrawableRes int im_res) {
			v.setText(tx_res);
			ic.setImageResource(im_res);
		}

		/**
		 * Maps a code to a label and an icon. Some codes share icons, such as 7 and 8. Codes
		 * without a case, like 13 to 19, leave the views untouched, and nothing is set when either
		 * view is missing.
		 */
		private void setDetailString(int flg, ImageView ic, TextView v){
			if(v!= null && ic != null){
				switch (flg){
					case -1:
						setDetailViews(v,ic, R.string.task_action_image_loading, R.mipmap.ic_image_remove_red_eye);
						break;
					case 0:
						setDetailViews(v,ic, R.string.task_action_website_loading, R.mipmap.ic_ic_web_loading2);
						break;
					case 1:
						setDetailViews(v,ic, R.string.task_action_app_open,R.mipmap.ic_web_asset_loading2);
						break;
					case 2:
						setDetailViews(v,ic, R.string.task_action_app_install,R.mipmap.ic_open_in_browser_loading2);
						break;
					case 3:
						setDetailViews(v,ic, R.string.task_action_line_message,R.mipmap.ic_add_to_queue_loading2);
						break;
					case 4:
						setDetailViews(v,ic, R.string.task_action_tweet_message,R.mipmap.ic_reply_all);
						break;
					case 5:
						setDetailViews(v,ic, R.string.task_action_mail_message,R.mipmap.ic_mail_loading2);
						break;
					case 6:
						setDetailViews(v,ic, R.string.task_action_notification_message,R.mipmap.ic_create_new_folder_loading2);
						break;
					case 7:
						setDetailViews(v,ic, R.string.task_action_memory_cleaner_message,R.mipmap.ic_perm_scan_wifi_loading2);
						break;
					case 8:
						setDetailViews(v,ic, R.string.task_action_backup_database_message,R.mipmap.ic_perm_scan_wifi_loading2);
						break;
					case 9:
						setDetailViews(v,ic, R.string.task_action_refresh_database_message,R.mipmap.ic_web_asset_loading2);
						break;
					case 10:
						setDetailViews(v,ic, R.string.task_action_app_send,R.mipmap.ic_create_new_folder_loading2);

						break;
					case 11:
                        setDetailViews(v,ic, R.string.task_action_system_settings_open,R.mipmap.ic_settings_loading);
						break;
					case 12:
						setDetailViews(v,ic,R.string.task_action_app_share,R.mipmap.ic_share_loading);

						break;
					case 20:
						setDetailViews(v,ic, R.string.task_action_application_message,R.mipmap.ic_application_loading);
						break;
					case 21:
						setDetailViews(v,ic, R.string.task_action_video_loading, R.mipmap.ic_perm_scan_wifi_loading2);
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void bindView(Integer item, int position, View view) {
			if (view != null) {
				ViewHolder holder = (ViewHolder) view.getTag();

				setDetailString(item, holder.ic, holder.label);

				// Comparing the int with the Integer unboxes it, so the check compares numeric
				// values. With selected 5, only the row for code 5 is checked.
				if(selected == item){
					holder.label.setChecked(true);
				}else{
					holder.label.setChecked(false);
				}
			}
		}
	}

	public void setCallbackInit(){
		// The listener is chosen in order of priority: a target fragment that implements it, then
		// the hosting activity, then a no-op. This leaves mCallbacks non-null once the dialog is
		// shown.
		if (getTargetFragment() != null && getTargetFragment() instanceof onDialogListener) {
			mCallbacks = (onDialogListener) getTargetFragment();
		} else {
			if (getActivity() instanceof onDialogListener) {
				mCallbacks = (onDialogListener) getActivity();
			} else {
				mCallbacks = new onDialogListener() {
					@Override
					public void onActionSetChoice(String tag,Bundle args, Integer id) {

					}
				};
			}
		}
	}


	/**
	 * With null args nothing is set. A missing "entry" key or a null array dismisses the dialog.
	 * Otherwise the title and the list adapter are set on the builder.
	 */
	public void setUp(Bundle args,AlertDialog.Builder builder){

		if(args != null){

			if (args.containsKey("title")) {
				builder.setTitle(args.getString("title"));
			}

			if (args.containsKey("entry")) {

				// Reads from getArguments() rather than args, which is the same bundle when called
				// from onCreateDialog.
				int[] entry = getArguments().getIntArray("entry");

				if(entry == null){
					dismiss();
				}else{
					// Boxes the codes for the Integer adapter, so {0, 5, 20} becomes Integer {0,
					// 5, 20} in the same order.
					final Integer[] episodeList = new Integer[entry.length];
					for(int ctr=0;ctr<entry.length;ctr++){
						episodeList[ctr] = entry[ctr];
					}

					ActionListAdapter adapt = new ActionListAdapter(getActivity(), episodeList,
							args.getInt("selected", -1));

					builder.setAdapter(adapt, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 選択された項目の ID を渡して呼び出す
							if (mCallbacks != null) {
								// which is the row position, so episodeList[which] is the code
								// shown on that row.
								mCallbacks.onActionSetChoice(getTag(),getArguments(), episodeList[which]);
							}
						}
					});

				}


			}else{
				dismiss();
			}
		}
	}
}
