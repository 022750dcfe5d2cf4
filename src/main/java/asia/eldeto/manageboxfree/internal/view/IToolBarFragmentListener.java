/*
 * Callbacks through which a fragment updates its host's toolbar text, menu and visibility.
 */
package asia.eldeto.manageboxfree.internal.view;

public interface IToolBarFragmentListener {
    void refreshInformation(CharSequence title, CharSequence subtitle, int titleResId, int menuResId);
    void setAppBarEnable(boolean enable);
    void showToolbar();
}
