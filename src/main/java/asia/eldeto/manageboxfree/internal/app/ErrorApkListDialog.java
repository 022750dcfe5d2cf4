/*
 * Shows a dialog listing the packages whose APK backup failed, each with its app icon and label.
 * newInstance puts the package names into the arguments under "error", onCreateDialog builds an
 * AlertDialog, and setUp fills it through a list adapter. Each row looks up the icon and label for
 * its package name when it binds, and falls back to the launcher icon or the raw name.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import asia.eldeto.core.BindableAdapter;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.util.Utilty;

public class ErrorApkListDialog extends DialogFragment {
    /**
     * The system re-creates fragments through this public no-argument constructor, so state has to
     * travel in the arguments.
     */
    public ErrorApkListDialog() {}
    public static ErrorApkListDialog newInstance(String[] error) {
        ErrorApkListDialog frag = new ErrorApkListDialog();
        Bundle bundle = new Bundle();
        // setUp reads this key back; without it the dialog dismisses itself.
        bundle.putStringArray("error", error);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Arguments are restored along with the fragment, so the list survives re-creation.
        setUp(getArguments(), builder);
        return builder.create();
    }

    public void setUp(Bundle args, AlertDialog.Builder builder) {
        // Without arguments the builder is left untouched and produces a dialog with no title or
        // list.
        if(args == null) return;

        if(args.containsKey("error")) {
            final String[] error = getArguments().getStringArray("error");
            if(error == null)
                dismiss();
            else {
                builder.setTitle(R.string.list_dialog_title_failed_apk_option);
                ErrorListAdapter adapter = new ErrorListAdapter(getActivity(), error);
                // A null click listener means a tapped row does nothing beyond the dialog's
                // default behaviour.
                builder.setAdapter(adapter, null);
            }
        } else
            dismiss();
    }

    protected class ErrorListAdapter extends BindableAdapter<String> {
        public ErrorListAdapter(Context context, String[] episodeList) {
            super(context, episodeList);
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            // The holder is stored in the view's tag so bindView can reach the row's views without
            // looking them up again.
            View view = inflater.inflate(R.layout.normal_list_item_1, container, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(String item, int position, View view) {
            if(view != null) {
                final ViewHolder holder = (ViewHolder)view.getTag();
                // A lookup that returns null (an empty label) or throws falls back to the launcher
                // icon and the raw package name, e.g. for an app that is no longer installed.
                if(holder.ic != null) {
                    try {
                        final Drawable d = Utilty.getInstance().getPackageIcon(getContext(), item);
                        if(d != null)
                            holder.ic.setImageDrawable(d);
                        else
                            holder.ic.setImageResource(R.drawable.ic_launcher);
                    } catch (Exception e) {
                        holder.ic.setImageResource(R.drawable.ic_launcher);
                    }

                }
                if(holder.label != null) {
                    try {
                        final String t = Utilty.getInstance().getPackageLabel(getContext(), item);
                        if(t != null && t.length() > 0)
                            holder.label.setText(t);
                        else
                            holder.label.setText(item);
                    } catch (Exception e) {
                        holder.label.setText(item);
                    }
                }
            }
        }

        private class ViewHolder {
            private ImageView ic;
            private TextView label;

            ViewHolder(View view) {
                // These are the platform's standard ids; a layout without them leaves a field
                // null, which bindView checks.
                ic = (ImageView)view.findViewById(android.R.id.icon1);
                label = (TextView)view.findViewById(android.R.id.text1);
            }
        }
    }
}
