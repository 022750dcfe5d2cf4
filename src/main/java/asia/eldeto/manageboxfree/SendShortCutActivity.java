/*
 * Shortcut picker that hands a home-screen shortcut back to its caller. When a function is chosen,
 * ToggleManager builds the launch intent, and this activity wraps it with a name and an icon into
 * the result before finishing. It shows an up-enabled action bar titled add_shortcut_title and
 * fades out on finish.
 */
package asia.eldeto.manageboxfree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;
import asia.eldeto.manageboxfree.internal.toggle.put.BasePutShortCutActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

public class SendShortCutActivity extends BasePutShortCutActivity {

    @Override
    public void setUpTheme() {
        final boolean isDark = StatusManager.getInstance().isDarkTheme(this);
        setTheme(isDark ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        // The title and up button are set up only if an action bar exists.
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.add_shortcut_title);
        }
    }

    @Override
    public boolean isChoiceSheetPositiveRes() {
        return true;
    }

    @Override
    public void onCreateShortCut(String tag, String applicationName, Bitmap icon, int functionId, int dbId, String uri){
        final Intent addIntent = ToggleManager.getInstance().createHomeShortcutIntent(getApplicationContext(), functionId, dbId, uri);
        // When ToggleManager returns null, no result is set and the caller gets the default
        // canceled result. finish runs either way.
        if(addIntent != null){
            final Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, addIntent);
            if(icon != null){
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }else{
                // Without a bitmap, an icon resource from this package is supplied instead.
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, 2130837883));
            }
            // A null name becomes an empty string, so the name extra is never null.
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,applicationName == null ? "" : applicationName);
            setResult(RESULT_OK, intent);
        }
        finish();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_to, R.anim.activity_alpha_from);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the screen with its fade; super still handles every item, this
        // one included.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
