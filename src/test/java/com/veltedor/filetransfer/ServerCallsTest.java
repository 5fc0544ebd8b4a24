/*
 * Robolectric tests of how TransferActivity handles server answers: an unbound device id, a server
 * failure code, a stopped server, and the decoding rule of BaseModel.getRespString. Each waits
 * with idleUntil for the request's answer to land on the main thread.
 */
package com.veltedor.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.veltedor.filetransfer.config.AppPrefs;
import com.veltedor.filetransfer.net.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends ServerTestBase {

    @Test
    public void unknownDeviceIsUnboundAndSentBackToBinding() throws Exception {
        // An id the test server does not know: its failure message names the id, the id is then
        // cleared and the binding screen is opened.
        AppPrefs.setDeviceId("stranger");
        TransferActivity activity = launch().get();
        idleUntil(activity::isFinishing);
        assertEquals("device not bound: stranger", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPrefs.getDeviceId());
        assertTrue(startedMain());
    }

    @Test
    public void anotherServerCodeShowsItsMessageAndKeepsTheScreen() throws Exception {
        File file = send("a.txt", "a");
        TransferActivity activity = open();
        // Deleting the served file after the list is shown makes the later delete request fail on
        // the server with its own message.
        file.delete();
        row(activity, 0).findViewById(R.id.iv_delete).performClick();
        confirm();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("no such file: "));
        assertEquals("dev1", AppPrefs.getDeviceId());
        assertFalse(activity.isFinishing());
        // The row stays: a failed delete leaves the list as it was.
        assertEquals(1, activity.recyclerView.getChildCount());
    }

    @Test
    public void noConnectionShowsTheNetworkError() throws Exception {
        // Stopping the server makes requests fail with no server answer, which the screen reports
        // with error_network while keeping the bound id.
        server.stop(0);
        TransferActivity activity = launch().get();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertEquals("dev1", AppPrefs.getDeviceId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyAnswersThatAreNotPlainJsonAreDecoded() throws Exception {
        // Plain JSON passes through unchanged, while its Base64 with NO_WRAP decodes back to the
        // same text.
        String json = "{\"code\":200,\"data\":[]}";
        assertEquals(json, BaseModel.getRespString(json));
        assertEquals(json, BaseModel.getRespString(
                Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
    }
}
