/*
 * Robolectric tests of the download flow on TransferActivity against ServerTestBase's test server:
 * files put there with send are downloaded, decrypted, shown with a status per row and opened on
 * tap. Other tests check the download queue's limit, recovery after a failed write, restart on
 * refresh, opening through the router provider and the wake lock tied to the screen's lifecycle.
 * Each test waits with idleUntil for row texts rather than for fixed times.
 */
package com.veltedor.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.veltedor.filetransfer.download.DownloadManager;
import com.veltedor.filetransfer.download.DownloadPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import router.RouterProvider;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerTestBase {

    /**
     * Reads a whole file as UTF-8 to compare with what send served.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * True when the row's text ends with the given string resource, e.g.
     * R.string.downloading_error.
     */
    private static boolean shows(TransferActivity activity, int row, int state) {
        return rows(activity).get(row).endsWith(activity.getString(state));
    }

    @Test
    public void servedFileIsDownloadedDecryptedAndOpened() throws Exception {
        send("report.txt", "the plain text");
        send("empty.txt", "");
        TransferActivity activity = open();
        String done = activity.getString(R.string.downloading_success);
        // "the plain text" is 14 bytes, so its row ends in " | 14b" plus the success text; the
        // empty file shows " | 0b".
        idleUntil(() -> rows(activity).get(0).endsWith(" | 14b" + done) && rows(activity).get(1).endsWith(" | 0b" + done));
        assertEquals("the plain text", read(new File(DownloadPaths.downloadDir, "report.txt")));
        // the encrypted copies are gone
        assertEquals(2, new File(DownloadPaths.downloadDir).list().length);
        Intent opened = started(intent -> Intent.ACTION_VIEW.equals(intent.getAction())
                && intent.getData().getPath().endsWith("/report.txt"));
        // The type comes from the .txt extension through MimeTypeMap in
        // IntentRouter.buildFileIntent.
        assertEquals("text/plain", opened.getType());
    }

    @Test
    public void twoFilesDownloadAtOnceAndTheRestWait() {
        DownloadManager manager = DownloadManager.getInstance();
        // cancelAll before and after keeps tasks from other tests out of the listener's updates
        // and out of later tests.
        manager.cancelAll();
        List<String> updates = new ArrayList<>();
        manager.setListener(task -> updates.add(task.getInfo().getFileId() + " " + task.getStatus()));
        for (String id : new String[]{"a", "b", "c"}) {
            FileBean file = new FileBean();
            file.setFileId(id);
            file.setFileUrl("http://localhost:8081/file/dev1/" + id);
            manager.startDownload(file);
        }
        // With three files queued, the listener has seen only c, in the wait status; a and b took
        // the two running places.
        assertEquals(Arrays.asList("c wait"), updates);
        manager.cancelAll();
    }

    @Test
    public void failedDownloadShowsErrorUntilRefreshFetchesIt() throws Exception {
        send("a.txt", "alpha");
        // a folder stands where the encrypted copy would be written
        File blocked = new File(DownloadPaths.downloadDir,
                UUID.nameUUIDFromBytes("dev1/a.txt".getBytes(StandardCharsets.UTF_8)).toString());
        // A directory with a file inside, at the encrypted copy's name-based UUID, makes the
        // download's write fail.
        assertTrue(new File(blocked, "x").mkdirs());
        TransferActivity activity = open();
        idleUntil(() -> shows(activity, 0, R.string.downloading_error));
        row(activity, 0).performClick();
        assertEquals(activity.getString(R.string.wait_download), ShadowToast.getTextOfLatestToast());

        // The child goes before the folder because File.delete removes only empty directories;
        // refresh must then fetch the file again.
        new File(blocked, "x").delete();
        blocked.delete();
        activity.refreshButton.performClick();
        idleUntil(() -> shows(activity, 0, R.string.downloading_success));
        assertEquals("alpha", read(new File(DownloadPaths.downloadDir, "a.txt")));
    }

    @Test
    public void refreshDuringADownloadStartsItAgain() throws Exception {
        send("a.txt", "alpha");
        String path = "/file/dev1/" + UUID.nameUUIDFromBytes("dev1/a.txt".getBytes(StandardCharsets.UTF_8));
        // the first download trickles until the refresh cancels it; the next one is served as usual
        server.createContext(path, exchange -> {
            server.removeContext(path);
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // 500 single bytes 20 ms apart keep this transfer running for about ten seconds,
                // long enough to see the downloading state and press refresh.
                for (int i = 0; i < 500; i++) {
                    out.write(0);
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (Exception e) {
                // the refresh closed the connection
            }
        });
        TransferActivity activity = open();
        idleUntil(() -> shows(activity, 0, R.string.downloading));
        activity.refreshButton.performClick();
        idleUntil(() -> shows(activity, 0, R.string.downloading_success));
        assertEquals("alpha", read(new File(DownloadPaths.downloadDir, "a.txt")));
    }

    @Test
    public void tapOpensTheDecryptedCopyOrTheLinkThroughTheRouter() throws Exception {
        // Registers the test router provider under the authority IntentRouter calls, so callRouter
        // gets answers instead of null.
        Robolectric.setupContentProvider(RouterProvider.class, "com.veltedor.router");
        send("a.txt", "alpha");
        send("site.url", "https://www.example.org/");
        TransferActivity activity = open();
        // done with its size: the decrypted copy is there
        idleUntil(() -> rows(activity).get(0).endsWith(" | 5b" + activity.getString(R.string.downloading_success)));
        started(intent -> false);
        row(activity, 0).performClick();
        // Without the double system flag the file opens through a content URI from FileProvider.
        assertEquals("content", started(intent -> true).getData().getScheme());
        row(activity, 1).performClick();
        assertEquals("https://www.example.org/", started(intent -> true).getDataString());

        // a double system opens both through the router
        RuntimeEnvironment.getApplication().getSharedPreferences("router", 0).edit()
                .putBoolean("isDoubleSystem", true).commit();
        row(activity, 0).performClick();
        // Through the router the file is given by its plain path in the download directory, not a
        // content URI.
        assertEquals(DownloadPaths.downloadDir + "a.txt", started(intent -> true).getData().getPath());
        row(activity, 1).performClick();
        assertEquals("https://www.example.org/", started(intent -> true).getDataString());
    }

    @Test
    public void wakeLockIsHeldOnlyWhileTheScreenIsInFront() {
        ActivityController<TransferActivity> controller = launch();
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause().stop();
        // After pause and stop the same lock must no longer be held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
