/*
 * Hosts an IgnoreAddFragment with one fixed layout, not chosen by isOldLayout, and forwards two
 * bottom buttons and the floating action button tap to it. Each button routes through
 * onButtonClick, which passes the view on; if the fragment is not found, taps are ignored.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.view.IToolBarFragmentListener;

public class BaseIgnoreAddActivity
        extends AbsApplicationManageActivity
        implements IToolBarFragmentListener {

    private IgnoreAddFragment fragment;//BaseIgnoreAddActivity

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
        return R.layout.activity_manage_ignore_add;
    }

    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);

        // Null when the layout lacks the fragment; the forwarding methods check for this.
        fragment = (IgnoreAddFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_application);

        setOnButtonListenerSupport(findViewById(R.id.button_cache_delete));
        setOnButtonListenerSupport(findViewById(R.id.button_ignore_refresh));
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

    /**
     * No information display is updated here; all arguments are ignored.
     */
    public void refreshInformation(CharSequence s, CharSequence charSequence_, int count, int selectCount) {}

    public int getHelpOpenId() {return R.string.help_ignore_url;}
    /**
     * Returning true without adding items keeps the menu empty for this activity.
     */
    public boolean onCreateOptionsMenu(Menu menu) {return true;}

}
