/*
 * Checks the binding screen: an empty id shows a toast and starts nothing, while a padded id is
 * trimmed, stored and leads to TransferActivity as the screen finishes.
 */
package com.veltedor.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.veltedor.filetransfer.config.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bindStoresTheIdAndOpensTheTransferScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the field empty, the click stops at the toast and no activity is started.
        activity.findViewById(R.id.btn_bind).performClick();
        assertEquals(activity.getString(R.string.device_id_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.et_device_id)).setText(" dev1 ");
        activity.findViewById(R.id.btn_bind).performClick();
        // Expects the trimmed id, so the spaces typed around dev1 were removed before saving.
        assertEquals("dev1", AppPrefs.getDeviceId());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
