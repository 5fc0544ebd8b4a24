package com.veltedor.filetransfer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;

import router.RouterProvider;

/**
 * The README's start example (scripts/start.sh runs it against the server stand-in). It does the
 * device's part: the router registered, storage allowed, the activities launched and their looper
 * run. It types the id given as -Ddevice into MainActivity and binds, as a user would, then prints
 * the texts of each screen and saves it as target/NAME.png, the transfer screen once more in
 * multi-select. When the server answers code 104, it prints the toast and the MainActivity started
 * in its place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(RouterProvider.class, "com.veltedor.router");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_device_id)).setText(System.getProperty("device", "demo"));
        show(main, "main");
        main.findViewById(R.id.btn_bind).performClick();

        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // until every download is decrypted: done with its size
        String[] unfinished = {transfer.getString(R.string.downloading), transfer.getString(R.string.downloading_wait),
                "| " + transfer.getString(R.string.downloading_success)};
        ServerTestBase.idleUntil(() -> transfer.isFinishing() || (transfer.pageLayout.isShown() || transfer.emptyText.isShown())
                && ServerTestBase.rows(transfer).stream().noneMatch(row -> row.endsWith(unfinished[0])
                || row.endsWith(unfinished[1]) || row.endsWith(unfinished[2])));
        if (transfer.isFinishing()) {
            // code 104: the server's message, and the screen started in its place
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            show(Robolectric.buildActivity(MainActivity.class, shadowOf(transfer).getNextStartedActivity()).setup().get(), "main-unbound");
            return;
        }
        show(transfer, "transfer");

        // the controls of multi-select, with the first row ticked
        transfer.multiSelectButton.performClick();
        ServerTestBase.idleUntil(() -> true);
        ServerTestBase.row(transfer, 0).performClick();
        ServerTestBase.idleUntil(() -> true);
        show(transfer, "transfer-select");
    }

    private static void show(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (target/" + name + ".png)");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
