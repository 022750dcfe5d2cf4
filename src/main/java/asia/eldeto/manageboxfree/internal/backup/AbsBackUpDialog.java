/*
 * Builds the confirmation dialog shown before a backup or restore; subclasses supply the string
 * resources and what the positive and neutral buttons do. onCreateDialog hands the fragment
 * arguments to setUp. setUp reads the file_path, positiveRes, neutralRes and canceled keys and
 * inflates the custom body, where setPathText decides through isOkCall whether a positive button
 * is added. When the dialog shows, setCallbackInit picks a listener from the target fragment, then
 * the activity, else a no-op one, and the buttons get handlers that run the subclass callbacks.
 * The forwarding methods pass the fragment tag and file path to that listener.
 */
package asia.eldeto.manageboxfree.internal.backup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;

/**
 * バックアップ実行前のダイアログ
 */
public abstract class AbsBackUpDialog extends DialogFragment
{
    /**
     * Set by setUpCustomView from setPathText, then read by setUp to add the positive button and
     * again in onShow to attach its handler, so it must be set before either.
     */
    private boolean isOkCall = false;
    /**
     * Copied from the file_path argument in setUp and forwarded by the request methods; stays null
     * when the argument is absent.
     */
    private String filePath = null;

    //サブクラス側で実装
    public abstract int getMessageResources();

    public abstract int getPositiveResources();

    public abstract int getPathHeaderResources();

    public abstract int getTitleResources();

    public abstract int getPathChangeResources();

    public abstract void onPositiveCallbacks();

    public abstract void onPathChangeCallbacks();

    /* ---------------------------------------------------------------------- */
    // Dialog
    /* ---------------------------------------------------------------------- */

    /**
     * アラートタイトルや内容設定処理
     * @param args Bundle
     * @param builder AlertBuilder
     */
    public void setUp(@Nullable  Bundle args, AlertDialog.Builder builder)
    {
        // With null arguments the builder is left untouched: no title, body or buttons, and onShow
        // attaches no handlers.
        if(args!=null)
        {
            builder.setTitle(getTitleResources());

            if (args.containsKey("file_path")) {
                filePath = args.getString("file_path");
            }

            // An inflation failure is swallowed; the dialog then has no body and isOkCall stays
            // false, so no positive button appears.
            try {
                final View v = getActivity().getLayoutInflater().inflate(R.layout.alert_custom_normal_high, null, false);
                if (v != null) {
                    setUpCustomView(v, args);
                    builder.setView(v);
                }
            }
            catch (Exception e)
            {
                //idle
            }

            //設定ボタン
            if(isOkCall) {
                // setUpCustomView has already run above, so isOkCall reflects the path check; the
                // listener is null here because the real handler is attached in onShow.
                builder.setPositiveButton(args.getInt("positiveRes", getPositiveResources()), null);
            }

            //ディレクトリ変更ボタン
            builder.setNeutralButton(args.getInt("neutralRes", getPathChangeResources()), null);

            // The cancel flag is applied only when the key is present; otherwise the builder
            // default stays.
            if(args.containsKey("canceled")) {
                builder.setCancelable(args.getBoolean("canceled", true));
            }
        }
    }

    /**
     * アラートの内容を設定
     * @param v View
     * @param args Bundle
     */
    @SuppressWarnings("unused")
    protected void setUpCustomView(View v, Bundle args)
    {
        //本文
        final View mt = v.findViewById(R.id.ah_msg_head);
        if(mt!=null && mt instanceof TextView)
            ((TextView)mt).setText(getMessageResources());

        final View hp = v.findViewById(R.id.ah_tx_head);
        if(hp!=null && hp instanceof TextView)
            ((TextView)hp).setText(getPathHeaderResources());

        final TextView pathTx  = (TextView)v.findViewById(R.id.ah_tx_line);
        if(pathTx !=null)
        {
            // The path result also decides the positive button, through isOkCall.
            isOkCall = setPathText(pathTx, v.findViewById(R.id.ah_alert_visibility), filePath);
        }
    }

    /**
     * ディレクトリパス設定
     * @param path TextView
     * @param alert View
     * @param filePath String
     * @return true=OKボタン表示
     */
    @SuppressWarnings("unused")
    @CheckResult
    public boolean setPathText(TextView path, View alert, final String filePath)
    {
        // Returns true only when both the TextView and filePath are non-null; a null filePath
        // shows the no-path message in the alert colour instead. The alert view is ignored here;
        // RestoreDialog uses it.
        if(path!=null)
        {
            if(filePath!=null) {
                path.setText(filePath);
                return true;
            }
            else {
                path.setText(getString(R.string.no_filepath_map_msg));
                path.setTextColor(getResources().getColor(R.color.alert_msg_color));
            }
        }
        return false;
    }

    /**
     * 初期化
     * @return Builder
     */
    protected AlertDialog.Builder onCreateDialogBuilder() {
        return new AlertDialog.Builder(getActivity());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // onCreateDialogBuilder is a hook, so subclasses can supply a different builder.
        final AlertDialog.Builder builder = onCreateDialogBuilder();
        setUp(getArguments(), builder);
        final Dialog  d = builder.create();
        // Handlers are attached on show because AlertDialog creates its buttons then; setting them
        // on the Button replaces the default handling that dismisses on any click, so the dialog
        // closes only where the callbacks call dismiss.
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setCallbackInit();
                final AlertDialog d = (AlertDialog) dialog;
                final Bundle b = getArguments();
                // Matches setUp: without arguments no buttons were added, so there is nothing to
                // attach to.
                if (b != null && d != null) {
                    if(isOkCall) {
                        d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // setCallbackInit has just assigned a listener, so the subclass
                                // action runs; the else branch only closes the dialog.
                                if (mCallbacks != null) {
                                    onPositiveCallbacks();
                                } else {
                                    dismiss();
                                }
                            }
                        });
                    }
                    d.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCallbacks != null) {
                                onPathChangeCallbacks();
                            } else {
                                dismiss();
                            }
                        }
                    });
                }
            }
        });
        return d;
    }

    /* ---------------------------------------------------------------------- */
    // Callbacks
    /* ---------------------------------------------------------------------- */

    public interface onDialogListener
    {
        void onBackUpPathChange(String tag);
        void onRestorePathChange(String tag);

        void onRequestRestore(String tag, @Nullable String filePath);
        void onRequestBackUp(String tag, @Nullable String filePath);
    }

    /**
     * Assigned in setCallbackInit each time the dialog shows; until then it is null and the
     * forwarding methods do nothing.
     */
    private onDialogListener mCallbacks;

    public void onBackUpPathChange()
    {
        if(mCallbacks!=null)
        {
            // getTag() tells the listener which dialog fragment raised the event.
            mCallbacks.onBackUpPathChange(getTag());
        }
    }

    public void onRestorePathChange()
    {
        if(mCallbacks!=null)
        {
            mCallbacks.onRestorePathChange(getTag());
        }
    }

    public void onRequestBackUp()
    {
        if(mCallbacks!=null)
        {
            // filePath may be null when no file_path argument was given.
            mCallbacks.onRequestBackUp(getTag(), filePath);
        }
    }

    public void onRequestRestore()
    {
        if(mCallbacks!=null)
        {
            mCallbacks.onRequestRestore(getTag(), filePath);
        }
    }

    /**
     * コールバック初期化処理
     */
    public void setCallbackInit()
    {
        // A target fragment implementing onDialogListener wins over the activity; if neither
        // implements it, a listener that ignores every event is used, so the field is never left
        // null.
        if(getTargetFragment()!=null && getTargetFragment() instanceof onDialogListener)
        {
            mCallbacks = (onDialogListener)getTargetFragment();
        }
        else if(getActivity() instanceof onDialogListener)
        {
            mCallbacks = (onDialogListener)getActivity();
        }
        else
        {
            mCallbacks = new onDialogListener() {
                @Override
                public void onBackUpPathChange(String tag)
                {
                    //idle..
                }

                @Override
                public void onRestorePathChange(String tag)
                {
                    //idle..
                }

                @Override
                public void onRequestRestore(String tag, @Nullable String filePath)
                {
                    //idle..
                }

                @Override
                public void onRequestBackUp(String tag, @Nullable String filePath)
                {
                    //idle..
                }
            };
        }
    }
}
