/*
 * Tests the auto-save switch. At the default SDK the tap is refused with a toast and "Auto" stays
 * false. With SDK_INT forced to 28 the tap starts the Clipboard service and sets "Auto"; a created
 * service then hands a copied link to MainActivity, and destroying it unchecks the switch.
 */
package com.jalvilix.tikloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.jalvilix.tikloader.service.Clipboard;
import com.jalvilix.tikloader.utils.BaseApp;
import com.yogesh.videodownloaderfortiktok.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AutoSaveTest extends AppTest {

    @Test
    public void theSwitchRefusesOnAndroid10AndLater() {
        MainActivity activity = start(null);
        SwitchCompat autoSave = activity.findViewById(R.id.switchAutoSave);
        autoSave.performClick();
        // The switch ends unchecked after the click, and the preference is not written.
        assertFalse(autoSave.isChecked());
        assertEquals("This feature is not support after android 10", ShadowToast.getTextOfLatestToast());
        assertFalse(BaseApp.getInstance().getPreferences().getBoolean("Auto"));
    }

    @Test
    public void belowAndroid10TheServiceHandsCopiedLinksOn() {
        // Forcing the SDK below 29 before start makes MainActivity show the switch row.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        MainActivity activity = start(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.idLlSwitchLayout).getVisibility());
        SwitchCompat autoSave = activity.findViewById(R.id.switchAutoSave);
        autoSave.performClick();
        // Robolectric records started services without running them, so the service is built by
        // hand next.
        assertEquals(Clipboard.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(BaseApp.getInstance().getPreferences().getBoolean("Auto"));

        // create runs onCreate, which registers the clip listener; setting a clip then notifies it
        // at once.
        ServiceController<Clipboard> service = Robolectric.buildService(Clipboard.class).create();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "look " + link("7001")));
        Intent shared = shadowOf(app).getNextStartedActivity();
        // Only the URL is passed on, without the "look " prefix.
        assertEquals(link("7001"), shared.getStringExtra("EXTRA-SHARE-URL"));

        // Cleared before destroy, because the message 200 that onDestroy sends makes the switch
        // follow this preference.
        BaseApp.getInstance().getPreferences().setBoolean("Auto", false);
        service.destroy();
        // Idling delivers the handler message so the switch updates.
        idle();
        assertFalse(autoSave.isChecked());
    }
}
