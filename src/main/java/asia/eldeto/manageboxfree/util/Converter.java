/*
 * Formats a byte count as a short size string with KB, MB or GB suffixes (K, M or G in the second
 * method), reached through one shared instance created when the class loads.
 */
package asia.eldeto.manageboxfree.util;

public class Converter {
    private static Converter ourInstance = new Converter();

    public static Converter getInstance() {
        return ourInstance;
    }

    private Converter() {
    }


    /**
     * Example: 1536 bytes gives 1.5 KB, which rounds to "2KB"; under 1024 bytes gives "0KB". With
     * 5242880 bytes and decimal 10, 5120 KB times 10 divided by 1024 rounds to 50, then divided by
     * 10 gives "5.0MB". The decimal argument acts as a multiplier, so 10 keeps one decimal place
     * and 100 keeps two.
     */
    public String convertFileSize(long fileSize, int decimal){
        String sizeByte = null;
        float sizeKB = fileSize;
        if ( sizeKB >= 1024){
            sizeKB = (float) (sizeKB /  1024.0);
            float sizeMB = sizeKB;
            sizeByte = Math.round(sizeMB) +  "KB";
            if(sizeKB >= 1024) {
                sizeMB = sizeKB;
                sizeMB = Math.round((float)(sizeMB * decimal / 1024.0));
                sizeMB = (float) sizeMB / decimal;
                float sizeGB = (float) (sizeKB / 1024.0);
                sizeByte = sizeMB + "MB";
                // sizeGB holds the size in megabytes at this point, so this branch applies from
                // 1024 MB: 3 GB with decimal 100 gives 3072 MB and then "3.0GB".
                if(sizeGB >= 1024){
                    float sizeGBFormatted = sizeGB;
                    sizeGBFormatted = Math.round((float)(sizeGBFormatted * decimal / 1024.0));
                    sizeGBFormatted = sizeGBFormatted / decimal;
                    float sizeTB = (float) (sizeGB / 1024.0);
                    sizeByte = sizeGBFormatted + "GB";
                }
            }
        }
        if(sizeByte == null){
            sizeByte = "0" + "KB";
        }
        return sizeByte;
    }

    /**
     * The steps match convertFileSize but use one-letter suffixes; anything under 1024 bytes gives
     * "0K".
     */
    public String convertFileSizeNonB(long fileSize, int decimal){
        String sizeByte = null;
        float sizeKB = fileSize;
        if ( sizeKB >= 1024){
            sizeKB = (float) (sizeKB /  1024.0);
            float sizeMB = sizeKB;
            sizeByte = Math.round(sizeMB) +  "K";
            if(sizeKB >= 1024) {
                sizeMB = sizeKB;
                sizeMB = Math.round((float)(sizeMB * decimal / 1024.0));
                sizeMB = (float) sizeMB / decimal;
                float sizeGB = (float) (sizeKB / 1024.0);
                sizeByte = sizeMB + "M";
                if(sizeGB >= 1024){
                    float sizeGBFormatted = sizeGB;
                    sizeGBFormatted = Math.round((float)(sizeGBFormatted * decimal / 1024.0));
                    sizeGBFormatted = sizeGBFormatted / decimal;
                    float sizeTB = (float) (sizeGB / 1024.0);
                    sizeByte = sizeGBFormatted + "G";
                }
            }
        }
        if(sizeByte == null){
            sizeByte = "0" + "K";
        }
        return sizeByte;
    }
}
