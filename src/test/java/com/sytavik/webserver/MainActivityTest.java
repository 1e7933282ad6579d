/*
 * Starts MainActivity through Robolectric with each value of the Framework extra, and with none,
 * then checks the text it shows or that it finishes.
 */
package com.sytavik.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A null framework leaves the extra out, as a start from the launcher does. setup() runs
     * onCreate, which hands this intent to onNewIntent.
     */
    private static MainActivity open(String framework) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (framework != null)
            intent.putExtra("Framework", framework);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String text(MainActivity activity) {
        // MainActivity sets a bare TextView as its content view, so the view is the first child of
        // android.R.id.content.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void tellsTheUserWhyOrCloses() {
        MainActivity fromLauncher = open(null);
        assertEquals(fromLauncher.getString(R.string.TOAST_APP_darf_nur_von_sytaVik_gestartet_werden), text(fromLauncher));
        assertFalse(fromLauncher.isFinishing());

        MainActivity withoutHost = open("kein_sytavik");
        assertEquals(withoutHost.getString(R.string.sytaVik_nicht_installiert), text(withoutHost));

        // beenden finishes the activity instead of setting a text.
        assertTrue(open("beenden").isFinishing());
    }
}
