/*
 * Checks that MainActivity runs under the DatosParaTodos application and uses the theme without an
 * action bar, yet still has a support action bar. It also checks that its about item opens
 * AbautActivity.
 */
package com.dorritec.salute2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithItsApplicationAndThemeAndOpensAbout() throws Exception {
        MainActivity main = start(MainActivity.class, null);

        assertTrue(main.getApplicationContext() instanceof DatosParaTodos);
        ActivityInfo info = main.getPackageManager().getActivityInfo(main.getComponentName(), 0);
        assertEquals(R.style.AppTheme_NoActionBar, info.theme);
        assertTrue(main.getSupportActionBar() != null);

        shadowOf(main).clickMenuItem(R.id.acercade_action);
        // next fails unless the started intent names AbautActivity.
        next(main, AbautActivity.class);
    }
}
