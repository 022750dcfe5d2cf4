/*
 * Shows an indeterminate spinner ProgressDialog and reports cancellation to a Callback resolved at
 * attach time, the parent fragment first and otherwise the hosting activity. Builder.show packs
 * the title, message, button label, cancelable flag, optional params and request code into the
 * fragment arguments, and onCreateDialog reads them back from there, so the settings survive
 * recreation. The negative button and a system cancel both end in onSimpleProgressCancelled with
 * the request code and the params bundle.
 */
package asia.eldeto.core.storage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

/**
 * ProgressDialogFragment
 */

public class SimpleProgressDialogFragment extends DialogFragment {
    private Callback mCallback;

    public interface Callback {
        /**
         * Receives the request code from the arguments and the params bundle, which is null when
         * none was supplied.
         */
        void onSimpleProgressCancelled(int requestCode, Bundle params);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API level 22 and below the callback is also resolved from this overload; resolving
        // twice just reassigns the same parent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            onAttachContext(activity);
        }
    }

    private void onAttachContext(Context context) {
        Object parent = getParentFragment();
        if (parent == null) {
            parent = getActivity();
            // Without a parent fragment the activity must implement Callback, otherwise attaching
            // fails immediately.
            if (parent == null || !(parent instanceof Callback)) {
                throw new IllegalStateException();
            }
        }
        // A parent fragment is cast without a check; the generic bound on the Builder constructor
        // makes it a Callback.
        mCallback = (Callback) parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so the cancelable value from the arguments replaces
        // this default.
        setCancelable(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String negativeLabel = getArguments().getString("negative_label");
        // A missing key reads as false, so a fragment shown without the Builder is not cancelable.
        boolean cancelable = getArguments().getBoolean("cancelable");
        setCancelable(cancelable);

        ProgressDialog dialog = new ProgressDialog(getActivity(), getTheme());
        // Empty or null texts are simply omitted, so a dialog can have no title, no message or no
        // button.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        if (!TextUtils.isEmpty(negativeLabel)) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCallback.onSimpleProgressCancelled(getRequestCode(), getArguments().getBundle("params"));
                    // dismiss does not trigger onCancel, so the callback fires once for a button
                    // press.
                    dismiss();
                }
            });
        }
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called for back presses or outside touches only while the dialog is cancelable.
        mCallback.onSimpleProgressCancelled(getRequestCode(), getArguments().getBundle("params"));
    }

    private int getRequestCode() {
        // Every dialog carries the code in its arguments.
        return getArguments().getInt("request_code");
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder {
        final Fragment mParentFragment;
        final AppCompatActivity mActivity;
        String mTitle;
        String mMessage;
        String mNegativeLabel;
        /**
         * Stays -1 unless set; it is stored in the arguments whatever its value.
         */
        int mRequestCode = -1;
        Bundle mParams;
        String mTag = "default";
        boolean mCancelable = true;

        /**
         * The intersection bound requires the parent to be both a Fragment and a Callback, which
         * onAttachContext relies on.
         */
        public <F extends Fragment & Callback> Builder(F parentFragment) {
            mParentFragment = parentFragment;
            mActivity = null;
        }

        public Builder title(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder title(int resId) {
            Context context = getContext();
            // If no context is available yet the resource is ignored and the title is left as
            // before.
            return context != null ? title(context.getString(resId)) : this;
        }

        public Builder message(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder message(int resId) {
            Context context = getContext();
            return context != null ? message(context.getString(resId)) : this;
        }

        public Builder negative(String label) {
            this.mNegativeLabel = label;
            return this;
        }

        public Builder negative(int resId) {
            Context context = getContext();
            return context != null ? negative(context.getString(resId)) : this;
        }

        public Builder tag(String tag) {
            this.mTag = tag;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public void show() {
            Bundle bundle = new Bundle();
            bundle.putString("title", mTitle);
            bundle.putString("message", mMessage);
            bundle.putBoolean("cancelable", mCancelable);
            bundle.putString("negative_label", mNegativeLabel);
            if (mParams != null) {
                bundle.putBundle("params", mParams);
            }

            SimpleProgressDialogFragment f = new SimpleProgressDialogFragment();
            // The code travels in the arguments for getRequestCode; a parent fragment is reached
            // through getParentFragment, not as a target.
            bundle.putInt("request_code", mRequestCode);

            f.setArguments(bundle);
            if (mParentFragment != null) {
                // Shown through the child fragment manager so the dialog's getParentFragment
                // returns this parent.
                f.show(mParentFragment.getChildFragmentManager(), mTag);
            } else if (mActivity != null) {
                f.show(mActivity.getSupportFragmentManager(), mTag);
            }
        }

        private Context getContext() {
            return (mActivity != null)
                    ? mActivity.getApplicationContext()
                    : mParentFragment != null ? mParentFragment.getContext() : null;
        }
    }
}
