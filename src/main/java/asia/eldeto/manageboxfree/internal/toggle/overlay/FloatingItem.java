/*
 * Holds the settings of one floating overlay item: database id, label, function ids, URL, size,
 * position and highlight colour. It also turns its position into Android layout values. The sum
 * location + alignment is the key that getGravity, getOuterRadius, getLayoutWidth and
 * getLayoutHeight each switch on, so the four must agree on the same nine keys. Items move between
 * components as Parcelables. update copies one item's values into another and reports whether the
 * position changed.
 */
package asia.eldeto.manageboxfree.internal.toggle.overlay;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

public class FloatingItem implements Parcelable{

    /** parcelable */
    public static final Parcelable.Creator<FloatingItem> CREATOR = new Parcelable.Creator<FloatingItem>() {

        @Override
        public FloatingItem createFromParcel(Parcel source) {
            return new FloatingItem(source);
        }

        @Override
        public FloatingItem[] newArray(int size) {

            return new FloatingItem[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest,int flags){

        dest.writeInt(dbId);
        dest.writeString(label);
        dest.writeInt(area);
        dest.writeInt(width);
        dest.writeInt(function_id);
        dest.writeInt(function_dbid);
        dest.writeString(url);
        dest.writeInt(highlightColor);
        dest.writeInt(location);
        dest.writeInt(alignment);
        dest.writeInt(startMargin);
        dest.writeInt(number);
    }

    /**
     * Public, so a caller can refill an existing instance; reading out of order shifts every later
     * value into the wrong field.
     */
    public void readFromParcel(Parcel src){

        dbId = src.readInt();
        label = src.readString();
        area = src.readInt();
        width = src.readInt();
        function_id = src.readInt();
        function_dbid = src.readInt();
        url = src.readString();
        highlightColor = src.readInt();
        location = src.readInt();
        alignment = src.readInt();
        startMargin = src.readInt();
        number = src.readInt();
    }

    private FloatingItem(Parcel dest){
        readFromParcel(dest);
    }

    public FloatingItem(){

    }

    /**
     * Leaves size, margin, colour, number and position at their field defaults, so with location 1
     * and alignment 10 the item lands on key 11.
     */
    public FloatingItem(int dbId,String entry,int function_id,int function_dbid,String url){
        this.dbId = dbId;
        this.label = entry;
        this.function_id = function_id;
        this.function_dbid = function_dbid;
        this.url = url;
    }

    public FloatingItem(int dbId,String entry,int function_id,int function_dbid,String url,int location,int alignment,int highlightColor){
        this.dbId = dbId;
        this.label = entry;
        this.function_id = function_id;
        this.function_dbid = function_dbid;
        this.url = url;
        this.location = location;
        this.alignment = alignment;
        this.highlightColor = highlightColor;
    }

    /**
     * The only constructor that sets every field writeToParcel writes; FloatingManager builds the
     * self-switch item through it.
     */
    public FloatingItem(int dbId,String entry,int function_id,int function_dbid,String url,int area,int width,int startMargin,int location,int alignment,int highlightColor,int number){
        this.dbId = dbId;
        this.label = entry;
        this.area = area;
        this.width = width;
        this.function_id = function_id;
        this.function_dbid = function_dbid;
        this.url = url;
        this.startMargin = startMargin;
        this.location = location;
        this.alignment = alignment;
        this.highlightColor = highlightColor;
        this.number = number;
    }

    /**
     * Protected, so the database id can only be reassigned from this package or a subclass.
     */
    protected void updateDbId(int DbId) {
        this.dbId = DbId;
    }

    /**
     * Stays -1 unless a constructor, updateDbId or update assigns a value.
     */
    private int dbId = -1;
    public String label;
    public int area = 40;
    public int width = 90;
    public int function_id = 1060;
    public int function_dbid = -1;
    public String url = null;
    private int highlightColor = 0x664E9FED;
    /**
     * location and alignment are summed into the key used by the layout methods; the defaults 1
     * and 10 give key 11.
     */
    private int location = 1;
    private int alignment = 10;
    public int startMargin = 0;
    public int number = -1;

    public int getDbId(){
        return dbId;
    }

    public int getLocation(){
        return location;
    }

    /**
     * Returns true only when the value actually changes; update hands this result back as its own.
     */
    public boolean setLocation(int newLocation){
        boolean flag = false;
        if(this.location != newLocation){
            this.location = newLocation;
            flag = true;
        }else{
            this.location = newLocation;
        }
        return flag;
    }

    public int getAlignment(){
        return alignment;
    }

    public void setAlignment(int alignment){
        this.alignment = alignment;
    }

    /**
     * Like setLocation, reports true only on a real change; update assigns highlightColor directly
     * and does not call this.
     */
    public boolean setHighlightColor(int highlightColor){
        boolean flag = false;
        if(this.highlightColor != highlightColor){
            this.highlightColor = highlightColor;
            flag = true;
        }else{
            this.highlightColor = highlightColor;
        }
        return flag;
    }

    public int getHighlightColor(){
        return highlightColor;
    }

    // the switch key is location + alignment
    public int getGravity(){
        // Keys 11 and 12 pin the item to the left or right edge centred vertically, 13 to the
        // bottom centre, 21 and 22 to the top corners, and 23, 31, 32 and 33 to bottom corners.
        // Example: location 3 with alignment 10 gives 13, so the result is
        // BOTTOM|CENTER_HORIZONTAL.
        int ret = Gravity.BOTTOM|Gravity.LEFT;

        switch(location + alignment){
            case 11:
                ret = Gravity.CENTER_VERTICAL|Gravity.LEFT;
                break;
            case 12:
                ret = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
                break;
            case 13:
                ret = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                break;
            case 21:
                ret = Gravity.TOP|Gravity.LEFT;
                break;
            case 22:
                ret = Gravity.TOP|Gravity.RIGHT;
                break;
            case 23:
            case 31:
                ret = Gravity.BOTTOM|Gravity.LEFT;
                break;
            case 32:
                ret = Gravity.BOTTOM|Gravity.RIGHT;
                break;
            case 33:
                ret = Gravity.BOTTOM|Gravity.RIGHT;
                break;
            default:
                ret = 20;
        }
        return ret;
    }

    /**
     * Returns eight radius values; keys with the same last digit (11/21/31, 12/22/32, 13/23/33)
     * get the same array, and any other key sets all eight entries to 12.
     */
    public float[] getOuterRadius(){
        final float[] radius;
        switch(location + alignment){
            case 11:
                radius = new float[]{0,0,12,12,12,12,0,0};
                break;
            case 12:
                radius = new float[]{12,12,0,0,0,0,12,12};
                break;
            case 13:
                radius = new float[]{12,12,12,12,0,0,0,0};
                break;
            case 21:
            case 31:
                radius = new float[]{0,0,12,12,12,12,0,0};
                break;
            case 22:
            case 32:
                radius = new float[]{12,12,0,0,0,0,12,12};
                break;
            case 23:
            case 33:
                radius = new float[]{12,12,12,12,0,0,0,0};
                break;
            default:
                radius = new float[]{12,12,12,12,12,12,12,12};
        }
        return radius;
    }

    /**
     * For keys ending in 1 or 2 the width is area unchanged; for keys ending in 3 it is width
     * percent of displayWidth, e.g. 1080 × 90 / 100 = 972.
     */
    public int getLayoutWidth(int displayWidth){
        //width
        int newWidth;
        switch(location + alignment){
            case 11:
            case 12:
            case 21:
            case 22:
            case 31:
            case 32:
                newWidth = area;
                break;
            case 13:
                newWidth = Math.round(displayWidth * (width / 100f));
                break;
            case 23:
            case 33:
                newWidth = Math.round(displayWidth * (width / 100f));
                // For 23 and 33 the result is capped so that margin plus width never exceeds
                // displayWidth: displayWidth 1080, width 90 and startMargin 20 give margin 216,
                // and 1080 − 216 = 864 < 972, so the result is 864.
                final int margin = Math.round(displayWidth * (startMargin / 100f));
                if((displayWidth - margin) < newWidth){
                    newWidth = (displayWidth - margin);
                }
                break;
            default:
                newWidth = 0;
        }
        return newWidth;
    }

    /**
     * Mirrors getLayoutWidth on the other axis. Keys ending in 3 use area as the height, and the
     * side keys use width percent of displayHeight. Only 21, 22, 31 and 32 are capped by
     * startMargin; 11 and 12 are not.
     */
    public int getLayoutHeight(int displayHeight){
        //height
        int newHeight;
        switch(location + alignment){
            case 11:
            case 12:
                newHeight = Math.round(displayHeight * (width / 100f));
                break;
            case 13:
            case 23:
            case 33:
                newHeight = area;
                break;
            case 21:
            case 22:
            case 31:
            case 32:
                newHeight = Math.round(displayHeight * (width / 100f));
                // Example: displayHeight 2000, width 90 and startMargin 15 give 1800 and a margin
                // of 300; 2000 − 300 = 1700 < 1800, so the height is 1700.
                final int margin = Math.round(displayHeight * (startMargin / 100f));
                if((displayHeight - margin) < newHeight){
                    newHeight = (displayHeight - margin);
                }
                break;
            default:
                newHeight = 0;
        }
        return newHeight;
    }

    /**
     * Copies every field except number from the given item. The result comes only from
     * setLocation, so it is false when only size, colour, margin or alignment changed, and false
     * for a null argument.
     */
    protected boolean update(FloatingItem floatingItem){
        boolean updateFlag = false;
        if(floatingItem != null){
            dbId = floatingItem.getDbId();
            this.function_id = floatingItem.function_id;
            this.function_dbid = floatingItem.function_dbid;
            this.label = floatingItem.label;
            this.url = floatingItem.url;
            this.area = floatingItem.area;
            this.width = floatingItem.width;
            this.setAlignment(floatingItem.getAlignment());
            this.highlightColor = floatingItem.highlightColor;
            this.startMargin = floatingItem.startMargin;
            updateFlag = this.setLocation(floatingItem.getLocation());
        }
        return updateFlag;
    }

}
