/*
 * Runs one user task per test across the real screens: first and later launches, adding, viewing,
 * editing, deleting, copying and sharing entries, changing and recovering the PIN, backup and
 * restore, rating, the first-use guide, the time-tick receiver and the storage permission answers.
 * Each test seeds state through the AppTest helpers, drives the activities with clicks and menu
 * items, and checks the database, CredentialManager, toasts, the clipboard or the started intents.
 * follow and next remove intents from the queue as they read them, so the order of those calls in
 * each test matters.
 */
package com.drabenex.android.safedatakeeper;

import Models.DetailsMain;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import custom.PinEntryEditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import security.CredentialManager;

import utilities.MyReceiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each job the app does, driven from its screens as a user drives them.
 */
public class JobsTest extends AppTest {

    /**
     * A null intent starts the list screen the way a launcher would.
     */
    private ListActivity list() {
        return start(ListActivity.class, null);
    }

    @Test
    public void firstLaunchSetsPinAndQuestions() {
        // With no PIN stored, MainActivity acts as the setup screen. The question spinners keep
        // their default selections, which is why questions 0, 1 and 2 are the ones saved.
        MainActivity main = start(MainActivity.class, null);
        ((PinEntryEditText) main.findViewById(R.id.main_pin_lo)).setText("4321");
        type(main, R.id.txtAns1, "x");
        type(main, R.id.txtAns2, "y");
        type(main, R.id.txtAns3, "z");
        click(main.findViewById(R.id.btnSubmit));

        assertEquals("4321", CredentialManager.getPin(app));
        assertArrayEquals(new int[]{0, 1, 2}, CredentialManager.getAllSecQue(app));
        assertArrayEquals(new String[]{"x", "y", "z"}, CredentialManager.getAllSecAns(app));
        // Setup ends by starting the list screen.
        assertEquals(ListActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void laterLaunchShowsTheSavedEntries() throws Exception {
        setCredentials();
        entry("Bank", false, "user", "bob");
        entry("Mail", true, "pass", "x");

        // With a PIN stored, MainActivity goes straight on to the list and finishes itself.
        MainActivity main = start(MainActivity.class, null);
        Activity list = follow(main);

        assertTrue(main.isFinishing());
        assertEquals(2, rowCount(list, R.id.rvDetailsMain));
        // Position 1 holds "Mail", the second entry saved, so here the list keeps the order in
        // which entries were saved.
        assertEquals("Mail", ((TextView) row(list, R.id.rvDetailsMain, 1).findViewById(R.id.list_title)).getText());
    }

    @Test
    public void addEntry() throws Exception {
        ListActivity list = list();
        // The add menu item starts AddDetailsActivity, which follow picks up.
        menu(list, R.id.action_add_details_main);
        Activity add = follow(list);

        type(add, R.id.etTitle, "Bank");
        // This button opens the dialog for one key/value row.
        click(add.findViewById(R.id.btnAddDetailSub));
        Dialog addRow = dialog();
        type(addRow, R.id.txtKeyCustom, "user");
        type(addRow, R.id.txtValueDetailsSub, "bob");
        click(addRow, R.id.btnSaveDialog);
        menu(add, R.id.action_save_details);

        assertEquals("Data Saved Successfully.", toast());
        List<DetailsMain> saved = db.getAllDetailsMain();
        assertEquals("Bank", saved.get(0).getTitle());
        // The test never sets sensitivity, so a new entry is saved as sensitive by default.
        assertTrue(saved.get(0).isSensitiveData());
        assertEquals("bob", saved.get(0).getDetailsBuffer().get(0).getValue());
        // After saving, the title field is disabled because the screen has switched to view mode.
        assertFalse(add.findViewById(R.id.etTitle).isEnabled());
    }

    @Test
    public void openEntryAsksThePinWhenSensitive() throws Exception {
        setCredentials();
        entry("Mail", true, "pass", "x");
        ListActivity list = list();

        // Tapping a sensitive row asks for the PIN before anything opens.
        click(row(list, R.id.rvDetailsMain, 0));
        // A wrong PIN gives a toast and starts no screen, and the next enterPin again finds a PIN
        // dialog as the latest one.
        enterPin("9999");
        assertEquals("Incorrect pin.", toast());
        assertNull(next(list));

        enterPin("1234");
        Activity view = follow(list);
        assertEquals("Mail", text(view, R.id.etTitle));
        // The entry opens in view mode, with its title locked and its one row listed.
        assertFalse(view.findViewById(R.id.etTitle).isEnabled());
        assertEquals(1, rowCount(view, R.id.rvDetailsSub));
    }

    @Test
    public void editEntry() throws Exception {
        entry("Bank", false, "user", "bob", "pin", "12");
        ListActivity list = list();
        // A long press opens the option bar dialog with edit, delete and copy.
        row(list, R.id.rvDetailsMain, 0).performLongClick();
        click(dialog(), R.id.option_bar_edit_main);
        Activity edit = follow(list);

        type(edit, R.id.etTitle, "Bank2");
        // Only the value is retyped, so the row keeps its key "user".
        click(row(edit, R.id.rvDetailsSub, 0).findViewById(R.id.btnEditSubData));
        type(dialog(), R.id.txtValueDetailsSub, "alice");
        click(dialog(), R.id.btnSaveDialog);
        // Deleting row 1 ("pin") asks for confirmation in an AlertDialog first.
        click(row(edit, R.id.rvDetailsSub, 1).findViewById(R.id.btnDeleteSubData));
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        menu(edit, R.id.action_save_details);

        DetailsMain saved = db.getAllDetailsMain().get(0);
        assertEquals("Bank2", saved.getTitle());
        assertEquals(1, saved.getDetailsBuffer().size());
        assertEquals("alice", saved.getDetailsBuffer().get(0).getValue());
    }

    @Test
    public void deleteEntry() {
        entry("Bank", false, "user", "bob");
        entry("Mail", false, "pass", "x");
        ListActivity list = list();
        // Row 0 is "Bank", the first entry saved.
        row(list, R.id.rvDetailsMain, 0).performLongClick();
        click(dialog(), R.id.option_bar_delete_main);
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        assertEquals(1, rowCount(list, R.id.rvDetailsMain));
        assertEquals("Mail", db.getAllDetailsMain().get(0).getTitle());
        // Id 1 is taken to be Bank's, as the first entry in a fresh database; its rows are removed
        // with it.
        assertTrue(db.getAllDetailsSubByMain(1).isEmpty());
    }

    @Test
    public void copyEntry() {
        entry("Bank", false, "user", "bob", "pin", "12");
        ListActivity list = list();
        View row = row(list, R.id.rvDetailsMain, 0);
        // The long press is built from real touch events: ACTION_DOWN, then the clock moved on by
        // the long-press timeout so the pending long press fires, then ACTION_UP.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The long press must not also count as a tap, so no screen is started.
        assertNull(next(list));
        click(dialog(), R.id.option_bar_copy_main);

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy format: the title followed by ":-", a blank line, then one "key: value" line for
        // each row in stored order.
        assertEquals("Bank:-\n\nuser: bob\npin: 12", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied to clipboard", toast());
    }

    @Test
    public void shareEntry() {
        entry("Bank", false, "user", "bob");
        ListActivity list = list();
        // The share button on the row sends the text straight away, with no PIN or dialog.
        click(row(list, R.id.rvDetailsMain, 0).findViewById(R.id.btnShareDetailsMain));

        Intent send = next(list);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Same text format as copying.
        assertEquals("Bank:-\n\nuser: bob", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void changePin() throws Exception {
        setCredentials();
        ListActivity list = list();
        // Changing the PIN asks for the current PIN first.
        menu(list, R.id.action_change_pin_sec);
        enterPin("1234");
        Activity main = follow(list);

        // MainActivity opens in edit mode here, shown by its heading.
        assertEquals("Edit Details", text(main, R.id.tvHeading));
        ((PinEntryEditText) main.findViewById(R.id.main_pin_lo)).setText("5678");
        type(main, R.id.txtAns1, "new");
        click(main.findViewById(R.id.btnSubmit));

        assertEquals("new", CredentialManager.getAllSecAns(app)[0]);
        assertTrue(CredentialManager.isCorrectPin(app, "5678"));
        // The old PIN stops matching once the new one is saved.
        assertFalse(CredentialManager.isCorrectPin(app, "1234"));
    }

    @Test
    public void forgotPin() throws Exception {
        setCredentials();
        ListActivity list = list();
        menu(list, R.id.action_change_pin_sec);
        // The forgot link in the PIN dialog opens the recovery screen.
        click(dialog(), R.id.tvForgotPin);
        Activity forget = follow(list);

        // The screen shows the text of saved question 0.
        assertEquals("What is your favorite movie?", text(forget, R.id.tvQue1));
        type(forget, R.id.etAns1, " A ");
        type(forget, R.id.etAns2, "b");
        click(forget.findViewById(R.id.btnSubmitForgetPin));
        // With answer 3 still empty, submitting stops at the empty check.
        assertEquals("Answer cannot be empty.", toast());
        type(forget, R.id.etAns3, "wrong");
        click(forget.findViewById(R.id.btnSubmitForgetPin));
        // Answers 1 and 2 pass (" A" is trimmed and its case ignored to match "a"), so the toast
        // names the first wrong one, answer 3, and no screen starts.
        assertEquals("Incorrect Answer - 3", toast());
        assertNull(next(forget));

        type(forget, R.id.etAns3, "c");
        click(forget.findViewById(R.id.btnSubmitForgetPin));
        Activity main = follow(forget);
        assertEquals("Reset PIN", text(main, R.id.tvHeading));
        PinEntryEditText pin = main.findViewById(R.id.main_pin_lo);
        // Reset mode starts with the PIN boxes empty.
        assertEquals("", pin.getText());
        pin.setText("2468");
        click(main.findViewById(R.id.btnSubmit));
        assertEquals("2468", CredentialManager.getPin(app));
    }

    @Test
    public void backup() throws Exception {
        setCredentials();
        entry("Bank", false, "user", "bob");
        // Permissions are granted up front so the backup skips the permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListActivity list = list();
        menu(list, R.id.action_create_backup);
        enterPin("1234");

        // After the PIN, the folder chooser opens on external storage, and its neutral button is
        // New folder.
        press(alert(), AlertDialog.BUTTON_NEUTRAL);
        // The name field is the dialog's custom view, so it is found as the focused view inside
        // android.R.id.custom.
        AlertDialog name = alert();
        ((EditText) name.findViewById(android.R.id.custom).findFocus()).setText("Backups");
        press(name, AlertDialog.BUTTON_POSITIVE);
        // Creating "Backups" reopens the chooser on that folder, and its OK picks it as the place
        // for the backup.
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        File backup = new File(Environment.getExternalStorageDirectory(), "Backups/safe_data_keeper_backup.sdkdb");
        assertEquals("Backup created at: " + backup.getPath(), toast());
        // The backup is a byte-for-byte copy of the live database file "contactsManager".
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("contactsManager").toPath()),
                Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void restore() throws Exception {
        setCredentials();
        // The backup file holds only "Old". The live database is then changed to hold only "New",
        // so a working restore shows up as the title going back to "Old".
        entry("Old", false, "user", "bob");
        File folder = new File(Environment.getExternalStorageDirectory(), "Backups");
        folder.mkdirs();
        Files.copy(app.getDatabasePath("contactsManager").toPath(), new File(folder, "old.sdkdb").toPath());
        db.deleteDetailsMain(db.getAllDetailsMain().get(0));
        entry("New", false, "pin", "12");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ListActivity list = list();

        menu(list, R.id.action_restore_backup);
        enterPin("1234");
        // After the PIN, the first OK leads to a chooser. Pressing OK there hands back the open
        // folder instead of a file, and that is refused.
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Invalid file chosen.", toast());

        menu(list, R.id.action_restore_backup);
        enterPin("1234");
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        // Tapping "Backups/" opens it, and tapping the file hands its path over, so this chooser
        // lists files.
        choose("Backups/");
        choose("old.sdkdb");
        assertEquals("Data Restored.", toast());
        assertEquals(1, rowCount(list, R.id.rvDetailsMain));
        assertEquals("Old", ((TextView) row(list, R.id.rvDetailsMain, 0).findViewById(R.id.list_title)).getText());
    }

    private static void choose(String name) {
        // Finds the tapped item by its label in the latest alert; a missing label gives index -1.
        shadowOf(alert()).clickOnItem(Arrays.asList(shadowOf(alert()).getItems()).indexOf(name));
        idle();
    }

    @Test
    public void rateApp() {
        ListActivity list = list();
        menu(list, R.id.action_rate_us);
        assertEquals("market://details?id=com.drabenex.android.safedatakeeper", next(list).getDataString());

        // checkActivities(true) makes starting an activity that nothing can handle throw, and the
        // app turns that into a toast.
        shadowOf(app).checkActivities(true);
        menu(list, R.id.action_rate_us);
        assertEquals("There is some technical error. Kindly ignore.", toast());
    }

    @Test
    public void sensitiveRowsLockOnReturn() {
        setCredentials();
        ActivityController<AddDetailsActivity> controller =
                Robolectric.buildActivity(AddDetailsActivity.class, view(entry("Mail", true, "pass", "x"))).setup();
        // Pausing and then resuming acts like leaving the screen and coming back.
        controller.pause().resume();
        idle();

        View rows = controller.get().findViewById(R.id.rvDetailsSub);
        assertEquals(View.INVISIBLE, rows.getVisibility());
        // The PIN dialog shown on return has no visible cancel button, so only the PIN reveals the
        // rows again.
        assertEquals(View.INVISIBLE, dialog().findViewById(R.id.btnCancelPinDialog).getVisibility());
        enterPin("1234");
        assertEquals(View.VISIBLE, rows.getVisibility());
    }

    @Test
    public void firstUseGuideShowsEachHintOnce() {
        AddDetailsActivity add = start(AddDetailsActivity.class, null);
        for (String hint : new String[]{"This is the title", "If your data is sensitive", "You can add as many"}) {
            // Each hint appears after a delay, so the looper is moved on 500 ms. The hint's
            // sibling at index 1 is then clicked to dismiss it and bring up the next hint.
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            View shown = findText(add.getWindow().getDecorView(), hint);
            click(((ViewGroup) shown.getParent()).getChildAt(1));
        }
        assertNull(findText(add.getWindow().getDecorView(), "GOT IT"));

        // A second start of the screen shows no guide, so the record of having shown it outlives
        // the activity.
        AddDetailsActivity again = start(AddDetailsActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertNull(findText(again.getWindow().getDecorView(), "This is the title"));
    }

    private static View findText(View view, String start) {
        // Depth-first search that returns the first TextView whose text starts with the prefix, or
        // null when there is none.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), start);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void timeTickPostsNotificationAndWakesScreen() {
        start(MainActivity.class, null);
        // The tick must post a notification with this title and text and leave a wake lock held.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(978);
        assertEquals("Title", shadowOf(notification).getContentTitle());
        assertEquals("Incoming text", shadowOf(notification).getContentText());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        manager.cancelAll();
        // After cancelAll, a screen-on intent handed straight to MyReceiver must post nothing, so
        // the count stays 0.
        new MyReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void storagePermissionAnswer() {
        setCredentials();
        ListActivity list = list();
        menu(list, R.id.action_create_backup);
        enterPin("1234");
        // Without the permission, the backup first shows an explanation alert.
        assertEquals("We need permission(s)", shadowOf(alert()).getTitle());
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        // Accepting that alert requests write access.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);

        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // The result is fed straight to onRequestPermissionsResult. A denial gives a toast while
        // the rationale may still be shown, and shows an "Allow Permissions." dialog once it may
        // not.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], true);
        list.onRequestPermissionsResult(23, write, denied);
        assertEquals("Permission Denied.", toast());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], false);
        list.onRequestPermissionsResult(23, write, denied);
        assertEquals("Allow Permissions.", shadowOf(alert()).getTitle());
    }
}
