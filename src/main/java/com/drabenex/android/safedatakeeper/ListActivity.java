/*
 * Shows the saved detail entries in a list and offers menu actions to add an entry, change the
 * PIN, back up or restore data, and open the store page. Every onStart reloads the list from the
 * database through loadData, so entries added in another screen appear on return. The PIN change,
 * backup and restore actions each first show a PIN entry dialog and act only when
 * CredentialManager accepts the typed PIN. Backup and restore must also pass the storage
 * permission check; otherwise a permission request flow starts and that click does nothing more.
 */
package com.drabenex.android.safedatakeeper;

import Models.DetailsMain;

import adapters.DetailsMainAdapter;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import security.CredentialManager;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import utilities.AndroidUtilities;
import utilities.DatabaseHelper;
import utilities.PinEntryDialogViews;

public class ListActivity extends AppCompatActivity {

    private Context context;
    private Bundle bundleAnimation;
    private DetailsMainAdapter mDetailsMainAdapter;
    private RecyclerView rvDetailsMain;
    private List<DetailsMain> detailsMainList = new ArrayList<>();
    /**
     * Built from the activity at field initialisation, then replaced in initVariables during
     * onCreate by a helper built from the same activity.
     */
    private DatabaseHelper db = new DatabaseHelper(this);
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare
     * against it.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * Action view of the add menu item, set in onCreateOptionsMenu and used as the showcase
     * target.
     */
    private View btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        initViews();
        initVariables();
    }

    private void initViews() {
        context = this;

        rvDetailsMain = findViewById(R.id.rvDetailsMain);

        // Built once and reused for every startActivity call from this screen that takes an
        // animation bundle.
        bundleAnimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.trans_left_in, R.anim.trans_left_out).toBundle();
    }

    private void initVariables() {
        db = new DatabaseHelper(context);
    }

    private void showGuide() {
        final ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        // btnAdd is the view being highlighted, so it must already have been set by
        // onCreateOptionsMenu when this runs.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "ADD_DETAIL");

        sequence.setConfig(config);

        sequence.addSequenceItem(btnAdd,
                "This is the title of your data you want to add.", "GOT IT");

        sequence.start();
    }

    /**
     * Replaces the list with the current database contents and attaches a fresh adapter and layout
     * manager on each call, rather than updating the existing adapter.
     */
    public void loadData() {
        detailsMainList = db.getAllDetailsMain();

        mDetailsMainAdapter = new DetailsMainAdapter(this, detailsMainList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvDetailsMain.setLayoutManager(mLayoutManager);
        rvDetailsMain.setItemAnimator(new DefaultItemAnimator());
        rvDetailsMain.setAdapter(mDetailsMainAdapter);
        mDetailsMainAdapter.notifyDataSetChanged();
        rvDetailsMain.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_list, menu);

        btnAdd = menu.findItem(R.id.action_add_details_main).getActionView();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_add_details_main) {

            // Returns true right away, so the add action does not reach the super call at the end.
            startActivity(new Intent(ListActivity.this, AddDetailsActivity.class), bundleAnimation);
            return true;

        } else if (id == R.id.action_change_pin_sec) {

            // The PIN change, backup and restore actions share this pattern: the action runs
            // inside the continue listener, not here, so nothing happens until a PIN is typed and
            // accepted.
            final PinEntryDialogViews pinDialogViews = AndroidUtilities
                    .showEnterPinDialog(context);
            pinDialogViews.getBtnContinue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (CredentialManager.isCorrectPin(context, pinDialogViews.getTxtPin().getText())) {

                        // Presses the dialog's cancel button in code so the dialog goes through
                        // its own cancel handling before the next screen opens.
                        pinDialogViews.getBtnCancel().performClick();

                        Intent intent = new Intent(context, MainActivity.class);
                        // Tells MainActivity to show its form for editing instead of forwarding
                        // straight back to this list.
                        intent.putExtra("coming_from", "change_pin");
                        startActivity(intent, bundleAnimation);
                    }
                }
            });
        }

        // Each remaining action is tested in its own if, and all of them fall through to the super
        // call at the end instead of returning true.
        if (id == R.id.action_create_backup) {

            final PinEntryDialogViews pinDialogViews = AndroidUtilities
                    .showEnterPinDialog(context);
            pinDialogViews.getBtnContinue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (CredentialManager.isCorrectPin(context, pinDialogViews.getTxtPin().getText())) {

                        pinDialogViews.getBtnCancel().performClick();

                        // When the permission is missing, handlePermissions starts the request and
                        // returns false, so the user has to pick backup again after granting it.
                        if (handlePermissions())
                            AndroidUtilities.backupCalledFromUser(context);
                    }
                }
            });

        }

        if (id == R.id.action_restore_backup) {

            final PinEntryDialogViews pinDialogViews = AndroidUtilities
                    .showEnterPinDialog(context);
            pinDialogViews.getBtnContinue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (CredentialManager.isCorrectPin(context, pinDialogViews.getTxtPin().getText())) {

                        pinDialogViews.getBtnCancel().performClick();

                        if (handlePermissions())
                            AndroidUtilities.restoreCalledFromUser(context);
                    }
                }
            });

        }

        if (id == R.id.action_rate_us) {
            try {
                // Opening a market URI throws when no installed app can handle it; that case is
                // caught and shown as a toast.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.drabenex.android.safedatakeeper")));
            } catch (Exception e) {
                AndroidUtilities.toastLong(context, "There is some technical error. Kindly ignore.");
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        loadData();
    }

    /**
     * Reads the "_data" column of the first row the resolver returns for the URI; returns null
     * when the query gives no cursor, and getColumnIndexOrThrow throws if that column is absent.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result = null;
        String[] proj = {"_data"};

        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);

        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    /**
     * handlePermissions uses this result to decide whether backup or restore may run.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission

    private void requestStoragePermission() {

        // Explains the need before the system prompt; Continue starts the system request with
        // STORAGE_PERMISSION_CODE, while Cancel only closes the dialog and leaves backup and
        // restore blocked.
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogStyle));
        builder.setTitle("We need permission(s)");
        builder.setMessage("For data backup/restore, Application must have Write Storage permission, " +
                "denying permission will disable backup/restore feature. So kindly allow the permission on next popup.");
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Request permission

                if (ActivityCompat.shouldShowRequestPermissionRationale(ListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                }

                // The user's choice comes back through onRequestPermissionsResult.
                ActivityCompat.requestPermissions(ListActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_PERMISSION_CODE);

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();

        alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);

    }

    //This method will be called when the user will tap on allow or deny

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Handles each requested permission on its own; a granted permission produces no message
        // and does not rerun the backup or restore that asked for it.
        for (String permission : permissions) {
            //Checking if the user is rejected just once
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                //showing a toast that the permission was denied
                AndroidUtilities.toastShort(context, "Permission Denied.");

            } else {
                // A false rationale with the permission still not granted means the system will no
                // longer prompt, so the info dialog is shown instead of the toast.
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    //Showing the show dialog
                    AndroidUtilities.showPermissionInfoDialogNeverShowInfo(context);
                }
            }
        }
    }

    /**
     * Returns true only when storage access is already granted; otherwise it starts the
     * explanation dialog and returns false straight away, without waiting for the user's answer.
     */
    private boolean handlePermissions() {

        if (isReadStorageAllowed()) {
            return true;
        } else {
            //If the app has not the permission then asking for the permission
            requestStoragePermission();
            return false;
        }

    }
}
