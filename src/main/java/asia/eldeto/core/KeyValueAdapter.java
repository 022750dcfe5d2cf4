package asia.eldeto.core;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * KeyValuePair 用 Spinner アダプタ.<br>
 * Each row shows the pair's value (KeyValuePair.toString); the row layout's root must be a
 * TextView, as for ArrayAdapter. The selected pair is read back with getSelectedItem.
 */
public class KeyValueAdapter extends ArrayAdapter<KeyValuePair> {

    public KeyValueAdapter(Context context, int resource) {
        super(context, resource);
    }
}
