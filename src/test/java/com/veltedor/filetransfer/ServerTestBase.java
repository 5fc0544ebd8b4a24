/*
 * Each test gets a fresh temporary folder served by a local HTTP transfer server, with dev1's
 * subfolder as the bound device, and the server is stopped after the test. Subclasses put files
 * for dev1 with send, open the transfer screen with launch or open, then drive and read it with
 * the static helpers. idleUntil alternates Robolectric main-looper time with real sleeps, so work
 * on other threads, such as the server's, can finish between checks. rows, row and find read
 * laid-out views; confirm, started and startedMain act on the latest dialog and on the queue of
 * started intents.
 */
package com.veltedor.filetransfer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.veltedor.filetransfer.config.AppPrefs;
import com.veltedor.filetransfer.download.DownloadPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import transfer.TransferServer;

/**
 * Runs the transfer server stand-in on port 8081 with device dev1 bound, and opens the transfer
 * screen against it as a user with the storage permission would. Native graphics give the text its
 * real height, so the rows fit the page as on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ServerTestBase {

    /**
     * JUnit makes a new root folder for each test and deletes it afterwards, so the server's
     * device folders start empty every time.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File deviceDir;
    protected HttpServer server;
    /**
     * JUnit builds a new instance for each test method, so each test counts back from its own
     * start time.
     */
    private long sentTime = System.currentTimeMillis();

    @Before
    public void startServer() throws Exception {
        // The folder name must equal the id set below, because the server treats each subfolder of
        // its root as one device.
        deviceDir = folder.newFolder("dev1");
        // The port is fixed, so a server left running from an earlier test would make
        // HttpServer.create fail with a bind error.
        server = TransferServer.start(folder.getRoot(), 8081);
        AppPrefs.setDeviceId("dev1");
        // Every test starts from the same tip setting; the refresh-tip test sets its own.
        AppPrefs.setShowRefreshTip(true);
        // listFiles gives null when the folder does not exist, which the loop condition covers;
        // File.delete does not recurse, so only plain files and empty folders go.
        File[] downloads = new File(DownloadPaths.downloadDir).listFiles();
        for (int i = 0; downloads != null && i < downloads.length; i++) {
            downloads[i].delete();
        }
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once, without waiting for open exchanges, and frees port 8081 for
        // the next test's server.
        server.stop(0);
    }

    /**
     * A file sent to dev1; each one sent is older, so the list shows them in this order.
     */
    protected File send(String name, String text) throws Exception {
        File file = new File(deviceDir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // sentTime moves back one minute before each file is stamped, so the first file sent is
        // the newest: T-60000, then T-120000, and so on. The server lists newest first, so the
        // list order equals the order of sending.
        file.setLastModified(sentTime -= 60000);
        return file;
    }

    protected ActivityController<TransferActivity> launch() {
        // With both permissions already granted, the screen's permission request finds none
        // missing and loads the list without a prompt; the storage tests build the activity
        // without this step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(TransferActivity.class).setup();
    }

    /**
     * The transfer screen once its list has loaded.
     */
    protected TransferActivity open() throws Exception {
        TransferActivity activity = launch().get();
        // Once loading is done, either the page controls or the empty text is visible, so waiting
        // on either also covers a device with no files.
        idleUntil(() -> activity.pageLayout.getVisibility() == View.VISIBLE
                || activity.emptyText.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Runs up to 500 rounds of 20 ms looper time plus a 20 ms real sleep, so it fails after about
     * 10 s of real time. The condition is checked after idling and before sleeping, so
     * idleUntil(() -> true) just idles the looper once.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The rows on screen, each as "name | info".
     */
    static List<String> rows(TransferActivity activity) {
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows the RecyclerView has laid out, i.e. those on the
        // current page, not the whole list.
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            View row = activity.recyclerView.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_file_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_file_info)).getText());
        }
        return rows;
    }

    static View row(TransferActivity activity, int position) {
        // position indexes the laid-out children, not adapter positions; ViewGroup.getChildAt
        // gives null past the last child.
        return activity.recyclerView.getChildAt(position);
    }

    /**
     * Searches depth first: the root itself, then each child from left to right. It returns the
     * first view of the type, or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Presses the confirm button of the dialog shown last.
     */
    static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click posts the dismissal and the listener's work to the main looper; one idle round
        // lets them run.
        idleUntil(() -> true);
    }

    /**
     * The first activity started since the last call that matches, or null.
     */
    static Intent started(Predicate<Intent> which) {
        // getNextStartedActivity takes intents off the queue, so the ones skipped here are gone
        // for later calls; the result is null once the queue is empty.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !which.test(intent));
        return intent;
    }

    static boolean startedMain() {
        // Matches by component class name, so implicit intents, which have no component, are
        // skipped and consumed.
        return started(intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().equals(MainActivity.class.getName())) != null;
    }
}
