/*
 * Presents the extra toggles as a choice list and keeps that list in step with ExtraToggleHelper,
 * which this fragment registers with as a data change observer. The list comes from saved state if
 * there is one, otherwise from ToggleManager. A long tap on an item opens a confirm alert. Its
 * positive button asks the helper to delete the toggle. The observer callbacks addNewExtraShortCut
 * and removeExtraShortCut then add or remove adapter rows and refresh the empty state.
 * Registration happens in onCreate and is undone in onDestroyView.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.dialog.AlertFragmentDialog;
import asia.eldeto.manageboxfree.internal.icon.AndroidIcon;
import asia.eldeto.manageboxfree.internal.model.database.ExtraToggleHelper;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleManager;

import java.util.List;

public class ToggleExtraChoiceDialogFragment extends AbsShortCutChoiceDialogFragment
        implements AlertFragmentDialog.onDialogListener, ExtraToggleHelper.DataChangeObserver {
    /**
     * Both values go into the arguments bundle, so they survive when the system re-creates the
     * fragment.
     */
    public static ToggleExtraChoiceDialogFragment newInstance(int choiceFlag, int choiceType) {
        ToggleExtraChoiceDialogFragment frag = new ToggleExtraChoiceDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("choiceFlag", choiceFlag);
        bundle.putInt("choiceType", choiceType);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers here so the two observer callbacks below can receive changes to the extra
        // toggle data.
        ExtraToggleHelper.getInstance().registerDataChangeObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ExtraToggleHelper.getInstance().unregisterDataChangeObserver(this);
    }

    @Override
    public AndroidIcon getEmptyIcon() {
        return AndroidIcon.ANNOUNCEMENT;
    }

    @Override
    public int getEmptyTextResource() {
        return R.string.shortcut_choice_dialog_empty_text2;
    }

    @Override
    protected List<Toggle> getList(Bundle savedInstanceState, int mcType) {
        List<Toggle> list = null;
        // A re-created dialog keeps the items it saved under "lists". With no saved state, or with
        // that key absent, the list is loaded fresh from ToggleManager.
        if (savedInstanceState != null) list = savedInstanceState.getParcelableArrayList("lists");
        if (list != null) return list;
        // Needs an attached activity, because the application context is taken from it.
        return ToggleManager.getInstance().getExtraToggleList(getActivity().getApplicationContext());
    }

    @Override
    public boolean isLongTap() {
        // Returning true enables long taps, which is the only way to reach the delete prompt in
        // onItemViewLongTap.
        return true;
    }

    @Override
    public void onItemViewLongTap(View view, int adapterPosition, int contentPosition, Toggle mSavable) {
        String title = getString(R.string.shortcut_choice_delete_alert_title);
        // A null toggle still gets a prompt, with an empty name in the message.
        String message = getString(R.string.shortcut_choice_delete_alert_message,
                mSavable != null ? mSavable.getName(getApplicationContext()) : "");
        AlertFragmentDialog df = AlertFragmentDialog.newInstance(title,
                message, 2131230813, true, false, false);
        // The toggle and its position are added to the alert's own arguments; onPositiveButton
        // later reads the toggle back from the "toggle" key. If the alert has no arguments bundle,
        // nothing is shown.
        Bundle instance = df.getArguments();
        if (instance != null) {
            instance.putParcelable("toggle", mSavable);
            instance.putInt("adapterPosition", adapterPosition);
            // With the target fragment set, the alert's button callbacks come back to this
            // fragment with request code 5. The "DELETE_EXTRA" tag is what onPositiveButton
            // matches on.
            df.setTargetFragment(this, 5);
            df.show(getFragmentManager(), "DELETE_EXTRA");
        }
    }

    public void onAddExtraToggle(Toggle mToggle) {
        // If addContent returns false, the whole list is refreshed instead. Either way the empty
        // view is re-evaluated afterwards.
        if (mToggle == null || adapter == null) return;
        if (!adapter.addContent(mToggle))
            notifyDataSetChanged();
        adapterIsEmpty();
    }

    /**
     * Returns true only when the adapter actually held the toggle. When the adapter and toggle are
     * both non-null, the choice is cleared in either case. A false result makes removeExtra
     * refresh the whole list.
     */
    private boolean adapterToggleRemove(Toggle mToggle) {
        if (adapter != null && mToggle != null) {
            Toggle removed = adapter.removeContent(mToggle);
            if (removed != null) {
                removeShortCutChoice(removed);
                adapterIsEmpty();
                return true;
            }
            removeShortCutChoice(mToggle);
        }
        return false;
    }

    public void removeShortCutChoice(Toggle extraToggle) {
        // Passing false to onShortCutChoice deselects the toggle rather than choosing it.
        if (extraToggle != null) onShortCutChoice(extraToggle, false);
    }

    @Override
    public boolean onPositiveButton(String tag, Bundle data, Dialog dialog) {
        // Only the "DELETE_EXTRA" tag is acted on, but true is returned for every tag and even for
        // null input.
        if (tag != null && data != null) {
            if (tag.equals("DELETE_EXTRA")) {
                Toggle deleteToggle = data.getParcelable("toggle");
                if (deleteToggle != null) {
                    // The adapter is not changed here. Removing the row is left to
                    // removeExtraShortCut.
                    ExtraToggleHelper.getInstance().deleteExtraToggle(getApplicationContext(), deleteToggle,
                            getString(R.string.shortcut_extra_database_delete_message,
                                    deleteToggle.getName(getApplicationContext())));
                }
            }
        }
        return true;
    }

    @Override
    public boolean onNeutralButton(String tag, Bundle data, Dialog dialog) {
        return false;
    }

    @Override
    public boolean onNegativeButton(String tag, Bundle data, Dialog dialog) {
        return false;
    }

    @Override
    public void addNewExtraShortCut(Toggle mToggle) {
        if (mToggle != null) onAddExtraToggle(mToggle);
    }

    @Override
    public void removeExtraShortCut(Toggle mToggle) {
        removeExtra(mToggle);
    }

    private void removeExtra(Toggle mToggle) {
        if (adapter != null) {
            // Any exception thrown while removing is swallowed, and the list is left as it was.
            try {
                if (!adapterToggleRemove(mToggle)) {
                    notifyDataSetChanged();
                }
            } catch (Exception ignore) {
            }
        }
    }
}
