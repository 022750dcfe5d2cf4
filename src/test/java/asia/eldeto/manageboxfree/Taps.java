package asia.eldeto.manageboxfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import asia.eldeto.core.recyclerview.BaseListAdapter;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What a user's finger does in the tests: taps views, finds list rows and dialogs by tag. */
public final class Taps {

    private Taps() {
    }

    /** Taps the view and lets the main looper run what the tap posted. */
    public static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first shown list under root. */
    public static RecyclerView list(View root) {
        if (root instanceof RecyclerView && root.isShown()) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the first toggle of this function type, scrolled into a phone-sized list. */
    public static View row(RecyclerView list, int functionType) {
        return row(list, t -> t.isFunctionType() == functionType);
    }

    /** The row of the first toggle that matches, scrolled into a phone-sized list. */
    public static View row(RecyclerView list, Predicate<Toggle> match) {
        BaseListAdapter<?, ?> adapter = (BaseListAdapter<?, ?>) list.getAdapter();
        List<?> content = adapter.getContentDataSet();
        for (int i = 0; i < content.size(); i++) {
            if (match.test((Toggle) content.get(i))) {
                return rowAt(list, i + adapter.isHeaderItemCount());
            }
        }
        throw new AssertionError("no such row");
    }

    /** The function types of the toggles, in order. */
    public static List<Integer> types(List<Toggle> toggles) {
        List<Integer> types = new ArrayList<>();
        for (Toggle toggle : toggles) {
            types.add(toggle.isFunctionType());
        }
        return types;
    }

    /** The row at this adapter position, scrolled into a phone-sized list. */
    public static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Installs an app (unless it is there) whose activity answers this action with these
     * categories and the data scheme or, with a slash, type (null: none), as a phone has them.
     */
    public static void installActivity(Context context, ComponentName component, String action, String data, String... categories) throws Exception {
        try {
            context.getPackageManager().getPackageInfo(component.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = component.getPackageName();
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String category : categories) {
            filter.addCategory(category);
        }
        if (data != null && data.contains("/")) {
            filter.addDataType(data);
        } else if (data != null) {
            filter.addDataScheme(data);
        }
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The dialog the activity shows under the tag, or null. */
    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
