/*
 * Hosts a CacheFragment, looked up by id fragment_application, and forwards its bottom button taps
 * and floating action button taps to it. The info text shows the info_cache string parsed as HTML,
 * starting at 0KB and later replaced through refreshInformation, whose first argument is the only
 * one used. The layout depends on isOldLayout.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.view.IToolBarFragmentListener;
import asia.eldeto.manageboxfree.util.StatusManager;

public class BaseCacheActivity
        extends AbsApplicationDrawerManageActivity
        implements IToolBarFragmentListener {

    private TextView mInfoText1;//BaseCacheActivity

    private CacheFragment fragment;

    /**
     * One listener shared by both bottom buttons; it routes to onButtonClick, which passes the
     * view to the fragment, so the fragment tells the buttons apart by view.
     */
    public View.OnClickListener onButtonListener;

    {
        mInfoText1 = null; fragment = null;
        onButtonListener = new View.OnClickListener() {
            public void onClick(View v) {onButtonClick(v);}
        };
    }

    public void setOnButtonListenerSupport(View v) {
        if(v != null) {v.setOnClickListener(onButtonListener);}
    }//setOnButtonListenerSupport

    protected int getContentViewResId() {
        return isOldLayout?R.layout.activity_manage_old:R.layout.activity_manage_just;
    }

    @Override
    public int getHelpOpenId() {
        return R.string.help_cache_url;
    }

    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);

        mInfoText1 = (TextView) findViewById(R.id.text_update_info);
        if(mInfoText1 != null) {
            mInfoText1.setText(Html.fromHtml(getString(R.string.info_cache, "0KB")));
        }//if
        // Null if the layout holds no such fragment; each forwarding method checks for null, so
        // taps are then ignored.
        fragment = (CacheFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_application);

        setOnButtonListenerSupport(findViewById(R.id.button_cache_refresh));
        setOnButtonListenerSupport(findViewById(R.id.button_cache_delete));

        StatusManager sm = StatusManager.getInstance();
        // The theme picks one of two opaque tint colours, used for both button icons.
        boolean flag = sm.isDarkTheme(this);
        setSupportTextTopTintDrawable(R.id.button_cache_refresh, R.drawable.ic_action_refresh,
                flag?0xFFBDBDBD:0xFF757575);
        setSupportTextTopTintDrawable(R.id.button_cache_delete, R.drawable.ic_action_check,
                flag?0xFFBDBDBD:0xFF757575);
    }//onSupportCreate

    protected void setUpFloatingActionButton(FloatingActionButton fab) {
        super.setUpFloatingActionButton(fab);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(fragment != null) {fragment.onFloatingButtonTap(view);}
            }//onClick
        });
    }//setUpFloatingActionButton

    public void onButtonClick(View v) {
        if(fragment != null) {fragment.onButtonClick(v);}
    }//onButtonClick

    public void refreshInformation(CharSequence s, CharSequence charSequence_, int count, int selectCount) {
        if(mInfoText1 != null) {
            // s is formatted into info_cache and parsed as HTML; count, selectCount and the second
            // text are not used.
            mInfoText1.setText(Html.fromHtml(getString(R.string.info_cache, s)));
        }//if
    }//refreshInformation

}
