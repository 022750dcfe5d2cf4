/*
 * Shows APK files as a sortable, checkable list from which the user can install, share or delete
 * them. The list comes from mListener, which returns either of two APK sets depending on the
 * moreApkFilter flag. Flipping that flag reloads the adapter, and the flag survives fragment
 * recreation through the saved-instance bundle. A lazily built comparator adds a removable-storage
 * sort that groups entries by their removal flag and, when SAFInfo.isLOLLIPOP() holds, by whether
 * they lie under the SAFManager tree path. File actions turn each APK path into a Uri through
 * createFileUri and hand it to an install or share intent, while deletes go through the SAF info
 * and then update the adapter's data set.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.core.R;
import asia.eldeto.core.storage.SAFInfo;
import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.internal.app.adapter.AbsAppBaseCheckerAdapter;
import asia.eldeto.manageboxfree.internal.app.adapter.SimpleApkAdapter;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.model.ApkModel;
import asia.eldeto.manageboxfree.internal.model.parcelable.Apk;
import asia.eldeto.manageboxfree.internal.model.parcelable.BaseApp;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.Utilty;
import asia.eldeto.manageboxfree.util.storage.SAFManager;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * APK list Fragment
 *
 */
public class ApplicationApkFragment extends BaseApplicationFragment<Apk> {
	
	// sort type
	private final int SORT_TYPE_SD = 29; 
	
	
	/**
	 * Create an instance of ApplicationApkFragment
	 * 
	 * @return
	 */
	public static ApplicationApkFragment newInstance() {
		return new ApplicationApkFragment();
	}

	/**
	 * The More-APK Filter
	 */
	private boolean moreApkFilter = true;
	
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		// The flag is restored only when the key is present, so a freshly created fragment keeps
		// its default of true.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("moreApkFilter")) {
			this.moreApkFilter = savedInstanceState.getBoolean(
					"moreApkFilter", true);
		}
	}
	
	
	@Override
	public int getEmptyTextResource() {
		return R.string.empty_apk;
	}

	@Override
	public AndroidIcon getEmptyIcon() {
		return AndroidIcon.APK;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The flag is stored under the same key that init reads back, so a toggled list mode
		// survives recreation.
		outState.putBoolean("moreApkFilter",
				isListFilter());
	}
	
	
	@Override
	public boolean isLoadFinish() {
		// With no listener attached the page counts as still loading; otherwise the listener
		// reports whether the APK load for the current mode has finished.
		return (mListener != null
				&& mListener.isLoadApkFinishing(isListFilter()));
	}
	
	
	@Override
	public int getViewType() {
		// The pager adapter maps page value 3 to this fragment.
		return 3;
	}
	
	/**
	 * Check List Mode
	 * 
	 * @return true if the APK list is filtered
	 */
	public boolean isListFilter() {
		return moreApkFilter;
	}
	
	/**
	 * Change List Mode
	 */
	public void changeListFilter() {
		// The flag must flip before the reload, because setListInAdapter pulls its data through
		// getListDataSet, which reads the flag; reversing the order would reload the old set.
		moreApkFilter = !moreApkFilter;
		this.showProgressView();
		this.setListInAdapter((AbsAppBaseCheckerAdapter<Apk>)
				adapter, true);
	}
	
	@Override
	public SimpleApkAdapter setUpAdapter() {
		// The adapter receives the current SAF tree path so it can tell which APKs lie under that
		// tree, and registering this fragment as touch listener routes item taps back to
		// onAppAction.
		SimpleApkAdapter adapter = 
				new SimpleApkAdapter(
						getActivity().getApplicationContext(),
						getSavingPackageShow(),
						SAFManager.getInstance().getTreePath(
								getContext()));
		adapter.setOnItemTouchListener(this);
		return adapter;
	}
	
	@Override
	public ObserverArrayList<Apk> getListDataSet() {
		// Returns null when no listener is attached; otherwise the listener picks the set from the
		// current flag.
		return (mListener == null)? (null):
			mListener.onGetApkData(isListFilter());
	}
	
	/**
	 * onLoadFinish
	 */
	public void onLoadFinishedFilter() {
		// The reload runs only while the flag is false; when the flag is true the call does
		// nothing.
		if (adapter != null && !isListFilter()) {
			this.setListInAdapter((AbsAppBaseCheckerAdapter<Apk>)
					adapter, true);
		}
	}
	
	public void onSDPathChange() {
		// The new tree path goes to the adapter together with the comparator so that entries can
		// be re-sorted against it, and the SORT_TYPE_SD comparison reads the path fresh on every
		// call.
		if (adapter != null
				&& (adapter instanceof SimpleApkAdapter)) {
			((SimpleApkAdapter) adapter).setTreePath(
					SAFManager.getInstance().getTreePath(getContext()),
					this.getComparator());
		}
	}
	
	
	public void onApkRefresh(int state) {
		// State 4 only shows the progress view, state 5 reloads the list if an adapter exists, and
		// every other value is ignored.
		switch (state) {
		case 4:
			this.showProgressView();
			break;
		case 5:
			if (adapter != null) {
				this.setListInAdapter((AbsAppBaseCheckerAdapter<Apk>)
						adapter, true);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setListInAdapter(
			AbsAppBaseCheckerAdapter<Apk> adapter, boolean refresh) {
		// Without a listener getListDataSet would return null, so the base reload is skipped
		// entirely until one is attached.
		if (mListener != null) {
			super.setListInAdapter(adapter, refresh);
		}
	}
	
	
	@Override
	public int getDefaultSortType() {
		return 0;
	}
			
	@Override
	public boolean getDefaultSortOrder() {
		return true;
	}
	
	@Override
	protected void setSort(int sortMather) {
		// The removal-storage menu item switches to SORT_TYPE_SD while keeping the current order,
		// and it also persists that type so it is reused next time; every other menu id goes to
		// the base class.
		switch (sortMather) {
		case R.id.action_sort_removal:
			this.setSort(SORT_TYPE_SD, this.getSortOrder());
			this.setSavingSortType(SORT_TYPE_SD);
			break;

		default:
			super.setSort(sortMather);
			break;
		}
	}
	
	@Override
	public AppComparator<Apk> getComparator() {
		// Built once and cached in the inherited field, so its initial sortType and sortOrder come
		// from the saved preferences at the moment of first use.
		if (comparator == null) {
			comparator = new AppComparator<Apk>(
					this.getApplicationContext(),
					this.getPackageManager(),
					getSavingSortType(),
					getSavingSortOrder()) {
				
				@Override
				public int compare(Apk lhs, Apk rhs) {
					int comp;
					
					// The tree path is fetched on each comparison, so a changed SAF tree affects
					// the very next sort.
					if (sortType == SORT_TYPE_SD) {
						final String treePath =
								SAFManager.getInstance().getTreePath(ApplicationApkFragment.this.getContext());
								
						comp = removalComparator(treePath, lhs, rhs);
					} else {
						comp = super.compare(lhs, rhs);
					}
					return comp;
				}
					
				private int removalComparator(String treePath, Apk lhs, Apk rhs) {
					// Entries with different removal flags are split by sortOrder: with true, the
					// removal entry comes first (lhs.removal true, rhs.removal false gives -1);
					// with false, it comes last. Equal flags fall through to the tree comparison
					// when SAFInfo.isLOLLIPOP() holds, otherwise they compare as 0.
					if (lhs == null || rhs == null) {
						return -1;
					} else if (lhs.removal == rhs.removal) {
						// sd card or /mnt/extSdCard
						if (SAFInfo.isLOLLIPOP()) {
							return isRemovalDeleteComparator(treePath, lhs, rhs);
						}
					} else if (sortOrder) {
						return (lhs.removal)? (-1):(1);
					} else {
						return (rhs.removal)? (-1):(1);
					}
					return 0;
				}
				
				 /**
				 * /sd card comparator
				 * 
				 * @param treePath
				 * @param lhs
				 * @param rhs
				 * @return
				 */
				private int isRemovalDeleteComparator(String treePath, Apk lhs, Apk rhs) {
					// Entries that are both, or both not, under the tree are ordered by name;
					// otherwise the one under the tree comes first when sortOrder is true and last
					// when it is false.
					if (lhs == null || rhs == null) {
						return -1;
					} else if (lhs.isRemovalTree(treePath) == rhs.isRemovalTree(treePath)) {
						return compareForName(lhs, rhs);
					} else if (sortOrder) {
						return (lhs.isRemovalTree(treePath))? (-1):(1);
					} else {
						return (rhs.isRemovalTree(treePath))? (-1):(1);
					}
				}
					
				@Override
				public void initSortMenu(Menu menu) {
					
					// Passes the removal item and whether SORT_TYPE_SD is active to the
					// two-argument initSortMenu, then lets the base class set up the rest of the
					// sort menu.
					if (menu != null) {
						int sortType = this.getSortType();
						
						this.initSortMenu(
								menu.findItem(
										R.id.action_sort_removal),
										(sortType == SORT_TYPE_SD));
						
						super.initSortMenu(menu);
					}
				}
			};
		}
		return comparator;
	}
	
	
	@Override
	public String isSavingSortTypeKey() {
		// Each page uses its own preference keys, so a sort chosen here does not change the other
		// tabs.
		return "TAG_SORT_TYPE_APK";
	}
	
	@Override
	public String isSavingSortOrderKey() {
		return "TAG_SORT_ORDER_TAP_APK";
	}
	
	@Override
	public int getDefaultItemTapActionFlag() {
		// Flag 9 is the one onAppAction handles as an install, so a plain tap installs the APK by
		// default.
		return 9;
	}
	
	@Override
	public String getDefaultItemTapActionTag() {
		return "TAG_ACTION_ITEM_TAP_APK";
	}

	@Override
	public String getDefaultItemLongTapActionTag() {
		return "TAG_ACTION_ITEM_LONG_TAP_APK";
	}
	
	// =============================================================================
	
	/**
	 * Override List Action
	 */
	protected final int[] switch_ActionList = {
			-1,
			
			9,
			2,
			4,
			10,
			12,
			20,
	};
	
	// ==================================================
	// ** List Item Click Action
	// ==================================================
			
	/***
	 * onButtonTap from View
	 */
	@Override
	public void onButtonClick(View view) {
		
		// Delete and share act on the checked items and the filter id toggles the list mode; every
		// id, whether handled here or not, is then passed to the base class.
		switch (view.getId()) {
		case R.id.action_item_apk_delete:
			this.requestSelectApkDelete();
			break;
		case R.id.action_item_apk_share:
			
			try {
				// The exception is caught here so that a failed share still reaches the
				// super.onButtonClick call below.
				this.requestSelectApkShare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.action_item_filter:
			this.changeListFilter();
			break;
		default:
			break;
		}
		
		super.onButtonClick(view);
	}
	
	/**
	 * onItem ImageView Popup
	 */
	@Override
	protected void onAppAction(int flag, View view, final Apk baseApp, final int adapterPosition) {
		
		// Flag 9 installs and flag 10 deletes the row at adapterPosition; every other flag goes to
		// the base class, and a null APK is ignored.
		if (baseApp != null) {
			switch (flag) {
			case 9:
				/** APK Install **/
				this.requestApkInstall(baseApp);
				break;
			case 10:
				/** APK Delete **/
				this.requestApkDelete(baseApp, adapterPosition);
				break;
			default:
				/** APK Share, Market, APP Info **/
				super.onAppAction(flag, view, baseApp, adapterPosition);
				break;
			}
		}
	}
			
	
	/**
	 * 
	 * Install
	 * 
	 * @param apk
	 */
	protected void requestApkInstall(Apk apk) {
		
		if (apk != null) {
			// When Env.isMarshmallow is set and storage permission is missing, only the permission
			// dialog opens, and the user has to tap again after granting it.
			if (Env.isMarshmallow
					&& !this.isStoragePermission()) {
			
				StatusManager
					.getInstance()
					.openStoragePermissionDialog(
							this.getActivity());
				return;
			}
			
			File f = new File(apk.sourceDir);
					
			// If the file at sourceDir no longer exists, a snackbar with getToastText(11) is shown
			// instead.
			if (f.exists()) {
				Uri mediaUri = null;
				Context context = this.getContext();

				SAFInfo info = SAFManager.getInstance().createSAFInfo(context);
				
				try {
					// createFileUri yields null when no Uri can be built; that case and any thrown
					// exception both end in the read-error toast.
					mediaUri = createFileUri(context, info, f);
					
					if (mediaUri != null) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						
						i.setDataAndType(
								mediaUri, 
								"application/vnd.android.package-archive");
						
						// With Env.isNougat the Uri comes from a file provider, so the installer
						// activity needs these grant flags to open it.
						if (Env.isNougat) {
							i.addFlags(
								Intent.FLAG_GRANT_WRITE_URI_PERMISSION
									| Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
						
						this.startActivity(i);
					} else {
						Toast.makeText(
								this.getApplicationContext(),
								this.getString(
										R.string.error_read_file), 
										Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							this.getApplicationContext(),
							this.getString(
									R.string.error_read_file), 
									Toast.LENGTH_SHORT).show();
				}
			} else {
				this.showSnackBar(this.getToastText(11));
			}
		}
	}
	
	/**
	 * Delete
	 * 
	 * @param apk
	 * @param adapterPosition
	 */
	protected void requestApkDelete(final Apk apk, final int adapterPosition) {
		
		if (apk != null) {
			
			// Write access is checked before the dialog appears, so confirmation is never
			// requested for a file that cannot be deleted.
			if (!SAFManager.getInstance().isFileWrite(getContext(), apk.sourceDir)) {
				this.showSnackBar(this.getString(R.string.error_file_can_write_permission));
				return;
			}

			final String name = apk.getName(this.getActivity());
			
			AlertDialog.Builder dlg = 
					new AlertDialog.Builder(this.getActivity());
			
			dlg.setIcon(apk.getIcon());
			
			// The title shows the app name with the version on a second, smaller grey line.
			dlg.setTitle(Html.fromHtml(
					name
					+ "<br/><small><font color=#9e9e9e>"
					+ apk.getVersion(apk.getExtraVersionSummary(
							this.getActivity().getApplicationContext()))
							+ "</font></small>"));
			
			String message = this.getString(R.string.recommend_internal_storage);
			
			dlg.setMessage(Html.fromHtml(message));

			dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					Context context = ApplicationApkFragment.this.getContext();
					SAFInfo info = SAFManager.getInstance().createSAFInfo(context);
					
					// On success the row at the position captured when the dialog was built is
					// removed; if that removal throws, the error is ignored and the info update
					// and success message still run.
					if (apk.deleteApk(context, info)) {
						
						if (adapter != null) {
							
							try {
								((AbsAppBaseCheckerAdapter<Apk>)
										adapter).removeContentAt(adapterPosition);
							} catch (Exception e) {
								// JUNK
							}
						}
						
						ApplicationApkFragment.this.updateInformation();
												
						ApplicationApkFragment.this.showSnackBar(
								ApplicationApkFragment.this.getString(
										R.string.message_success_delete,
										name));						
					} else {
						ApplicationApkFragment.this.showSnackBar(
								ApplicationApkFragment.this.getString(
										R.string.message_failed_delete,
										name));
					}
				}
			});

			dlg.show();
		}
	}
	
	/**
	 * Delete
	 */
	protected void requestSelectApkDelete() {
		
		if (adapter != null) {
			
			// With nothing checked, a snackbar with getToastText(8) replaces the dialog.
			if (adapter.getSelectCount() == 0) {
				this.showSnackBar(this.getToastText(8));
			} else {
				AlertDialog.Builder dlg = new AlertDialog.Builder(this.getActivity());

				dlg.setTitle(Html.fromHtml(
						getString(R.string.message_delete_for_selected, adapter.getSelectCount())));

				String message = this
						.getString(R.string.recommend_internal_storage);

				dlg.setMessage(Html.fromHtml(message));

				dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						ObserverArrayList<Apk> list = 
								(ObserverArrayList<Apk>) adapter
								.getContentDataSet();

						if (list != null) {
							Apk out;
							
							int outComp = 0;
							int outError = 0;
							
							ApkModel model = (mListener != null)?
									(mListener.getApkModel()):(null);
							Context context = ApplicationApkFragment.this.getContext();
							SAFInfo info = SAFManager.getInstance().createSAFInfo(ApplicationApkFragment.this.getContext());
							
							// The loop walks backwards so removing index i does not shift entries
							// not yet visited: with checked items at 0 and 2, removing 2 first
							// leaves index 0 unchanged. removeNotNotify defers redraws until the
							// single notifyAllChanged below.
							for (int i = list.size() - 1; i >= 0; i--) {
								out = list.get(i);

								if (out.check) {
									if (out.deleteApk(context, info)) {
										list.removeNotNotify(i);
										
										if (model != null) {
											// The model entry is dropped through deleteApk when
											// isListFilter() is true and through deleteApkFilter
											// when it is false.
											if (isListFilter()) {
												model.deleteApk(out.sourceDir);
											} else {
												model.deleteApkFilter(out.sourceDir);
											}
										}
										outComp++;
									} else {
										outError++;
									}
								}
							}
							
							// Unchecked items are not counted. For example, 5 checked, 4 deleted
							// and 1 failed gives the failure message with 4 and 1.
							if (outError > 0) {
								ApplicationApkFragment.this.showSnackBar(
										ApplicationApkFragment.this.getString(
												R.string.message_delete_for_selected_failed, outComp, outError));
							} else {
								ApplicationApkFragment.this.showSnackBar(
										ApplicationApkFragment.this.getString(
												R.string.message_delete_for_selected_success, outComp));
							}
							
							// One notification after the loop redraws the list once for all
							// removals.
							list.notifyAllChanged();
						}
					}
				});

				dlg.show();
			}
		}
	}
	
	/**
	 * Share
	 */
	protected void requestSelectApkShare() throws Exception {
		
		if (adapter != null) {
			
			if (adapter.getSelectCount() == 0) {
				this.showSnackBar(this.getToastText(8));
			} else if (Env.isMarshmallow
					&& !this.isStoragePermission()) {
				StatusManager.getInstance().openStoragePermissionDialog(this.getActivity());
			} else {
				
				// Collects a Uri for each checked item whose file exists; sec counts items whose
				// Uri came back null, while missing files and exceptions are counted nowhere.
				final ArrayList<Uri> files = new ArrayList<Uri>();
				final ObserverArrayList<Apk> list = 
						(ObserverArrayList<Apk>) adapter
								.getContentDataSet();
				final int max = list.size();

				Apk out;
				File file;
				Uri fileUri;
				
				int sec = 0;
				
				for (int i=0; i<max; i++) {
					out = list.get(i);
					
					if (out.check) {
						file = new File(out.sourceDir);
						
						if (file.exists()) {
							try {
								fileUri = createFileUri(
										this.getContext(),
										SAFManager.getInstance().createSAFInfo(
												this.getContext()),
										file);

								if (fileUri != null) {
									files.add(fileUri);
								} else {
									sec++;
								}
							} catch (Exception e) {
								// JUNK
							}
						}
					}
				}
				
				// With 3 checked files, 2 Uris and 1 null, a dialog reporting 1 appears and shares
				// on OK. With no nulls the share starts at once. With no Uris, a toast appears if
				// any were null; otherwise a snackbar with getToastText(11) is shown.
				if (files.size() > 0) {
					if (sec > 0) {
						AlertDialog.Builder dlg = 
								new AlertDialog.Builder(this.getActivity());
						dlg.setTitle(R.string.action_item_apk_share);
						dlg.setMessage(
								this.getString(
										R.string.conf_saf_uri_message,
										sec));
						dlg.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								try {
									ApplicationApkFragment.this.sendShare(
										ApplicationApkFragment.this.getString(R.string.action_item_share),
										null,
										files);
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(
											ApplicationApkFragment.this.getApplicationContext(),
											ApplicationApkFragment.this.getString(
													R.string.error_read_file),
													Toast.LENGTH_SHORT).show();
								}
							}
						});
						
						dlg.show();
					} else {
						try {
							this.sendShare(
								this.getString(R.string.action_item_share),
								null,
								files);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									this.getApplicationContext(),
									this.getString(
											R.string.error_read_file),
											Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (sec > 0) {
						Toast.makeText(this.getApplicationContext(),
								this.getString(R.string.notice_intent_multi_share_no_file),
								Toast.LENGTH_SHORT).show();
					} else {
						this.showSnackBar(this.getToastText(11));
					}
				}
			}
		}
	}
	
	/**
	 * Create File Uri
	 * 
	 * @param file
	 * @return
	 */
	protected Uri createFileUri(Context context, SAFInfo info, File file) {
		Uri uri = null;
		
		if (file != null) {
			
			// With Env.isNougat a file-provider Uri is built through SAFInfo with a fixed
			// authority, which needs both info and context; otherwise a plain file Uri is used.
			// Any failure is printed and null is returned, which every caller treats as an error.
			if (Env.isNougat) {
				if (info != null
						&& context != null) {
					try {
						uri = info.createFileProviderUri(context, file,
								"asia.eldeto.managebox.free");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					uri = Uri.fromFile(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return uri;
	}
	
	/**
	 * Share
	 */
	@Override
	protected void requestAppShare(BaseApp app) {
		// Only Apk instances are shared. The message includes the app name and its store URL, or
		// "Not Url" when there is none.
		if (app != null
				&& app instanceof Apk) {
			if (Env.isMarshmallow
					&& !this.isStoragePermission()) {
				StatusManager.getInstance().openStoragePermissionDialog(this.getActivity());
			} else {
				
				File apkFile = new File(((Apk)app).sourceDir);
				
				if (apkFile.exists()) {
					String url = app.getGooglePlayURL();
					String name = app.getName(
							this.getApplicationContext());
					
					String subject = this.getString(R.string.message_share_subject, name);
					String message = this.getString(R.string.message_share_message, name,
							((url == null)? ("Not Url"):(url)));
					
					Uri apkUri = null;
					
					try {
						
						Context context = this.getContext();
						
						SAFInfo info = SAFManager.getInstance().createSAFInfo(context);
						apkUri = createFileUri(context, info, apkFile);
						
						if (apkUri != null) {
							ArrayList<Uri> files = new ArrayList<Uri>();
							files.add(apkUri);
							
							this.sendShare(subject, message, files);
						} else {
							Toast.makeText(
									this.getApplicationContext(),
									this.getString(R.string.error_read_file),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								this.getApplicationContext(),
								this.getString(R.string.error_read_file),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					showSnackBar(getToastText(11));
				}
			}
		}
	}
	
	/**
	 * Share APK files
	 * 
	 * @param subject
	 * @param message
	 * @param uris
	 */
	public void sendShare(String subject, String message,
			ArrayList<Uri> uris) throws Exception {
		
		if (uris != null) {
			Intent sendIntent = new Intent();

			sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			
			if (subject != null) {
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			}
			
			if (message != null) {
				sendIntent.putExtra(Intent.EXTRA_TEXT, message);
			}
			
			sendIntent.setType("*/*");
			sendIntent.putParcelableArrayListExtra(
					Intent.EXTRA_STREAM, uris);
			
			// The intent is started only if some activity can handle it; otherwise a toast is
			// shown.
			if (Utilty.getInstance()
					.hasIntentAvailable(
							this.getActivity().getPackageManager(),
							sendIntent)) {
				this.startActivity(sendIntent);
			} else {
				Toast.makeText(
						this.getActivity(),
						this.getString(R.string.notice_intent_share_no_activity),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// ==================================================
	// ** Menu API
	// ==================================================
	
	@Override
	public int getSortMenuId() {
		return R.menu.apk_sort;
	}
	
	@Override
	public int getInflateMenuId() {
		return R.menu.apk_menu;
	}

	public void updateFilterMenu(MenuItem item) {
		
		// The item is checked when the filter flag is false.
		if (item != null
				&& item.getItemId() == R.id.action_item_filter) {
			item.setChecked(!this.isListFilter());
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// The filter item's title and check state are set each time the menu is built, so they
		// match the restored flag.
		MenuItem moreApk = menu.findItem(R.id.action_item_filter);
		
		if (moreApk != null) {
			moreApk.setTitle(R.string.action_item_show_more_apk);
			this.updateFilterMenu(moreApk);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r;
				
		switch (item.getItemId()) {
		// After toggling, the menu item's check is refreshed so it keeps matching the new flag.
		case R.id.action_item_filter:
			this.changeListFilter();
			this.updateFilterMenu(item);
			r = true;
			break;
		default:
			r = super.onOptionsItemSelected(item);
			break;
		}
		return r;
	}
	
	@Override
	public int getActionMenuRes(boolean multiple, boolean action, boolean disable) {
		// The same action menu is returned whatever the arguments.
		return R.menu.apk_action;
	}
	
	@Override
	public int[] getSetActionList() {
		return this.switch_ActionList;
	}
	
	// OnClick
	@Override
	public void onFloatingButtonTap(View v) {
		
		// Like the share button, a tap shares the checked items, while a long tap deletes them.
		try {
			this.requestSelectApkShare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Long Click
	@Override
	public void onFloatingButtonLongTap(View v) {
		this.requestSelectApkDelete();
	}
}
