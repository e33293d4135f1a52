/*
 * Gathers static UI helpers for the app's screens: toasts, keyboard and focus control, clipboard
 * copy, plain-text sharing, a PIN entry dialog, warning and permission dialogs, and database
 * backup and restore. Backup runs from backupCalledFromUser through a directory chooser to a
 * byte-for-byte copy of the SQLite file. Restore runs from restoreCalledFromUser through a warning
 * dialog and a file chooser, copies the file the other way, and then reloads the hosting list
 * screen. The keyboard helpers find the Activity behind a Context with getActivity and change that
 * Activity's soft input mode, so they expect a Context that wraps an Activity.
 */
package utilities;

import Models.DetailsMain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenex.android.safedatakeeper.ForgetPinActivity;
import com.drabenex.android.safedatakeeper.ListActivity;
import com.drabenex.android.safedatakeeper.R;

import custom.DirectoryChooserDialog;
import custom.FileChooserDialog;
import custom.PinEntryEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AndroidUtilities {

    /**
     * Shows the message for the long toast duration and also prints it to standard output with a
     * ToastLong prefix; toastShort below does the same with the short duration.
     */
    public static void toastLong(Context context,String message){
        Toast.makeText(context,message, Toast.LENGTH_LONG).show();
        System.out.println("ToastLong:"+message);
    }

    public static void toastShort(Context context,String message){
        Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
        System.out.println("ToastShort:"+message);
    }


    /**
     * Gives the view focus. Only an EditText with a non-null context also gets its caret moved to
     * the end and the keyboard raised; other views, Spinner included, just get focus.
     */
    public static void requestFocus(final Context context, View editTxt) {
        editTxt.requestFocus();
        if (editTxt instanceof EditText && context != null) {
            final EditText et = (EditText) editTxt;
            // A selection at the text length puts the caret after the last character, e.g. index 4
            // for the text 1234, so typing appends.
            et.setSelection(et.getText().length());
            showKeyboard(context, editTxt);
        }
        if (editTxt instanceof Spinner) {

        }
    }

    /**
     * Moves focus to the nearest focusable view below v, as found by focusSearch, and routes it
     * through requestFocus so an EditText also gets its caret and keyboard.
     */
    private void focusNext(Context context, View v) {
        View next = v.focusSearch(View.FOCUS_DOWN);
        requestFocus(context, next);
    }


    /**
     * Walks the ContextWrapper chain. If the context is an Activity it returns it; otherwise it
     * unwraps the base context and tries again. A null context, or a context that is neither an
     * Activity nor a wrapper, yields null. An Application context, for example, wraps a base that
     * is not an Activity, so it ends in null.
     */
    public static Activity getActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return getActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    public static void copyToClipboard(Context context, String string){

        // Puts the text on the system clipboard as plain text under a fixed label, replacing what
        // was there, and confirms with a long toast.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("SafeDataKeeperData", string);
        clipboard.setPrimaryClip(clip);

        toastLong(context,"Copied to clipboard");
    }

    /**
     * Copies the record's printable text from StringUtilities.getPrintableContent, the same text
     * that the DetailsMain share overload sends.
     */
    public static void copyToClipboard(Context context, DetailsMain detailsMain){
        copyToClipboard(context,StringUtilities.getPrintableContent(detailsMain));
    }

    public static void shareWithDialog(Context context, String string){

        // Fires ACTION_SEND with the text as EXTRA_TEXT and type text/plain, so the system offers
        // the apps that accept shared text.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, string);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    public static void shareWithDialog(Context context, DetailsMain detailsMain){
        shareWithDialog(context,StringUtilities.getPrintableContent(detailsMain));
    }


    public static PinEntryDialogViews showEnterPinDialog(final Context context){
        return showEnterPinDialog(context,true);
    }

    /**
     * Builds and at once shows a full-width PIN dialog, then returns the holder of its four views.
     * The Continue button gets no listener here, so the caller attaches one through the returned
     * holder to act on the PIN. Cancel, the forgot-PIN link and dismissal are already wired. When
     * backPressAllowed is false, the back key cannot dismiss the dialog.
     */
    public static PinEntryDialogViews showEnterPinDialog(final Context context,boolean backPressAllowed){

        final PinEntryDialogViews pinDialogViewSet = new PinEntryDialogViews();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enter_pin);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Asks for the soft keyboard to be visible when the dialog window opens, so the PIN can be
        // typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        dialog.setCancelable(backPressAllowed);

        final Button btnContinue = dialog.findViewById(R.id.btnContinuePinDialog);
        final Button btnCancel = dialog.findViewById(R.id.btnCancelPinDialog);
        final TextView tvForgotPin = dialog.findViewById(R.id.tvForgotPin);

        final PinEntryEditText txtPin = dialog.findViewById(R.id.txtPinDialog);
        txtPin.getFocus();

        pinDialogViewSet.setBtnCancel(btnCancel);
        pinDialogViewSet.setBtnContinue(btnContinue);
        pinDialogViewSet.setTxtForgotPin(tvForgotPin);
        pinDialogViewSet.setTxtPin(txtPin);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Hides the keyboard with the Cancel button's window token; the dismiss listener
                // below also sets the Activity's hidden soft input mode.
                AndroidUtilities.hideKeyboard(context,view);
            }
        });

        tvForgotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ForgetPinActivity.class));
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A null view skips the InputMethodManager call, so only the host Activity's soft
                // input mode is switched to always hidden. This runs on every dismissal, whether
                // by Cancel or by back press.
                AndroidUtilities.hideKeyboard(context,null);
            }
        });

        return pinDialogViewSet;
    }

    /**
     * When a view is given, asks InputMethodManager to hide the keyboard for that view's window.
     * In every case it then sets the host Activity's soft input mode to always hidden, which needs
     * a context that getActivity resolves to an Activity.
     */
    public static void hideKeyboard(Context context, View view) {
        if(view!=null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view
                    .getWindowToken(), 0);
        }
        AndroidUtilities.getActivity(context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Requests the keyboard for the view with SHOW_IMPLICIT, then sets the host Activity's soft
     * input mode to always visible; like hideKeyboard, it needs a context that resolves to an
     * Activity.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        AndroidUtilities.getActivity(context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * Copies the database file byte for byte into outFilePath, overwriting any earlier backup with
     * the same name. A failure is printed and shown as a toast.
     */
    private static void createBackup(Context context, String outFilePath){

        // Get the path of our DB
        String inFileName = context.getDatabasePath("contactsManager").getPath();
        // Create the input file
        File dbFile = new File(inFileName);

        // The source is the file that DatabaseHelper opens under the same name, contactsManager.
        // The chosen directory gets a slash and the fixed backup file name appended, so choosing
        // /x/Backups writes the file directly inside Backups.
        String outFileName = outFilePath+"/safe_data_keeper_backup.sdkdb";

        // Both streams are closed on failure too
        try (// Open the db as the input stream
             FileInputStream fis = new FileInputStream(dbFile);
             // Open the output file
             OutputStream output = new FileOutputStream(outFileName)) {

            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop, and each pass writes only the
            // bytes actually read; a 2500-byte file, for example, is written as 1024, 1024 and 452
            // bytes.
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            // Close the streams
            output.flush();
            output.close();
            fis.close();

            // Reached only when the whole copy finished; an IOException while opening, reading or
            // writing jumps to the failure toast instead.
            toastLong(context,"Backup created at: "+outFileName);

        } catch (IOException e) {
            toastLong(context,"Backup failed.");
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the live database file with the chosen file's bytes, without checking its
     * contents. A file that cannot be opened and a failed copy each produce a toast.
     */
    private static void restoreDatabase(Context context,String srcFileName){

        // FileInputStream also throws FileNotFoundException for a directory, so choosing a folder
        // shows "Invalid file chosen."
        // Both streams are closed on failure too
        try (// Open the backup file as the input stream
             FileInputStream fis = new FileInputStream(srcFileName);
             // Open the output file
             OutputStream output = new FileOutputStream(context.getDatabasePath("contactsManager").getPath())) {

            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            // Close the streams
            output.flush();
            output.close();
            fis.close();

            // Only the file is replaced here; the on-screen list is refreshed by the chooser
            // callback in chooseFileAndRestore.
            toastShort(context,"Data Restored.");

        } catch (FileNotFoundException e) {
            toastShort(context,"Invalid file chosen.");
            e.printStackTrace();
        } catch (IOException e) {
            toastShort(context,"Restore failed.");
            e.printStackTrace();
        }
    }

    /**
     * Opens a directory chooser with folder creation turned on; the directory the user confirms is
     * handed to createBackup.
     */
    private static void chooseDirectoryAndCreateBackup(final Context context){
        final boolean m_newFolderEnabled = true;

        DirectoryChooserDialog directoryChooserDialog =
                new DirectoryChooserDialog(context,
                        new DirectoryChooserDialog.ChosenDirectoryListener()
                        {
                            @Override
                            public void onChosenDir(String chosenDir)
                            {
                                createBackup(context,chosenDir);
                            }
                        });
        // Toggle new folder button enabling
        directoryChooserDialog.setNewFolderEnabled(m_newFolderEnabled);
        // Load directory chooser dialog starting from the default directory.
        // The registered callback will be called upon final directory selection.
        directoryChooserDialog.chooseDirectory("");

    }

    private static void chooseFileAndRestore(final Context context){
        final boolean m_newFolderEnabled = true;

        FileChooserDialog fileChooserDialog =
                new FileChooserDialog(context,
                        new FileChooserDialog.ChosenDirectoryListener()
                        {
                            @Override
                            public void onChosenDir(String chosenDir)
                            {
                                // loadData runs after every restore attempt, whether
                                // restoreDatabase succeeded or only showed an error toast. The
                                // cast needs a context that resolves to a ListActivity.
                                restoreDatabase(context,chosenDir);
                                ((ListActivity)getActivity(context)).loadData();
                            }
                        });
        // Toggle new folder button enabling
        fileChooserDialog.setNewFolderEnabled(m_newFolderEnabled);
        // Load file chooser dialog starting from the default directory.
        // The registered callback will be called upon final file selection.
        fileChooserDialog.chooseDirectory("");

    }

    /**
     * Entry point for a backup the user asks for; it goes straight to the directory chooser with
     * no confirmation step.
     */
    public static void backupCalledFromUser(Context context){
        chooseDirectoryAndCreateBackup(context);
    }

    /**
     * Entry point for a restore the user asks for. A warning dialog comes first: only YES leads on
     * to the file chooser, and NO just closes the dialog.
     */
    public static void restoreCalledFromUser(final Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                context, R.style.AlertDialogStyle));
        builder.setTitle("Warnings");
        builder.setMessage("1. Current data will be replaced by your backup data.\n" +
                "2. Selecting invalid/corrupt file can highly affect your current and older data. " +
                "Must choose valid file.\n\n" +
                "Do you wish to continue?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseFileAndRestore(context);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        // getButton returns the buttons only after show() has created them, so these calls must
        // stay after show().
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
    }

    /**
     * Only informs the user: it asks them to grant storage permission in the system settings. Both
     * buttons just dismiss, and no settings screen is opened.
     */
    public static void showPermissionInfoDialogNeverShowInfo(final Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                context, R.style.AlertDialogStyle));
        builder.setTitle("Allow Permissions.");
        builder.setMessage("You have disabled the permission popup. " +
                "For data backup/restore, Application must have Write Storage permission, " +
                "please go to App Permission settings in your device's setting menu and allow permission.");
        builder.setPositiveButton("OK, Got it.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
    }

    /**
     * Explains why storage permission is needed. Both YES and NO only dismiss the dialog; no
     * permission is requested here.
     */
    public static void showPermissionImportance(final Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                context, R.style.AlertDialogStyle));
        builder.setTitle("Why we need permission.");
        builder.setMessage("For data backup/restore, Application must have Write Storage permission, " +
                "denying permission will disable backup/restore feature. So kindly allow the permission on next popup.");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
    }
}
