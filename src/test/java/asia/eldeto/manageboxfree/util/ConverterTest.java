/*
 * Checks Converter's size text. 1023 bytes, under 1024, shows 0KB; 2048 shows 2KB; 1572864, which
 * is 1.5 × 1048576, shows 1.5MB; and the non-B variant drops the B, giving 1.5G.
 */
package asia.eldeto.manageboxfree.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    @Test
    public void fileSizesStepUpThroughTheBinaryUnits() {
        Converter c = Converter.getInstance();
        assertEquals("0KB", c.convertFileSize(1023, 10));
        assertEquals("2KB", c.convertFileSize(2048, 10));
        assertEquals("1.5MB", c.convertFileSize(1572864, 10));
        assertEquals("1.5G", c.convertFileSizeNonB(1610612736L, 10));
    }
}
