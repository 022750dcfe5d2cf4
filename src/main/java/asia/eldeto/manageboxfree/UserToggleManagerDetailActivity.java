/*
 * Shows the detail of a single user toggle with StatusManager's theme, always closes with the
 * custom animation and sends the operation action to StatusManager.
 */
package asia.eldeto.manageboxfree;

import asia.eldeto.manageboxfree.internal.toggle.custom.BaseUserToggleManagerDetailActivity;
import asia.eldeto.manageboxfree.util.StatusManager;

public class UserToggleManagerDetailActivity extends BaseUserToggleManagerDetailActivity{

  @Override
  public void setUpTheme(){
    setTheme(StatusManager.getInstance().isDarkTheme(this)?R.style.AppTheme_Dark:R.style.AppTheme_Light);
  }

  @Override
  public void finish() {
    super.finish();
    // Unlike the list activities, this screen applies the close animation on every finish.
    overridePendingTransition(R.anim.overridable_close_enter, R.anim.overridable_close_exit);
  }

  @Override
  public void onOperation() {
    StatusManager.getInstance().openOperation(this, R.string.operation_user_toggle);
  }

}
