/*
 * Drives the transfer screen against the real local server of ServerTestBase. The tests cover
 * paging, deleting one file, multi-select delete, unbinding, the refresh tip, the storage prompt,
 * the help dialog and the title. Each test places files in dev1's folder, opens the screen and
 * clicks views directly. It idles the looper and then checks the rows, the files left on disk and
 * AppPrefs. Page size is not a fixed number but is measured as the rows that fit on screen, so the
 * paging checks hold for any row height.
 */
package com.veltedor.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltedor.filetransfer.config.AppPrefs;
import com.veltedor.filetransfer.dialog.CheckTipDialog;
import com.veltedor.filetransfer.dialog.HelpTipDialog;
import com.veltedor.filetransfer.util.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest extends ServerTestBase {

    @Test
    public void listShowsTheServersFilesOnePageAtATime() throws Exception {
        // Six notes and then a link; the link is sent last, so it is the oldest and ends the list.
        for (int i = 1; i <= 6; i++) {
            send("note" + i + ".txt", "note " + i);
        }
        File link = send("site.url", "https://www.example.org/");
        TransferActivity activity = open();
        // The first page is full whenever there is more than one page, so its child count is the
        // page size.
        int perPage = activity.recyclerView.getChildCount();
        // Ceiling division of 7 files: with 3 rows a page, (7+2)/3 = 3 pages; with 5 rows, 11/5 =
        // 2.
        int pages = (7 + perPage - 1) / perPage;
        // Paging is only exercised when a page holds several rows and there are several pages.
        assertTrue(perPage > 1 && pages > 1);
        // The last row ends within the list's height, so no row on the page is cut off.
        assertTrue(row(activity, perPage - 1).getBottom() <= activity.recyclerView.getHeight());
        // note1 is the newest, so it comes first, and its info begins with the send time to the
        // second.
        assertTrue(rows(activity).get(0).startsWith("note1.txt | "
                + DateFormatter.format("yyyy-MM-dd HH:mm:ss", new File(deviceDir, "note1.txt").lastModified())));
        assertEquals(activity.getString(R.string.page_index, 1, pages), activity.pageIndexText.getText().toString());

        // pages-1 clicks reach the last page. The extra click after the loop must leave it there,
        // as the index check below shows.
        for (int page = 2; page <= pages; page++) {
            activity.rightPageButton.performClick();
        }
        activity.rightPageButton.performClick();
        idleUntil(() -> true);
        List<String> lastPage = rows(activity);
        assertEquals(activity.getString(R.string.page_index, pages, pages), activity.pageIndexText.getText().toString());
        // The remainder on the last page: with 3 rows a page, 7-2*3 = 1 row; with 5, 7-5 = 2.
        assertEquals(7 - (pages - 1) * perPage, lastPage.size());
        // a link row shows no download state
        assertEquals("site | " + DateFormatter.format("yyyy-MM-dd HH:mm:ss", link.lastModified()),
                lastPage.get(lastPage.size() - 1));

        // One page back: the first row is note((pages-2)*perPage+1), e.g. note4 with 3 pages of 3.
        activity.leftPageButton.performClick();
        idleUntil(() -> true);
        assertEquals(activity.getString(R.string.page_index, pages - 1, pages), activity.pageIndexText.getText().toString());
        assertTrue(rows(activity).get(0).startsWith("note" + ((pages - 2) * perPage + 1) + ".txt"));
    }

    @Test
    public void deleteOneRemovesItsRowAndTheServersFile() throws Exception {
        File file = send("only.txt", "x");
        TransferActivity activity = open();
        row(activity, 0).findViewById(R.id.iv_delete).performClick();
        confirm();
        // Deleting the only file empties the list, so the empty text replaces the page controls.
        idleUntil(() -> activity.emptyText.getVisibility() == View.VISIBLE);
        assertFalse(file.exists());
        assertEquals(0, activity.recyclerView.getChildCount());
        assertEquals(View.GONE, activity.pageLayout.getVisibility());
    }

    @Test
    public void multiSelectDeletesTheCheckedFiles() throws Exception {
        File a = send("a.txt", "a");
        File b = send("b.txt", "b");
        File c = send("c.txt", "c");
        TransferActivity activity = open();
        // Multi-select shows the action bar and hides each row's own delete icon.
        activity.multiSelectButton.performClick();
        idleUntil(() -> true);
        assertEquals(View.VISIBLE, activity.multiActionLayout.getVisibility());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.iv_delete).getVisibility());

        // Files were sent a, b, c, so row 1 is b; only its check image changes.
        row(activity, 1).performClick();
        idleUntil(() -> true);
        assertEquals(R.drawable.cb1_nomal, checkImage(activity, 0));
        assertEquals(R.drawable.cb1_checked, checkImage(activity, 1));

        // Select all ticks every row and turns the box's label into its cancel text.
        activity.selectAllCheckBox.performClick();
        idleUntil(() -> true);
        assertEquals(activity.getString(R.string.cancel_select_all), activity.selectAllCheckBox.getText().toString());
        assertEquals(R.drawable.cb1_checked, checkImage(activity, 0));
        // Unticks a, so the delete removes only b and c on the server, leaving one row.
        row(activity, 0).performClick();
        activity.deleteButton.performClick();
        confirm();
        idleUntil(() -> activity.recyclerView.getChildCount() == 1);
        assertTrue(a.exists());
        assertFalse(b.exists() || c.exists());

        // Closing multi-select restores the label and the delete icons, and clears the item's
        // selected flag.
        activity.closeButton.performClick();
        idleUntil(() -> true);
        assertEquals(View.GONE, activity.multiActionLayout.getVisibility());
        assertEquals(activity.getString(R.string.select_all), activity.selectAllCheckBox.getText().toString());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.iv_delete).getVisibility());
        assertFalse(activity.adapter.getItem(0).selected);
    }

    private static int checkImage(TransferActivity activity, int position) {
        ImageView check = row(activity, position).findViewById(R.id.iv_check);
        // getCreatedFromResId gives the resource the drawable was loaded from, so states are
        // compared by id rather than by pixels.
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void unbindClearsTheIdAndTheServerForgetsTheDevice() throws Exception {
        send("a.txt", "a");
        TransferActivity activity = open();
        activity.unbindButton.performClick();
        confirm();
        // After unbinding, the screen finishes, the stored id is empty, and MainActivity is
        // started.
        idleUntil(activity::isFinishing);
        assertEquals("", AppPrefs.getDeviceId());
        assertTrue(startedMain());

        // The server keeps dev1 as unbound even after the id is stored again. A new screen gets
        // code 104 and toasts the server's message, then finishes.
        AppPrefs.setDeviceId("dev1");
        TransferActivity again = launch().get();
        idleUntil(again::isFinishing);
        assertEquals("device not bound: dev1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshTipShowsUntilConfirmedWithTheBoxTicked() throws Exception {
        // With the flag false the tip is shown. Confirming without the box leaves it false, so the
        // second launch shows it again. Ticking the box sets it true, so the third launch adds no
        // tip, and the count stays 2.
        AppPrefs.setShowRefreshTip(false);
        launch();
        tip(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        assertFalse(AppPrefs.isShowRefreshTip());

        launch();
        CheckTipDialog tip = tip(2);
        CheckBox box = find(tip.getWindow().getDecorView(), CheckBox.class);
        assertEquals(tip.getContext().getString(R.string.tip_not_show_next), box.getText().toString());
        box.setChecked(true);
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        assertTrue(AppPrefs.isShowRefreshTip());

        launch();
        tip(2);
    }

    /**
     * The tip shown last, after checking that count tips have been shown in all.
     */
    private static CheckTipDialog tip(int count) {
        CheckTipDialog last = null;
        int shown = 0;
        // getShownDialogs keeps every dialog shown in this test, dismissed ones included; only
        // CheckTipDialogs are counted, so other dialogs don't change the count.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CheckTipDialog) {
                last = (CheckTipDialog) dialog;
                shown++;
            }
        }
        assertEquals(count, shown);
        return last;
    }

    @Test
    public void storageGrantedAtThePromptLoadsTheList() throws Exception {
        send("a.txt", "alpha");
        // Storage is not granted here, so setup asks for it; the test grants exactly what was
        // asked and answers with one result per permission.
        TransferActivity activity = Robolectric.buildActivity(TransferActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> activity.pageLayout.isShown());
        assertTrue(rows(activity).get(0).startsWith("a.txt | "));
        assertEquals(activity.getString(R.string.page_index, 1, 1), activity.pageIndexText.getText().toString());
    }

    @Test
    public void deniedStoragePermissionClosesTheScreen() {
        TransferActivity activity = Robolectric.buildActivity(TransferActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // One permission denied is enough to close the screen; the toast and the finish happen
        // within the call, as no idling comes before the checks.
        activity.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.permission_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpShowsHowToUseWithoutCancel() throws Exception {
        TransferActivity activity = open();
        activity.tipButton.performClick();
        idleUntil(() -> true);
        // The help dialog is a fragment found by its tag; its negative button is hidden, not
        // removed.
        HelpTipDialog help = (HelpTipDialog) activity.getSupportFragmentManager().findFragmentByTag("use_tip_dialog");
        AlertDialog dialog = (AlertDialog) help.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.use_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.use_content),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void tappingTheTitleClosesTheScreen() throws Exception {
        TransferActivity activity = open();
        activity.findViewById(R.id.tv_title).performClick();
        // The title closes the screen at once, with no idling needed.
        assertTrue(activity.isFinishing());
    }
}
