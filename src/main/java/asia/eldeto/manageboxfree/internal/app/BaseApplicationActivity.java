/*
 * Hosts a tabbed pager whose pages list installed apps, system apps and stored APK files, and
 * backs them with two lazily created models, an AppModel and an ApkModel, that this activity
 * observes. Footer buttons, floating-button taps and model load results are routed to fragments
 * fetched from the pager adapter, by current position or by scanning every page. Package install,
 * remove and change broadcasts feed the AppModel, while local broadcasts about APK paths, backups
 * and ignore lists feed the models and show snackbars. init registers the receivers,
 * onSupportCreate restores model state and starts the app load, and onDestroy releases the
 * adapter, models and receivers in turn.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;

import asia.eldeto.core.ObserverArrayList;
import asia.eldeto.core.model.AbsDataSetModel;
import asia.eldeto.core.model.AbsDataSetModel.ModelObserver;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.app.BaseApplicationFragment.IApplicationFragmentListener;
import asia.eldeto.manageboxfree.internal.model.ApkModel;
import asia.eldeto.manageboxfree.internal.model.AppModel;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.model.parcelable.Apk;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;
import asia.eldeto.manageboxfree.receiver.ExtraBroadcast;
import asia.eldeto.manageboxfree.receiver.PackageBroadcast;
import asia.eldeto.manageboxfree.util.StatusManager;

import java.util.List;

/**
 * Serves as the pager's page-change listener, as the observer of both models and as the listener
 * interface the application fragments call back into.
 */
public class BaseApplicationActivity extends AbsDrawerManageTabActivity
		implements OnPageChangeListener,
		ModelObserver<AbsDataSetModel>,
		IApplicationFragmentListener{

	/**
	 * Created in initPager and nulled in onDestroy; every routing method checks it, or catches the
	 * failure, before fetching fragments.
	 */
	private ApplicationPagerAdapter mPagerAdapter;
	/**
	 * Only created through getModel() and only dropped by releaseModel(true), so code reading the
	 * field directly must allow null.
	 */
	private AppModel mModel = null;
	private ApkModel mApkModel = null;

    /**
     * Drawable currently on the floating button; starts as the replay icon in init and is the
     * fallback for unknown view types in getFooterRefreshFabRes.
     */
    private int resFabId;

    /**
     * One shared listener for all footer buttons, so each click lands in onButtonClick and goes to
     * whichever page is current.
     */
    public OnClickListener onButtonListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseApplicationActivity.this.onButtonClick(view);
        }
    };
	
	/**
	 * Both models write into the same bundle; getModel and getApkModel create a model if none
	 * exists yet, so state is always saved for both.
	 */
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		AppModel model = getModel();
		if(model != null){
			model.putSaveModel(outState);
		}
		ApkModel apkModel = getApkModel();
		if(apkModel != null){
			apkModel.putSaveModel(outState);
		}
	}

	/**
	 * Builds the model on the application context on first use and registers this activity as
	 * observer on every call, so a call after releaseModel(false) re-attaches the observer.
	 */
	public AppModel getModel(){
		if(mModel == null){
			mModel = new AppModel(getApplicationContext());
		}
		if(!mModel.hasRegisterModelObserver(this)){
			mModel.registerModelObserver(this);
		}
		return mModel;
	}

	/**
	 * Always detaches this observer; only when the activity is finishing is the model released and
	 * the field cleared, so with false the model survives but stops notifying until getModel is
	 * called again.
	 */
	public void releaseModel(boolean activityFinishing){
		if(mModel != null){
			if(mModel.hasRegisterModelObserver(this)){
				mModel.unregisterModelObserver(this);
			}
			if(activityFinishing){
				mModel.release();
				mModel = null;
			}
		}
	}
    /**
     * Same lazy create-and-observe pattern as getModel, for the APK list.
     */
    @Override
    public ApkModel getApkModel(){
        if(mApkModel == null){
            mApkModel = new ApkModel(getApplicationContext());
        }
        if(!mApkModel.hasRegisterModelObserver(this)){
            mApkModel.registerModelObserver(this);
        }
        return mApkModel;
    }

    /**
     * Mirrors releaseModel: unregister always, release and clear only when finishing.
     */
    public void releaseApkModel(boolean activityFinishing){
        if(mApkModel != null){
            if(mApkModel.hasRegisterModelObserver(this)){
                mApkModel.unregisterModelObserver(this);
            }
            if(activityFinishing){
                mApkModel.release();
                mApkModel = null;
            }
        }
    }

	/**
	 * findViewById returns null when the inflated layout lacks that id, which happens because two
	 * layouts are possible, so missing buttons are skipped.
	 */
	public void setOnButtonListenerSupport(View v) {
		if (v != null) {
			v.setOnClickListener(onButtonListener);
		}
	}
    /**
     * Set when an APK path change arrives while the activity is not resumed; onResume consumes it
     * and clears it.
     */
    private boolean refreshAPKTask = false;
    @Override
    protected void onResume(){
        super.onResume();
        if(refreshAPKTask){
            getApkModel().onDataRefresh();
            refreshAPKTask = false;
        }
    }

    /**
     * Refreshes the APK data now if resumed, otherwise leaves the flag for onResume, so a refresh
     * requested in the background runs once on return.
     */
    public void resetApkPath(){
        if(this.isActivityResume()){
            getApkModel().onDataRefresh();
            refreshAPKTask = false;
        }else{
            // refresh deferred until the activity is resumed
            refreshAPKTask = true;
        }
    }

    /**
     * Registered with LocalBroadcastManager in init using its own filter and unregistered in
     * onDestroy; each callback forwards into this activity's models.
     */
    private final ExtraBroadcast mExtraBroadcast = new ExtraBroadcast() {
        @Override
        public boolean isAPKPathChange(){
            return true;
        }

        @Override
        public void onApkPathChange(Context context, String path) {
            resetApkPath();
        }
        @Override
        public void onSDPathChange() {
            resetSDPathChange();
        }
        @Override
        public void onApkBackUpSingleFinished(Context context,
                String add) {
            // A null path is ignored, and any exception from addApk is printed and swallowed so it
            // never leaves the receiver callback.
            if(add != null){
                try {
                    getApkModel().addApk(add);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onApkBackUpFinished(Context context, List<String> add,
                List<String> error, boolean cancel) {
            // Backed-up items are added even when the backup was cancelled; only the message is
            // suppressed. Example: add of 3 and error null gives the success text with 3; add of 2
            // and error of 1 gives the failure text with 1; an empty error list falls to the start
            // message.
            getApkModel().addApkItems(context, add);
            if(!cancel){
                if(error == null && add != null){
                    showSnackBar(getString(R.string.dialog_backup_apk_success_msg, add.size()));
                }else if(error != null && error.size() > 0){
                    // The detail snackbar needs the apk_root view as its anchor; without it the
                    // failure count is shown through the plain snackbar helper instead.
                    View parentLayout = findViewById(R.id.apk_root);
                    // Copied to a final array so the action listener can pass the failed names to
                    // the error dialog after this callback returns.
                    final String[] errorA = error.toArray(new String[error.size()]);
                    if(parentLayout != null){
                        Snackbar snackbar = Snackbar
                        .make(parentLayout, getString(R.string.dialog_backup_apk_failed_msg, error.size()), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.dialog_btn_detail), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ErrorApkListDialog.newInstance(errorA).show(getSupportFragmentManager(), "FAILED_APK");
                            }
                        });
                        snackbar.setActionTextColor(getResources().getColor(R.color.light_blue_A400));
                        snackbar.show();
                    }else{
                        showSnackBar(getString(R.string.dialog_backup_apk_failed_msg, error.size()), true);
                    }
                }else{
                    showSnackBar(getString(R.string.dialog_backup_apk_start_msg));
                }
            }
        }
        @Override
        public void onIgnoreChanged(boolean delete) {
            // Reads mModel directly rather than through getModel, so no model is created here, and
            // the ignore list is only reapplied once data has been loaded.
            if(mModel != null && (mModel.getDataSet() != null)){
                mModel.updateIgnore(ProcessIgnoreHelper.getInstance());
            }
        }
    };
    /**
     * Set up with this activity in init and released in onDestroy; each callback goes through
     * getModel, creating the model if needed before applying the package change.
     */
    private final PackageBroadcast mPackageBroadcast = new PackageBroadcast() {

        @Override
        public void onPackageRemove(Context context, String packageName) {
            AppModel model = getModel();
            if(model != null){
                model.onPackageRemove(packageName);
            }
        }

        @Override
        public void onPackageAdd(Context context, String packageName) {
            AppModel model = getModel();
            if(model != null){
                model.onPackageAdd(context, packageName);
            }
        }

        @Override
        public void onPackageChange(Context context, String packageName) {
            AppModel model = getModel();
            if(model != null){
                model.onPackageChange(context, packageName);
            }
        }
        
    };
	@Override
	public int getHelpOpenId() {
		return R.string.help_open_id;
	}
	/**
	 * Order matters: super.init runs first, then the FAB default is set and both receivers are
	 * registered for the lifetime of the activity.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		resFabId = R.drawable.ic_fab_replay;
		mPackageBroadcast.setUp(this);
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(	
				mExtraBroadcast,
				mExtraBroadcast.createFilter());
	}
	/**
	 * isOldLayout selects the pager-tab layout, the one whose footer buttons footerRefreshOld
	 * toggles; otherwise the tab layout driven by the floating button is used.
	 */
	@Override
	protected int getContentViewResId() {
		return !isOldLayout ? R.layout.activity_application_tab :
		    R.layout.activity_application_pager_tab;
	}
	/**
	 * Adding this activity as page-change listener is what lets onPageScrollStateChanged notify a
	 * page when it becomes current.
	 */
	@Override
	public ViewPager initPager(TabLayout tab) {
		mPagerAdapter = new ApplicationPagerAdapter(getApplicationContext(), getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(mPagerAdapter);
	    pager.addOnPageChangeListener(this);
		return pager;
	}
	
    /**
     * Saved model state is restored before loading, and the app load starts only if the model has
     * not already finished, which avoids reloading restored data.
     */
    @Override
	protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
    	super.onSupportCreate(savedInstanceState, toolbar);
    	AppModel model = getModel();
    	if(model != null){
    		model.setUpSaveModel(savedInstanceState);
            if (!this.isLoadFinishing()) {
                model.onDataLoading();
            }
    	}
    	// The APK model only restores state here; its load is started lazily by onGetApkData when
    	// a page asks for data.
    	ApkModel apkModel = getApkModel();
    	if(apkModel != null){
            apkModel.setUpSaveModel(savedInstanceState);
    	}
    	// Wires every footer button to the shared listener; ids absent from the chosen layout are
    	// skipped.
    	setOnButtonListenerSupport(findViewById(R.id.button_enable));
    	setOnButtonListenerSupport(findViewById(R.id.button_uninstall));
    	setOnButtonListenerSupport(findViewById(R.id.button_disable));
    	setOnButtonListenerSupport(findViewById(R.id.button_backup));
    	setOnButtonListenerSupport(findViewById(R.id.button_install));
    	setOnButtonListenerSupport(findViewById(R.id.button_delete));
    	setOnButtonListenerSupport(findViewById(R.id.button_system_pref));
    	// Icons are tinted light grey 0xFFBDBDBD on the dark theme and dark grey 0xFF757575 on the
    	// light theme; the last call writes the condition inverted but gives the same mapping.
    	boolean isDarkTheme = StatusManager.getInstance().isDarkTheme(this);
    	setSupportTextTopTintDrawable(R.id.button_enable, R.drawable.ic_action_accept, isDarkTheme ? 0xFFBDBDBD : 0xFF757575);
    	setSupportTextTopTintDrawable(R.id.button_uninstall, R.drawable.ic_action_delete, isDarkTheme ? 0xFFBDBDBD : 0xFF757575);
    	setSupportTextTopTintDrawable(R.id.button_disable, R.drawable.ic_action_cancel, isDarkTheme ? 0xFFBDBDBD : 0xFF757575);
    	setSupportTextTopTintDrawable(R.id.button_backup, R.drawable.ic_action_collection_2, isDarkTheme ? 0xFFBDBDBD : 0xFF757575);
    	setSupportTextTopTintDrawable(R.id.button_install, R.drawable.ic_action_install, isDarkTheme ? 0xFFBDBDBD : 0xFF757575);
    	setSupportTextTopTintDrawable(R.id.button_delete, R.drawable.ic_action_delete, isDarkTheme ? 0xFFBDBDBD : 0xFF757575);
    	setSupportTextTopTintDrawable(R.id.button_system_pref, R.drawable.ic_action_setting, !isDarkTheme ? 0xFF757575 : 0xFFBDBDBD);
    	
    	
    	
    	// The badge only exists in some layouts, so it is styled only when found and when it is a
    	// TextView.
    	final View badgeText = findViewById(R.id.badge_text);
    	if(badgeText != null && badgeText instanceof TextView){
    	    if(isDarkTheme){
        	    ((TextView)badgeText).setTextColor(ContextCompat.getColor(this, R.color.badge_text_dark));
        	    badgeText.setBackgroundResource(R.drawable.badge_dark_bg);
            }else{
                ((TextView)badgeText).setTextColor(ContextCompat.getColor(this, R.color.badge_text_white));
                badgeText.setBackgroundResource(R.drawable.badge_bg);
            }
    	}
	}

	    
    /**
     * Syncs the footer or floating button to the view type of the page shown first; any exception
     * from the lookup is ignored.
     */
    @Override
    protected void onCreatePostPager(){
        if (mPager != null && mPagerAdapter != null) {
            try {
                final int current = mPager.getCurrentItem();
                
                footerRefresh(mPagerAdapter.getItemViewType(current));
            } catch (Exception e) {
            }
        }
    }
	/**
	 * Tap and long tap are forwarded to the fragment at the current pager position; a failed
	 * lookup or cast is swallowed so the tap does nothing.
	 */
	protected void setUpFloatingActionButton(FloatingActionButton fab){
		super.setUpFloatingActionButton(fab);
		fab.setOnClickListener(                 
			new OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (mPager != null && mPagerAdapter != null) {
						final int current = mPager.getCurrentItem();
						try {
							final BaseApplicationFragment fragment = (BaseApplicationFragment) mPagerAdapter
									.getItemAt(mPager, current);
							if(fragment != null){
								fragment.onFloatingButtonTap(v);
							}
						} catch (Exception e) {
						}
					}
				}
			});	
		fab.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				if (mPager != null && mPagerAdapter != null) {
					final int current = mPager.getCurrentItem();
					try {
						final BaseApplicationFragment fragment = (BaseApplicationFragment) mPagerAdapter
								.getItemAt(mPager, current);
						if(fragment != null){
							fragment.onFloatingButtonLongTap(v);
						}
					} catch (Exception e) {
					}
				}
				// Always reports the long click as consumed, even when no fragment handled it.
				return true;
			}});
	}

	/**
	 * GONE also removes the view from layout, so the remaining footer buttons close the gap.
	 */
	private void setVisible(View v, boolean enable){
		if(v != null){
			v.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}
    
    /**
     * Maps a page view type to a floating-button icon: 0 gives replay, 1 and 2 give add, 3 gives
     * delete, and any other type returns resFabId so the icon stays unchanged.
     */
    private int getFooterRefreshFabRes(int viewType){
        int res = R.drawable.ic_fab_add;
        switch (viewType) {
        case 0:
            res = R.drawable.ic_fab_replay;
            break;
        case 1:
        case 2:
            res = R.drawable.ic_fab_add;
            break;
        case 3:
            res = R.drawable.ic_fab_delete;
            break;
        default:
            res = resFabId;
            break;
        }
        return res;
    }
    
    
	/**
	 * The icon is only reset when it differs from the current one, so repeated calls for the same
	 * page type do no work.
	 */
	private void footerRefreshNew(int viewType){
        int newRes = getFooterRefreshFabRes(viewType);
        if(resFabId != newRes){
            resFabId = newRes;
            setFloatingActionImage(resFabId);
        }
	}
	/**
	 * Shows the footer buttons that fit each page type: 0 shows backup and uninstall, 1 and 2 show
	 * backup and disable, 3 shows delete and install; other types leave visibility as it was.
	 */
	private void footerRefreshOld(int viewType){
		switch (viewType) {
		case 0:
			setVisible(findViewById(R.id.button_backup), true);
			setVisible(findViewById(R.id.button_uninstall), true);
			setVisible(findViewById(R.id.button_delete), false);
			setVisible(findViewById(R.id.button_disable), false);
			setVisible(findViewById(R.id.button_install), false);
			break;
		case 1:
			setVisible(findViewById(R.id.button_backup), true);
			setVisible(findViewById(R.id.button_uninstall), false);
			setVisible(findViewById(R.id.button_delete), false);
			setVisible(findViewById(R.id.button_disable), true);
			setVisible(findViewById(R.id.button_install), false);
			break;
			
		case 2:
			setVisible(findViewById(R.id.button_backup), true);
			setVisible(findViewById(R.id.button_uninstall), false);
			setVisible(findViewById(R.id.button_delete), false);
			setVisible(findViewById(R.id.button_disable), true);
			setVisible(findViewById(R.id.button_install), false);
			break;
			
		case 3:
			setVisible(findViewById(R.id.button_backup), false);
			setVisible(findViewById(R.id.button_uninstall), false);
			setVisible(findViewById(R.id.button_delete), true);
			setVisible(findViewById(R.id.button_disable), false);
			setVisible(findViewById(R.id.button_install), true);
			break;
			
		}
				
	}
	public void footerRefresh(int viewType){
		if(!isOldLayout){
			footerRefreshNew(viewType);
		}else{
			footerRefreshOld(viewType);
		}
	}
	/**
	 * The adapter is released against mPager before the base class tears the pager down.
	 */
	@Override
	protected void releasePagerAdapter(ViewPager pager, TabLayout tab){
		mPagerAdapter.release(mPager);		
		super.releasePagerAdapter(pager, tab);
	}
	/**
	 * super.onDestroy runs first; the models are then released with isFinishing(), so they are
	 * only freed when the activity is really ending.
	 */
	@Override
	protected void onDestroy(){
		
		super.onDestroy();
		mPagerAdapter = null;
		releaseApkModel(isFinishing());
		releaseModel(isFinishing());
		mPackageBroadcast.release(this);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mExtraBroadcast);
	}

	/**
	 * Forwards a footer button click to the fragment on the current page, ignoring lookup or cast
	 * failures.
	 */
	public void onButtonClick(final View v) {
			if (mPager != null && mPagerAdapter != null) {
				final int current = mPager.getCurrentItem();
				try {
					final BaseApplicationFragment fragment =  (BaseApplicationFragment) mPagerAdapter
							.getItemAt(mPager, current);
					if(fragment != null){
						fragment.onButtonClick(v);
					}
				} catch (Exception e) {
				}
			}
	}

	/**
	 * Only the old layout has the badge, so the selection count is shown only there and the other
	 * values are unused.
	 */
	@Override
	public void refreshInformation(CharSequence info, CharSequence subInfo,
			int itemCount, int selectCount) {
			if(this.isOldLayout){
				updateBadgeText(selectCount);
			}
	}

	/**
	 * Selects the app list by page flag: 0 installed, 1 disabled system, 2 enabled system with the
	 * filter applied, and any other flag falls back to installed; the filter only affects flag 2.
	 */
	@Override
	public ObserverArrayList<AppInfo> onGetData(int flag, boolean filter) {
		ObserverArrayList<AppInfo> installList;
		switch(flag){
		case 0:
			installList = getModel().getInstallList();
			break;
		case 1:
			installList = getModel().getSystemDisableList();
			break;
		case 2:
			installList = getModel().getSystemEnableList(filter);
			break;
		default:
			installList = getModel().getInstallList();
			break;
		
		}
		return installList;
	}

	/**
	 * Returns null until the APK model has finished loading, starting a load if none is running;
	 * the page then receives its data through onLoadFinished.
	 */
	@Override
	public ObserverArrayList<Apk> onGetApkData(boolean filter) {
		ObserverArrayList<Apk> list = null;
		ApkModel model = getApkModel();
        if (model != null) {
            if (model.isFinishing()) {
                list = model.getApkList(filter);
            }else{
            	if(!model.isRun()){
            		model.onDataLoading();
            	}
            }
        }
		return list;
	}

	@Override
	public boolean isLoadFinishing() {
		return getModel().isFinishing();
	}
    @Override
    public boolean isLoadApkFinishing(boolean filter){
        return getApkModel().isFinishing(filter);
    }
    /**
     * True only when the adapter and pager exist and the current page's view type equals the one
     * given.
     */
    @Override
    public boolean isCurrentPage(int viewType){
        return mPagerAdapter != null && mPager != null && viewType == mPagerAdapter.getItemViewType(mPager.getCurrentItem());
    }

	@Override
	public void onProgress(int id, int pro, String packageName) {
		
	}
	
	/**
	 * Rebuilds the APK tree, tells each APK page about the new storage path, then triggers the
	 * path refresh, which is deferred if the activity is not resumed.
	 */
	public void resetSDPathChange(){
        
        ApkModel apkModel = getApkModel();
        if(apkModel != null){
            apkModel.onTreeRefresh();
        }
        if (mPagerAdapter != null && mPager != null) {
            int count = mPagerAdapter.getCount();
            for(int i = 0; i < count; i++){
                try {
                    final BaseApplicationFragment appf = (BaseApplicationFragment) mPagerAdapter.getItemAt(mPager, i);
                    // Exact class comparison, so subclasses of the APK fragment are not matched.
                    if(appf != null && appf.getClass() == ApplicationApkFragment.class){
                        ((ApplicationApkFragment)appf).onSDPathChange();
                    }
                } catch (Exception e) {    
                }
            }
        }
        resetApkPath();
    }


	/**
	 * Each branch also checks the model type: ids 5, 4 and 1 act only for an ApkModel, while other
	 * ids send onLoadFinished to non-APK pages for an AppModel and to the APK page for an
	 * ApkModel. Example: id 0 from the AppModel reaches every page except the APK one.
	 */
	@Override
	public void onLoadFinished(int id, AbsDataSetModel model) {
		// ids 5 and 4 refresh the apk page, id 1 reapplies its filter
		if(id == 5 ||id == 4){
			if (mPagerAdapter != null && mPager != null) {
	            final int count = mPagerAdapter.getCount();
	            for(int i = 0; i < count; i++){
	            	if(model instanceof ApkModel){
	            		try {
	            			final BaseApplicationFragment appf = (BaseApplicationFragment) mPagerAdapter.getItemAt(mPager, i);
		            		if(appf != null && appf.getClass() == ApplicationApkFragment.class){
		            			((ApplicationApkFragment)appf).onApkRefresh(id);
		            		}
	            		} catch (Exception e) {    
	            		}
	            	}
	            }
	        }
		}else if(id == 1){
            if (mPagerAdapter != null && mPager != null) {
                final int count = mPagerAdapter.getCount();
                for(int i = 0; i < count; i++){
                    if(model instanceof ApkModel){
                        try {
                                final BaseApplicationFragment appf = (BaseApplicationFragment) mPagerAdapter.getItemAt(mPager, i);
                                if(appf != null && appf.getClass() == ApplicationApkFragment.class){
                                    ((ApplicationApkFragment)appf).onLoadFinishedFilter();
                                }
                        } catch (Exception e) {    
                        }
                    }
                }
            }
        }else{
			if (mPagerAdapter != null && mPager != null) {
	            final int count = mPagerAdapter.getCount();
	            for(int i = 0; i < count; i++){
	            	if(model instanceof AppModel){
	            		try {
		            		final BaseApplicationFragment appf = (BaseApplicationFragment) mPagerAdapter.getItemAt(mPager, i);
		            		if(appf != null && appf.getClass() != ApplicationApkFragment.class){
		            			appf.onLoadFinished();
		            		}
	            		} catch (Exception e) {    
	            		}
	            	}else if(model instanceof ApkModel){
	            		try {
		            		final BaseApplicationFragment appf = (BaseApplicationFragment) mPagerAdapter.getItemAt(mPager, i);
		            		if(appf != null && appf.getClass() == ApplicationApkFragment.class){
		            			appf.onLoadFinished();
		            		}
	            		} catch (Exception e) {    
	            		}
	            	}
	            }
	        }
		}
	}
	/**
	 * Tells every page except the one equal to obj, the caller, to change whether packages are
	 * shown.
	 */
	@Override
	public void refreshShowPackage(Object obj, boolean show) {
		if (mPagerAdapter != null && mPager != null) {
			int count = mPagerAdapter.getCount();
			for(int i = 0; i < count; i++){
				try {
					final BaseApplicationFragment appf = (BaseApplicationFragment) mPagerAdapter.getItemAt(mPager, i);
					if(appf != null && !appf.equals(obj)){
						appf.refreshPackageShow(show);
					}
				} catch (Exception e) {	
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
	}

	@Override
	public void onPageSelected(int position) {	
	}

	/**
	 * State 2 is ViewPager.SCROLL_STATE_SETTLING, when getCurrentItem already holds the target
	 * page, so the page is notified as the swipe settles.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (mPager != null) {
			switch (state) {
			case 2:
				changePaged(mPager.getCurrentItem());
				break;
			}
		}	
	}
	
    /**
     * Looks up the fragment at the given position and calls onCurrentPage; any exception from the
     * lookup or cast is ignored.
     */
    private void changePaged(int position) {  	 	
    	try {
			final BaseApplicationFragment appf = (BaseApplicationFragment) mPagerAdapter.getItemAt(mPager, position);
			if(appf != null){
				appf.onCurrentPage();
			}
		} catch (Exception e) {		
		}
	}
}
