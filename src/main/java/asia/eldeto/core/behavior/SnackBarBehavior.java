package asia.eldeto.core.behavior;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Snackbar の表示中、その上に View を押し上げる Behavior.<br>
 * The view is moved up by the part of the Snackbar that has slid in, so it follows the Snackbar's
 * show and hide animations, and returns to its place when the Snackbar is removed.
 */
public class SnackBarBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public SnackBarBehavior() {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        child.setTranslationY(0);
    }
}
