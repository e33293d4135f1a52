/*
 * Gives the Robolectric tests a shared set of steps for driving the app as a user would. start and
 * follow launch screens from Intents; menu, click and press act on views; dialog and alert fetch
 * the dialog shown last; entry and setCredentials seed stored data. Most actions end with idle(),
 * which runs the main looper's queued work so a click's effects can be seen before the next step.
 * app and db are made for each test instance from the application Robolectric prepares for that
 * test.
 */
package com.drabenex.android.safedatakeeper;

import Models.DetailsMain;
import Models.DetailsSub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import custom.PinEntryEditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import security.CredentialManager;

import utilities.DatabaseHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the app's own screens are started and driven as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A fresh instance for each test, so the database and preferences written through it do not
     * carry over between tests.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final DatabaseHelper db = new DatabaseHelper(app);

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** PIN 1234, questions 0, 1, 2 with answers a, b, c. */
    protected void setCredentials() {
        CredentialManager.setNewPassword(app, "1234");
        CredentialManager.setSecurityQuestion(app, new int[]{0, 1, 2}, new String[]{"a", "b", "c"});
    }

    /** Saves an entry with rows given as key, value, key, value... */
    protected DetailsMain entry(String title, boolean sensitive, String... keyValues) {
        List<DetailsSub> rows = new ArrayList<>();
        // Arguments are read in pairs, so an odd count throws at keyValues[i + 1]; for example
        // ("user", "bob", "pin", "12") gives two rows in that order.
        for (int i = 0; i < keyValues.length; i += 2) {
            DetailsSub row = new DetailsSub();
            row.setKey(keyValues[i]);
            row.setValue(keyValues[i + 1]);
            rows.add(row);
        }
        // Id 0 marks a new record. The entry is read back through the id that createDetailsMain
        // returns, so callers get the stored copy with its ids assigned.
        DetailsMain detailsMain = new DetailsMain(0, title, rows);
        detailsMain.setSensitiveData(sensitive);
        return db.getDetailsMainById(db.createDetailsMain(detailsMain));
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume, then idle() runs whatever
        // it posted while starting.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** Starts the screen that the given one started last, as Android would. */
    protected static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so calling next() before
        // follow() leaves follow a later intent or none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /**
     * This is the newest dialog in the whole test, not one tied to an activity, so each step must
     * act right after the dialog it means has opened.
     */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /**
     * button is one of the AlertDialog.BUTTON_ constants.
     */
    protected static void press(AlertDialog alert, int button) {
        click(alert.getButton(button));
    }

    /**
     * Unlike click, typing does not idle the looper; the text is read when a later click or menu
     * action uses it.
     */
    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the PIN into the PIN dialog showing last and presses Continue. */
    protected static void enterPin(String pin) {
        // Acts on the latest dialog, so the PIN dialog must be the one opened last.
        Dialog pinDialog = dialog();
        ((PinEntryEditText) pinDialog.findViewById(R.id.txtPinDialog)).setText(pin);
        click(pinDialog, R.id.btnContinuePinDialog);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static View row(Activity activity, int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        // Idles first so the list has laid out its rows; findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, and the call on itemView then throws.
        idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rowCount(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Opens a stored entry on the add/view screen the way the list does, with the record carried
     * serialized under "details_main".
     */
    protected static Intent view(DetailsMain detailsMain) {
        return new Intent(RuntimeEnvironment.getApplication(), AddDetailsActivity.class)
                .putExtra("details_main", detailsMain);
    }
}
