/*
 * Covers the checks and edge cases that the user tasks rest on. These are database create, update
 * and delete of entries with their rows, PIN and answer checking, and the PIN input widget. They
 * also include the order of checks on first launch and the add screen's required fields. Last come
 * what Back does in each of AddDetailsActivity's modes, the rows shown after cancelling an edit,
 * and a list row rebound after a delete. Each test seeds through the AppTest helpers and asserts
 * on stored data, toasts or view state.
 */
package com.drabenex.android.safedatakeeper;

import Models.DetailsMain;
import Models.DetailsSub;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import custom.PinEntryEditText;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import security.CredentialManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
public class RulesTest extends AppTest {

    @Test
    public void databaseKeepsEachEntryWithItsRows() {
        // Two entries that share the key "user" set up the distinct-key check further down.
        DetailsMain bank = entry("Bank", true, "user", "bob", "pin", "12");
        DetailsMain mail = entry("Mail", false, "user", "amy", "Alias", "x");
        assertEquals("Bank", bank.getTitle());
        assertTrue(bank.isSensitiveData());
        assertEquals(2, bank.getDetailsBuffer().size());

        DetailsSub row = new DetailsSub();
        row.setKey("code");
        row.setValue("7");
        bank.setTitle("Bank2");
        bank.setSensitiveData(false);
        // An update replaces the whole row list, so Bank's two rows become the one "code" row.
        bank.setDetailsBuffer(Arrays.asList(row));
        db.updateDetailsMain(bank);
        DetailsMain updated = db.getDetailsMainById(bank.getId());
        assertEquals("Bank2", updated.getTitle());
        assertFalse(updated.isSensitiveData());
        assertEquals(1, updated.getDetailsBuffer().size());
        assertEquals("code", updated.getDetailsBuffer().get(0).getKey());

        // Keys from all entries, each listed once and in alphabetical order here, then "Others"
        // last. "user" appears in both entries but once in the list, and "pin" is gone with the
        // replaced rows.
        assertEquals(Arrays.asList("Alias", "code", "user", "Others"), db.getAllKeyFromDetailsSub());

        // Deleting an entry removes only its own rows; Mail keeps both of its rows.
        db.deleteDetailsMain(updated);
        assertNull(db.getDetailsMainById(bank.getId()));
        assertTrue(db.getAllDetailsSubByMain(bank.getId()).isEmpty());
        assertEquals(2, db.getAllDetailsSubByMain(mail.getId()).size());
    }

    @Test
    public void pinAndAnswerChecks() {
        // With no PIN stored, the check fails, shows a toast and starts MainActivity so that a PIN
        // can be set.
        assertFalse(CredentialManager.isCorrectPin(app, "1234"));
        assertEquals("Pin not set", toast());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        setCredentials();
        assertFalse(CredentialManager.isCorrectPin(app, "4321"));
        assertEquals("Incorrect pin.", toast());
        assertTrue(CredentialManager.isCorrectPin(app, "1234"));

        ShadowToast.reset();
        // Two answers are wrong but only one toast appears, naming the first wrong answer.
        assertFalse(CredentialManager.areAnsweresCorrect(app, new String[]{"x", "y", "c"}));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Incorrect Answer - 1", toast());
        // Answers are compared after trimming and without regard to case.
        assertTrue(CredentialManager.areAnsweresCorrect(app, new String[]{" A", "B ", "c"}));
    }

    @Test
    public void pinBoxesReadOnlyAWholePin() {
        PinEntryEditText pin = start(MainActivity.class, null).findViewById(R.id.main_pin_lo);
        pin.setText("1234");
        ((EditText) pin.findViewById(R.id.txtPin3)).setText("");
        // Clearing one box empties the whole value, and validate refuses it with a toast.
        assertEquals("", pin.getText());
        assertFalse(pin.validate());
        assertEquals("Please type 4 digit pin", toast());

        pin.setText("1234");
        // A 5-digit or 3-digit value is not spread over the boxes; both leave the widget empty.
        pin.setText("12345");
        assertEquals("", pin.getText());
        pin.setText("987");
        assertEquals("", pin.getText());
    }

    @Test
    public void firstLaunchChecksInOrderAndSavesNothingUntilValid() {
        MainActivity main = start(MainActivity.class, null);
        // Submitting with nothing filled in stops at the PIN check first.
        click(main.findViewById(R.id.btnSubmit));
        assertEquals("Please type 4 digit pin", toast());

        ((PinEntryEditText) main.findViewById(R.id.main_pin_lo)).setText("1234");
        ((Spinner) main.findViewById(R.id.spinnerQue2)).setSelection(0);
        // Question 2 is set to 0, the same as question 1, and answer 2 is left empty; the missing
        // answer is reported before the repeated question.
        type(main, R.id.txtAns1, "a");
        type(main, R.id.txtAns3, "c");
        click(main.findViewById(R.id.btnSubmit));
        assertEquals("Enter security answer-2", toast());

        type(main, R.id.txtAns2, "b");
        click(main.findViewById(R.id.btnSubmit));
        assertEquals("All questions must be different.", toast());
        ((Spinner) main.findViewById(R.id.spinnerQue2)).setSelection(2);
        // Selection 2 equals question 3's default, so the questions still clash.
        click(main.findViewById(R.id.btnSubmit));
        assertEquals("All questions must be different.", toast());
        // Nothing is saved while any check fails, and no screen is started.
        assertFalse(CredentialManager.isPinSet(app));
        assertFalse(CredentialManager.isSecQueSet(app));
        assertNull(next(main));
    }

    @Test
    public void addScreenChecksTitleRowsAndKey() {
        AddDetailsActivity add = start(AddDetailsActivity.class, null);
        // The title is checked first.
        menu(add, R.id.action_save_details);
        assertEquals("Please enter a title.", toast());

        type(add, R.id.etTitle, "Bank");
        menu(add, R.id.action_save_details);
        assertEquals("Please add at least one detail.", toast());
        // Saving with no rows also opens the add-row dialog.
        assertNotNull(dialog().findViewById(R.id.spinnerTextDetailsSub));

        type(dialog(), R.id.txtValueDetailsSub, "bob");
        click(dialog(), R.id.btnSaveDialog);
        // A row without a key name is refused, so nothing is added or saved.
        assertEquals("Please enter attribute name.", toast());
        assertEquals(0, rowCount(add, R.id.rvDetailsSub));
        assertTrue(db.getAllDetailsMain().isEmpty());
    }

    @Test
    public void modeAndLeavingWithoutSaving() {
        // The edit flag without a record still gives an editable, empty screen, and Back leaves it
        // at once.
        Intent editWithoutRecord = new Intent(app, AddDetailsActivity.class).putExtra("comingFromEditCLick", true);
        AddDetailsActivity add = start(AddDetailsActivity.class, editWithoutRecord);
        assertTrue(add.findViewById(R.id.etTitle).isEnabled());
        add.onBackPressed();
        assertTrue(add.isFinishing());

        add = start(AddDetailsActivity.class, null);
        type(add, R.id.etTitle, "Bank");
        // With a title typed but not saved, Back asks first with "Data not saved", and the
        // positive button leaves.
        add.onBackPressed();
        assertFalse(add.isFinishing());
        assertEquals("Data not saved", shadowOf(alert()).getTitle());
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());

        DetailsMain bank = entry("Bank", false, "user", "bob");
        AddDetailsActivity view = start(AddDetailsActivity.class, view(bank));
        // Back leaves at once in view mode but not in edit mode.
        view.onBackPressed();
        assertTrue(view.isFinishing());

        AddDetailsActivity edit = start(AddDetailsActivity.class, view(bank).putExtra("comingFromEditCLick", true));
        edit.onBackPressed();
        assertFalse(edit.isFinishing());
    }

    @Test
    public void cancelAfterASavedEditShowsTheStoredRows() {
        // The sequence is edit, save, edit again, then cancel.
        AddDetailsActivity add = start(AddDetailsActivity.class, view(entry("Bank", false, "user", "bob", "pass", "old")));
        menu(add, R.id.action_edit_sublist);
        type(add, R.id.etTitle, "Bank2");
        menu(add, R.id.action_save_details);
        menu(add, R.id.action_edit_sublist);
        menu(add, R.id.action_cancel_edit);

        // Both stored rows are shown again, and the copied text carries the saved title "Bank2".
        assertEquals(2, rowCount(add, R.id.rvDetailsSub));
        menu(add, R.id.action_copy_sublist);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Bank2:-\n\nuser: bob\npass: old", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void reboundSensitiveRowShowsTheLock() {
        entry("Plain", false, "user", "bob");
        entry("Secret", true, "pass", "x");
        ListActivity list = start(ListActivity.class, null);
        // Deleting "Plain" moves "Secret" up to row 0.
        row(list, R.id.rvDetailsMain, 0).performLongClick();
        click(dialog(), R.id.option_bar_delete_main);
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        // The rebound row must show the lock drawable for the sensitive entry.
        ImageButton picture = row(list, R.id.rvDetailsMain, 0).findViewById(R.id.imgSensitivity);
        assertEquals(R.drawable.icon_lock, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
