/*
 * Hosts an IgnoreFragment and routes four bottom buttons and the floating action button to it
 * through onButtonClick and onFloatingButtonTap. The toolbar shows a title and an up button, and
 * the home item finishes the activity. On the old layout refreshInformation shows the selection
 * count in a badge, whose text colour and background follow the dark-theme flag read in
 * onSupportCreate. When the activity finishes for good, onDestroy calls init on the
 * ProcessIgnoreHelper singleton.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.model.database.ProcessIgnoreHelper;
import asia.eldeto.manageboxfree.internal.view.IToolBarFragmentListener;
import asia.eldeto.manageboxfree.util.StatusManager;

public class BaseIgnoreActivity
        extends AbsApplicationManageActivity
        implements IToolBarFragmentListener {

    private IgnoreFragment fragment;//BaseIgnoreActivity

    /**
     * Single listener shared by the buttons; the fragment tells them apart by the view passed to
     * onButtonClick.
     */
    public View.OnClickListener onButtonListener;

    {
        fragment = null;
        onButtonListener = new View.OnClickListener() {
            public void onClick(View v) {onButtonClick(v);}
        };
    }

    public void setOnButtonListenerSupport(View v) {
        if(v != null) {v.setOnClickListener(onButtonListener);}
    }//setOnButtonListenerSupport

    protected int getContentViewResId() {
        return isOldLayout?R.layout.activity_manage_ignore_old:R.layout.activity_manage_ignore;
    }

    /**
     * Enables the title and home-as-up so the home item reaches onOptionsItemSelected as
     * android.R.id.home.
     */
    protected void initActionToolBar(ActionBar ab) {
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);
    }

    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);
        fragment = (IgnoreFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_application);

        setOnButtonListenerSupport(findViewById(R.id.button_ignore_add));
        setOnButtonListenerSupport(findViewById(R.id.button_ignore_refresh));
        setOnButtonListenerSupport(findViewById(R.id.button_ignore_delete));
        setOnButtonListenerSupport(findViewById(R.id.button_cache_delete));

        StatusManager sm = StatusManager.getInstance();
        // Read only here: all four icons and the badge use this one theme flag, so a theme change
        // shows only once the activity is created again.
        boolean flag = sm.isDarkTheme(this);
        setSupportTextTopTintDrawable(R.id.button_ignore_add, R.drawable.ic_action_add,
                flag?0xFFBDBDBD:0xFF757575);
        setSupportTextTopTintDrawable(R.id.button_ignore_refresh, R.drawable.ic_action_reload,
                flag?0xFFBDBDBD:0xFF757575);
        setSupportTextTopTintDrawable(R.id.button_ignore_delete, R.drawable.ic_action_delete,
                flag?0xFFBDBDBD:0xFF757575);
        setSupportTextTopTintDrawable(R.id.button_cache_delete, R.drawable.ic_action_check,
                flag?0xFFBDBDBD:0xFF757575);

        View badgeText = findViewById(R.id.text_ignore_selection);
        // Only a TextView badge is styled; any other view with this id is left alone.
        if(badgeText != null && (badgeText instanceof TextView)) {
            if(flag) {
                ((TextView)badgeText).setTextColor(ContextCompat.getColor(this, R.color.t_t_1_bt));
                badgeText.setBackgroundResource(R.drawable.badge_normal);
            }//if
            else {
                ((TextView)badgeText).setTextColor(ContextCompat.getColor(this, R.color.t_t_1));
                badgeText.setBackgroundResource(R.drawable.badge_normal_);
            }//else
        }//if
    }//onSupportCreate

    protected void setUpFloatingActionButton(FloatingActionButton fab) {
        super.setUpFloatingActionButton(fab);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(fragment != null) {fragment.onFloatingButtonTap(view);}
            }//onClick
        });
    }//setUpFloatingActionButton

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed only to be recreated, such as on
        // rotation, so init runs only on a real exit.
        if(isFinishing()) {ProcessIgnoreHelper.getInstance().init();}
    }//onDestroy

    public void onButtonClick(View v) {
        if(fragment != null) {fragment.onButtonClick(v);}
    }//onButtonClick

    public void refreshInformation(CharSequence charSequence, CharSequence charSequence_, int count, int selectCount) {
        // Only the selection count is used, and only on the old layout; on the new layout nothing
        // is updated here.
        if(isOldLayout) {updateBadgeText(selectCount);}
    }//refreshInformation

    @Override
    public int getHelpOpenId() {
        return R.string.help_ignore_url;
    }

    /**
     * Returns true without inflating items or calling super, so this activity adds no menu
     * entries.
     */
    public boolean onCreateOptionsMenu(Menu menu) {return true;}

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        int id = item.getItemId();
        // The up arrow closes this activity; every other item goes to the super implementation,
        // whose result is returned.
        if (id == android.R.id.home) {
            finish();
        }//if
        else {flag = super.onOptionsItemSelected(item);}
        return flag;
    }//onOptionsItemSelected

}
