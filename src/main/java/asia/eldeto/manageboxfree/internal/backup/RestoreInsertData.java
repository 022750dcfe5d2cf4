/*
 * Immutable record of one item to restore: a type code, file and status names, and int, string and
 * int-flag parameters, with getters that turn null strings into empty ones.
 */
package asia.eldeto.manageboxfree.internal.backup;

/**
 * リストア用の項目データ
 */
public class RestoreInsertData
{
    public final int    type;

    public final String    fileName;
    public final String    statusName;

    public final int       param_int;
    public final String    param_str;
    public final int       param_bool;

    public RestoreInsertData(int type, String filename, String statusName, int param_int, String param_str, int param_bool)
    {
        this.type = type;

        this.fileName = filename;
        this.statusName = statusName;

        this.param_int = param_int;
        this.param_str = param_str;
        this.param_bool= param_bool;
    }

    /**
     * Null maps to "" here and in the getters below, so callers can use the result without a null
     * check.
     */
    public String getParamStr() {
        return (param_str==null) ? "" : param_str;
    }

    public String getStatusName() {
        return (statusName==null) ? "" : statusName;
    }

    public String getFileName() {
        return (fileName==null) ? "" : fileName;
    }
}
