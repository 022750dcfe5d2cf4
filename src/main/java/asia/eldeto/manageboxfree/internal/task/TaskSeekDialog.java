/*
 * Adapts SeekDialog to two uses: a memory percentage that can be shown reversed, and a 0..60
 * seconds value with " Sec" labels. Each factory stores the range, progress and type flag in the
 * arguments. setUp reads the type and reversal before the base class builds the dialog. onCallBack
 * and setSummary then convert and label values according to that type.
 */
package asia.eldeto.manageboxfree.internal.task;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import asia.eldeto.manageboxfree.internal.dialog.SeekDialog;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TaskSeekDialog extends SeekDialog {

    public static TaskSeekDialog newInstanceForMemory(String title, String message, int progress, boolean reversal,
                                                      boolean canceled, int positiveRes){
        TaskSeekDialog frag = new TaskSeekDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        // When reversed, the bar shows 100 minus the stored value; for example, 30 opens the bar
        // at 70.
        bundle.putInt("progress", reversal ? 100 - progress : progress);
        bundle.putInt("min", TaskActionManager.getInstance().getMemorySettingMin(reversal));
        bundle.putInt("max", TaskActionManager.getInstance().getMemorySettingMax(reversal));
        bundle.putInt("typeFlag", frag.FLAG_MEMORY);
        bundle.putBoolean("reversal", reversal);
        bundle.putBoolean("canceled", canceled);
        bundle.putInt("positiveRes", positiveRes);
        frag.setArguments(bundle);
        return frag;
    }

    public static TaskSeekDialog newInstanceForScreen(String title, String message, int progress,
                                                      boolean canceled, int positiveRes){
        TaskSeekDialog frag = new TaskSeekDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putInt("progress", progress);
        bundle.putInt("min", 0);
        bundle.putInt("max", 60);
        bundle.putInt("typeFlag", frag.FLAG_SCREEN);
        bundle.putBoolean("canceled", canceled);
        bundle.putInt("positiveRes", positiveRes);
        frag.setArguments(bundle);
        return frag;
    }

    private final int FLAG_MEMORY = 1;
    private final int FLAG_SCREEN = 2;
    private int typeFlag = 0;

    private boolean reversalMem = false;

    @Override
    public void setUp(Bundle args, AlertDialog.Builder builder){
        if(args != null){
            // For the memory type, the reversal default comes from preferences, but any "reversal"
            // argument overrides it; newInstanceForMemory always writes one, so its flag wins. The
            // screen type never sets reversal.
            if(args.containsKey("typeFlag")){
                typeFlag = args.getInt("typeFlag",0);

                if(FLAG_MEMORY == typeFlag){
                    DefaultSharedPreferences df = DefaultSharedPreferences.getInstance(getActivity().getApplicationContext());
                    if(df != null){
                         reversalMem = df.getMemoryShowReversal();
                    }
                }
            }
            if(args.containsKey("reversal")){
                reversalMem = args.getBoolean("reversal",reversalMem);
            }
        }
        super.setUp(args,builder);
    }


    @Override
    public void onCallBack(onDialogListener callbacks, DiscreteSeekBar seekBar){

        // Undoes the reversal before reporting: a bar at 70 reports 30, and min and max are
        // mirrored the same way. Any other case uses the base behaviour.
        if(FLAG_MEMORY == typeFlag && reversalMem){
            if(callbacks != null && seekBar != null){
                callbacks.onSeekDialogCallBack(getTag(),getArguments(),100 - seekBar.getProgress()
                ,100 - seekBar.getMin(),100 - seekBar.getMax());
            }
        }else{
            super.onCallBack(callbacks, seekBar);
        }
    }

    @Override
    public void setSummary(TextView v, int progress, int max){
        // The memory and screen types ignore max and only add a suffix; any other type uses the
        // base summary.
        switch (typeFlag){
            case FLAG_MEMORY:
                if(v != null) v.setText(String.valueOf(progress) + "%");
                break;
            case FLAG_SCREEN:
                if(v != null) v.setText(String.valueOf(progress) + " Sec");
                break;
            default:
                super.setSummary(v,progress,max);
        }
    }
}
