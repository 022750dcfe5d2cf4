package asia.eldeto.manageboxfree.internal.backup;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RestoreSharedPrefDataSetTest {

    /**
     * Every setting that a backup reads goes into its rows, comes back out of them and is written
     * back by restore under the key it is read from; only regular cache cleaning stays off (M+).
     */
    @Test
    public void everySettingComesBackThroughTheBackupRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RestoreSharedPrefDataSet set = RestoreSharedPrefDataSet.InstanceNowDataSet(app);
        List<Field> fields = new ArrayList<>();
        for (Field f : RestoreSharedPrefDataSet.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.getName().equals("isSetUp")) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        // a value other than the current one in every field but the version
        for (Field f : fields) {
            if (f.getName().equals("appVer")) continue;
            if (f.getType() == int.class) f.setInt(set, f.getInt(set) + 1);
            else if (f.getType() == boolean.class) f.setBoolean(set, !f.getBoolean(set));
            else f.set(set, "{\"" + f.getName() + "\":1}");
        }
        MatrixCursor rows = new MatrixCursor(new String[]{"filename", "status_name", "type", "param_int", "param_str", "param_bool"});
        for (RestoreInsertData row : set.createRestoreInsertData()) {
            rows.addRow(new Object[]{row.getFileName(), row.getStatusName(), row.type, row.param_int, row.getParamStr(), row.param_bool});
        }

        assertEquals(0, RestoreSharedPrefDataSet.InstanceRestoreDataSet(rows).restore(app, null));

        RestoreSharedPrefDataSet now = RestoreSharedPrefDataSet.InstanceNowDataSet(app);
        set.task_cache_reg_enable = false;
        for (Field f : fields) {
            assertEquals(f.getName(), f.get(set), f.get(now));
        }
    }
}
