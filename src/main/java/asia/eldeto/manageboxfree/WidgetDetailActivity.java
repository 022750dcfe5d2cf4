/*
 * Shows the detail of a widget with a dialog-style theme on large screens. Right after the base
 * setup, it asks for storage permission when reading storage is not allowed.
 */
package asia.eldeto.manageboxfree;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import asia.eldeto.manageboxfree.internal.cwidget.BaseWidgetDetailActivity;
import asia.eldeto.manageboxfree.util.StatusManager;
import asia.eldeto.manageboxfree.util.StorageUtils;

public class WidgetDetailActivity extends BaseWidgetDetailActivity {

  @Override
  public void setUpTheme(){
    setTheme(StatusManager.getInstance().isDarkTheme(this)?R.style.AppTheme_Dark_DialogWhenLarge:R.style.AppTheme_Light_DialogWhenLarge);
  }

  @Override
  protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
    super.onSupportCreate(savedInstanceState, toolbar);

    // Checked after super.onSupportCreate, so the dialog opens over an activity whose base setup
    // is already done.
    if(!StorageUtils.isReadStorageAllowed(getApplicationContext())){
      StatusManager.getInstance().openStoragePermissionDialog(this);
    }
  }
}
