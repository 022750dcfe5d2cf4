/*
 * Shows an alert dialog holding a two-column RecyclerView of all widget templates. Tapping one
 * goes from the inner adapter to onTemplateChoice, which reports the template with this dialog's
 * tag and arguments and then dismisses. The listener is resolved only when the dialog is shown:
 * the target fragment if it implements onDialogListener, otherwise the hosting activity, otherwise
 * a listener that ignores the choice. onCreateDialog builds the dialog through the overridable
 * onCreateDialogBuilder and setUp, so subclasses can swap the builder or the list content.
 */
package asia.eldeto.manageboxfree.internal.cwidget.template;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import asia.eldeto.core.R;

public class WidgetTemplateChoiceFragmentDialog extends DialogFragment {

    public interface onDialogListener{
        public void onTemplateChoice(String tag, Bundle args, WidgetTemplate template);
    }

    public static WidgetTemplateChoiceFragmentDialog newInstance(){
        return new WidgetTemplateChoiceFragmentDialog();
    }

    public void setUp(Bundle args, AlertDialog.Builder builder){
        builder.setTitle(R.string.dialog_put_widget_template_fragment);

        // If creating or configuring the list throws, the exception is dropped and the dialog
        // still gets its title and neutral button, only without the list.
        try {
            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setUpCustomView(recyclerView);
            builder.setView(recyclerView);
        }catch (Exception ignore){
        }

        // The neutral button only closes the dialog; no choice is reported.
        builder.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        builder.setCancelable(true);
    }

    protected void setUpCustomView(RecyclerView recyclerView){
        if(recyclerView != null){
            final TemplateRecyclerViewAdapter adapter = new TemplateRecyclerViewAdapter();
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), adapter.getItemSpanSize());
            // Maps span type 2 to the full span count, e.g. both of the two columns, and every
            // other type to one column.
            layoutManager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup(){
                @Override
                public int getSpanSize(int position) {
                    return (adapter.getItemSpanType(position) == 2 ? layoutManager.getSpanCount() : 1);
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    protected AlertDialog.Builder onCreateDialogBuilder(){
        return new AlertDialog.Builder(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = onCreateDialogBuilder();
        setUp(getArguments(), builder);
        AlertDialog d = builder.create();
        // Callbacks are resolved on show rather than at creation, so the target fragment or
        // activity is looked up once the dialog is up.
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setCallbackInit();
            }
        });
        return d;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Null until the dialog is shown; before that, onTemplateChoice only dismisses.
     */
    private onDialogListener mCallbacks;

    public void onTemplateChoice(WidgetTemplate template){
        if(mCallbacks != null){
            mCallbacks.onTemplateChoice(getTag(), getArguments(),  template);
        }
        dismiss();
    }

    public void setCallbackInit(){
        if(getTargetFragment() != null && getTargetFragment() instanceof onDialogListener){
            mCallbacks = (onDialogListener) getTargetFragment();
        } else if(getActivity() instanceof onDialogListener){
            mCallbacks = (onDialogListener) getActivity();
        }else {
            mCallbacks = new onDialogListener() {
                @Override
                public void onTemplateChoice(String tag, Bundle args, WidgetTemplate template) {
                }
            };
        }
    }

    /**
     * Inner, not static, so the adapter can call this dialog's onTemplateChoice directly.
     */
    public class TemplateRecyclerViewAdapter extends AbsTemplateRecyclerViewAdapter{
        @Override
        public void choiceWidgetTemplate(WidgetTemplate t) {
            onTemplateChoice(t);
        }
    }

}
