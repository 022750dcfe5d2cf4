/*
 * Wraps one SharedPreferences file, the default one when the key is null. Writers commit
 * synchronously and report success, readers take defaults, and string lists are stored as JSON
 * through Gson.
 */
package asia.eldeto.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class USharedPreferencesHelper {

    private final Context mContext;

    protected final SharedPreferences pref;

    protected USharedPreferencesHelper(Context context, String key, int mode ) {
        mContext = context.getApplicationContext();
        // A null key selects the app's default preferences, and mode is then ignored.
        if(key == null){
            pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        }else {
            pref = mContext.getSharedPreferences(key, mode);
        }
    }


    public boolean remove(String key){
        boolean result;
        if(pref == null){
            result =false;
        }else {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(key);
            // commit writes before returning and yields whether the write succeeded; each setter
            // opens its own editor, so each value is written separately.
            result = editor.commit();
        }

        return result;
    }

    public boolean putInt(String key, int val) {
        boolean result;
        if(pref == null){
            result =false;
        }else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, val);
            result = editor.commit();
        }

        return result;
    }

    public boolean putString(String key, String val) {
        boolean result;
        if(pref == null){
            result =false;
        }else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, val);
            result = editor.commit();
        }

        return result;
    }

    public boolean putBoolean(String key, boolean val) {
        boolean result;
        if(pref == null){
            result =false;
        }else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, val);
            result = editor.commit();
        }

        return result;
    }

    public boolean putLong(String key, long val) {
        boolean result;
        if(pref == null){
            result =false;
        }else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(key, val);
            result = editor.commit();
        }

        return result;
    }

    public int getInt(String key,int def) {
        // These readers throw ClassCastException if the key holds a value of another type.
        return pref.getInt(key, def);
    }

    public  String getString(String key,String def) {
        return pref.getString(key, def);
    }

    public  boolean getBoolean(String key,boolean def) {
        return pref.getBoolean(key, def);
    }

    public long getLong(String key,long def) {
        return pref.getLong(key, def);
    }

    public boolean hasKey(String key) {

        // Reports presence only, whatever type is stored.
        return pref.contains(key);
    }

    public boolean  putStringList(String key, List<String> val) {
        Boolean ret = false;
        try {
            // A null list writes nothing and returns false; otherwise the list is stored as JSON
            // text, so a list of a and b becomes the string ["a","b"].
            if (val != null && pref != null) {
                SharedPreferences.Editor editor = pref.edit();
                Gson gson = new Gson();
                editor.putString(key, gson.toJson(val, val.getClass()));
                ret = editor.commit();
            }
        }catch(Exception e){
            // Any exception from Gson or commit is logged and gives false.
            e.printStackTrace();
        }

        return ret;
    }

    public List<String> getStringList(String key,List<String> def) {

        List<String> list = def;
        try {
            Gson gson = new Gson();
            // def comes back when the key is absent, holds a non-string (the cast error is
            // caught), fails to parse, or parses to null, as stored text null does.
            String buf = pref.getString(key, null);
            if(buf != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();

                List<String> result = gson.fromJson(buf, type);
                if (result != null) {
                    list = result;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;

    }
}
