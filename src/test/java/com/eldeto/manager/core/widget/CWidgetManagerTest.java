package com.eldeto.manager.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import asia.eldeto.manageboxfree.util.StatusParam;

import com.eldeto.manager.core.widget.CWidgetManager.TARGET;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.BackGroundWidgetsPanel;
import com.eldeto.manager.core.widget.model.GraphSlicePreset;
import com.eldeto.manager.core.widget.model.LineGraphWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.PieWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.TextWidgetsItemPanel;

@RunWith(RobolectricTestRunner.class)
public class CWidgetManagerTest {

    /**
     * The service redraws a size when a change that its panels show arrives with the screen on,
     * or when its counter has run out; with the screen off a matching change only runs the
     * counter out, so the widget is redrawn once the screen is back. After a redraw the counter
     * starts at 10 minutes for battery or memory, 60 for other changes, a day for static panels.
     */
    @Test
    public void aChangeRedrawsTheSizesWhosePanelsShowIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<AbsWidgetsPanel> volume = new ArrayList<>();
        volume.add(new BackGroundWidgetsPanel());
        PieWidgetsItemPanel pie = new PieWidgetsItemPanel("Ring");
        pie.setGraphSlice(GraphSlicePreset.VOLUME_RINGTONE);
        volume.add(pie);
        LineGraphWidgetsItemPanel line = new LineGraphWidgetsItemPanel("Alarm");
        line.setGraphSlice(GraphSlicePreset.VOLUME_ALARM);
        volume.add(line);
        CWidgetDataHelper.saveWidgetPanels(context, TARGET.TARGET_2X1, volume);

        TARGET t = TARGET.TARGET_2X1;
        t.refreshCounter(context);
        assertEquals(60, t.getCounter());
        assertTrue(t.checkedUpdate(context, StatusParam.STATUS_RINGER, true));
        assertFalse(t.checkedUpdate(context, StatusParam.STATUS_BRIGHTNESS, true));
        assertFalse(t.checkedUpdate(context, StatusParam.STATUS_RINGER, false));
        assertTrue(t.checkedUpdate(context, null, true));

        ArrayList<AbsWidgetsPanel> clock = new ArrayList<>();
        clock.add(new BackGroundWidgetsPanel());
        TextWidgetsItemPanel time = new TextWidgetsItemPanel("Time");
        time.setText("Hello");
        time.setGravity(Gravity.CENTER);
        clock.add(time);
        CWidgetDataHelper.saveWidgetPanels(context, TARGET.TARGET_3X1, clock);
        TARGET.TARGET_3X1.refreshCounter(context);
        assertEquals(1440, TARGET.TARGET_3X1.getCounter());
        time.setText("GPS #ddeeg#");
        CWidgetDataHelper.saveWidgetPanels(context, TARGET.TARGET_3X1, clock);
        CWidgetManager.releaseLayout(TARGET.TARGET_3X1);
        assertTrue(TARGET.TARGET_3X1.checkedUpdate(context, StatusParam.STATUS_GPS, true));
        time.setText("#hh#:#m# #bb#%");
        CWidgetDataHelper.saveWidgetPanels(context, TARGET.TARGET_3X1, clock);
        CWidgetManager.releaseLayout(TARGET.TARGET_3X1);
        TARGET.TARGET_3X1.refreshCounter(context);
        assertEquals(10, TARGET.TARGET_3X1.getCounter());
    }
}
