/*
 * Screen for creating, viewing and editing one record: a title, a sensitive-data flag and a list
 * of key/value detail rows. activityMode (0 new, 1 view, 2 edit) is chosen from the launching
 * intent and then drives which widgets are enabled, which menu is inflated and whether leaving
 * asks for confirmation. onCreate must call initViews before actionBarSetup, because the action
 * bar reference is only fetched there. Rows live in one shared list that every adapter is built
 * on. Saving writes through DatabaseHelper and reloads the record. The static
 * SavedObjects.isEditMode flag is set per mode before the adapter is rebuilt.
 */
package com.drabenex.android.safedatakeeper;

import Models.DetailsMain;
import Models.DetailsSub;

import adapters.DetailsSubAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import custom.SpinnerTextView;

import java.util.ArrayList;
import java.util.List;

import security.CredentialManager;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import utilities.AndroidUtilities;
import utilities.DatabaseHelper;
import utilities.PinEntryDialogViews;
import utilities.SavedObjects;
import utilities.StringUtilities;

public class AddDetailsActivity extends AppCompatActivity {

    private Context context;

    private EditText txtTitle;

    private ImageButton btnAddDetailSub;
    private RecyclerView rvDetailsSub;
    /**
     * Same list instance for the whole activity; it is refilled with clear/addAll rather than
     * replaced, so each adapter built on it sees every change.
     */
    private List<DetailsSub> detailsSubList = new ArrayList<DetailsSub>();
    private DetailsSubAdapter subAdapter;
    /**
     * Null only in new-data mode until the first save; after that it holds the record as read back
     * from the database.
     */
    private DetailsMain details_main_current;
    private DatabaseHelper db = new DatabaseHelper(this);

    private ActionBar action;
    private Menu menu_main;
    /**
     * Holds 0, 1 or 2 as set by decideActivityMode and later by the save, edit and cancel-edit
     * menu actions.
     */
    private short activityMode;

    private CheckBox cbSensitiveData;
    /**
     * Set in onPause so the first onResume after onCreate does not ask for the PIN, but returning
     * from the background does.
     */
    private boolean isFromResume=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_details);

        // The intent must be read before the mode is decided, since the mode depends on whether a
        // record was passed.
        scanIntentDetails();
        //each activityMode directs the behavior of this activity
        //activityMode = 0 for new data , = 1 for Normal , = 2 for Edit
        decideActivityMode();
        //initialize views
        initViews();
        //setup the action bar
        actionBarSetup();
        //load data to text fields
        loadDataToFields();

        setListeners();
        setViewsAsPerMode();

        showGuide();
    }

    private void scanIntentDetails() {
        details_main_current = (DetailsMain) getIntent().getSerializableExtra("details_main");
    }

    /**
     * Example: an intent carrying a record and comingFromEditCLick=true gives mode 2; the same
     * record without that extra gives 1; no record gives 0 whatever the flag.
     */
    private void decideActivityMode() {

        if (details_main_current == null) {
            activityMode = 0;
        } else if (getIntent().getBooleanExtra("comingFromEditCLick", false)) {
            activityMode = 2;
        } else {
            activityMode = 1;
        }
    }

    private void actionBarSetup() {
        action.setDisplayHomeAsUpEnabled(true);
        action.setHomeButtonEnabled(true);
        action.setTitle("Fill up data");
    }

    private void initViews() {
        context = this;

        txtTitle = findViewById(R.id.etTitle);

        AndroidUtilities.hideKeyboard(context, txtTitle);

        btnAddDetailSub = findViewById(R.id.btnAddDetailSub);
        btnAddDetailSub.setColorFilter(ContextCompat.getColor(context, R.color.colorMainDark2x), PorterDuff.Mode.SRC_ATOP);

        rvDetailsSub = findViewById(R.id.rvDetailsSub);

        action = getSupportActionBar();
        cbSensitiveData=findViewById(R.id.cbSensitiveData);
    }

    /**
     * Copies the passed record's rows into the shared list, then attaches the first adapter;
     * setViewsAsPerMode later replaces it.
     */
    private void loadDataToFields() {

        if(details_main_current!=null) {
            detailsSubList.clear();
            detailsSubList.addAll(details_main_current.getDetailsBuffer());
        }

        SavedObjects.isEditMode = false;
        subAdapter = new DetailsSubAdapter(context, detailsSubList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvDetailsSub.setLayoutManager(mLayoutManager);
        rvDetailsSub.setItemAnimator(new DefaultItemAnimator());
        rvDetailsSub.setAdapter(subAdapter);
        subAdapter.notifyDataSetChanged();
    }

    private void setListeners() {
        btnAddDetailSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailsDialog();
            }
        });

    }


    /**
     * Shows an untitled, full-width dialog for one new key/value row; the soft keyboard is
     * requested visible so typing can start at once.
     */
    private void openDetailsDialog() {

        final Dialog dialog = new Dialog(AddDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_details_sub);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.show();

        final SpinnerTextView spinnerTextView = dialog.findViewById(R.id.spinnerTextDetailsSub);
        final EditText txtValue = dialog.findViewById(R.id.txtValueDetailsSub);

        spinnerTextView.requestFocusOnKey();

        Button btnCancelDialog = dialog.findViewById(R.id.btnCancelDialog);
        Button btnSaveDialog = dialog.findViewById(R.id.btnSaveDialog);


        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                AndroidUtilities.hideKeyboard(context, v);
            }
        });

        btnSaveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A row is added only when the key picker validates and the value is non-empty;
                // otherwise the tap does nothing and the dialog stays open without a message.
                if (spinnerTextView.validate() && !StringUtilities.isEmpty(txtValue.getText().toString())) {

                    DetailsSub detailsSub = new DetailsSub();
                    detailsSub.setKey(spinnerTextView.getKey());
                    detailsSub.setValue(txtValue.getText().toString());

                    // The row is appended to the shared list, so it is part of what the save
                    // action writes even before a save.
                    detailsSubList.add(detailsSub);

                    subAdapter = new DetailsSubAdapter(context, detailsSubList);
                    rvDetailsSub.setAdapter(subAdapter);
                    subAdapter.notifyDataSetChanged();
                    rvDetailsSub.invalidate();
                    dialog.cancel();
                    AndroidUtilities.hideKeyboard(context, v);

                }


            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Runs for both cancel and save paths, as both call cancel, which also dismisses
                // the dialog.
                AndroidUtilities.hideKeyboard(context, null);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Kept so setViewsAsPerMode can clear and re-inflate the menu when the mode changes.
        menu_main = menu;

        switch (activityMode) {
            case 0:
                inflater.inflate(R.menu.menu_sub_list_new_data, menu);
                break;
            case 1:
                inflater.inflate(R.menu.menu_sub_list_existing_normal, menu);
                break;
            case 2:
                inflater.inflate(R.menu.menu_sub_list_existing_edit, menu);
                break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // These ifs are independent, and every non-home item still reaches super at the end.
        if (id == R.id.action_copy_sublist) {
            AndroidUtilities.copyToClipboard(context, details_main_current);
        }

        if(id==R.id.action_share_sublist){
            AndroidUtilities.shareWithDialog(context,details_main_current);
        }

        if (id == R.id.action_save_details) {

            if (validate()) {

                // A fresh record is built from the fields; its buffer is the shared list itself.
                DetailsMain dm = new DetailsMain();
                dm.setTitle(txtTitle.getText().toString());
                dm.setSensitiveData(cbSensitiveData.isChecked());
                dm.setDetailsBuffer(detailsSubList);

                if (activityMode == 0) {
                    // The new row id is used to read the full record back, so details_main_current
                    // is non-null from here on and later saves take the update path.
                    long details_main_id = db.createDetailsMain(dm);
                    details_main_current = db.getDetailsMainById(details_main_id);
                } else {
                    dm.setId(details_main_current.getId());
                    db.updateDetailsMain(dm);
                    // Read back like mode 0, so the stored record keeps its own copy of the rows.
                    details_main_current = db.getDetailsMainById(dm.getId());
                }

                //switch back to normal
                activityMode = 1;
                AndroidUtilities.toastLong(this, "Data Saved Successfully.");
                // Mode is 1 here, so fields become read-only and are refilled from the reloaded
                // record.
                setViewsAsPerMode();

            }


        }


        if (id == R.id.action_edit_sublist) {
            activityMode = 2;
            setViewsAsPerMode();
        }
        // Discards unsaved row changes by refilling the shared list from the last saved record;
        // the mode-1 refresh then restores its title and flag.
        if (id == R.id.action_cancel_edit) {
            activityMode = 1;
            detailsSubList.clear();
            detailsSubList.addAll(details_main_current.getDetailsBuffer());
            setViewsAsPerMode();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Confirms before leaving in edit mode always, and in new-data mode only if a title or at
        // least one row was entered; example: mode 0 with an empty title and 2 rows shows the
        // dialog, while mode 1 goes straight back.
        if (activityMode == 2 || (activityMode == 0 && (!StringUtilities.isEmpty(txtTitle.getText().toString()) || detailsSubList.size() > 0))) {
            //show dialog
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    new ContextThemeWrapper(context, R.style.AlertDialogStyle));

            alertDialogBuilder.setTitle("Data not saved");
            alertDialogBuilder.setMessage("Are you sure want to leave without saving current data?");
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    superBackPressed();
                }
            });


            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);

        } else {
            superBackPressed();
        }
    }

    /**
     * Wraps super.onBackPressed so the dialog's Yes handler can leave without re-running the
     * unsaved-data check, and applies the slide-out animation.
     */
    private void superBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    private void setViewsAsPerMode() {

        // Cleared first so only modes 0 and 2 leave the flag true.
        SavedObjects.isEditMode = false;

        switch (activityMode) {
            case 0:
                SavedObjects.isEditMode = true;
                txtTitle.setEnabled(true);
                cbSensitiveData.setEnabled(true);
                btnAddDetailSub.setVisibility(View.VISIBLE);
                // New-data mode starts with an empty title and the sensitive box ticked by
                // default.
                txtTitle.setText("");
                cbSensitiveData.setChecked(true);
                action.setTitle("Fill up data");
                //showKeyBoardandFocusField
                AndroidUtilities.showKeyboard(context, txtTitle);
                break;
            case 1:
                txtTitle.setEnabled(false);
                cbSensitiveData.setEnabled(false);
                btnAddDetailSub.setVisibility(View.INVISIBLE);
                txtTitle.setText(details_main_current.getTitle());
                cbSensitiveData.setChecked(details_main_current.isSensitiveData());

                action.setTitle("");

                AndroidUtilities.hideKeyboard(context, txtTitle);

                break;
            case 2:
                SavedObjects.isEditMode = true;
                cbSensitiveData.setEnabled(true);
                txtTitle.setEnabled(true);
                btnAddDetailSub.setVisibility(View.VISIBLE);
                txtTitle.setText(details_main_current.getTitle());
                cbSensitiveData.setChecked(details_main_current.isSensitiveData());
                action.setTitle("Edit");

                AndroidUtilities.hideKeyboard(context, txtTitle);
                break;
        }

        // Null until onCreateOptionsMenu has run, so the first call from onCreate skips the menu
        // refresh.
        if (menu_main != null) {
            menu_main.clear();
            onCreateOptionsMenu(menu_main);
        }

        // A new adapter is built after the mode and flag change, so the list is redrawn for the
        // current mode.
        subAdapter = new DetailsSubAdapter(context, detailsSubList);
        rvDetailsSub.setAdapter(subAdapter);
        subAdapter.notifyDataSetChanged();
        // Puts the cursor after the last character of the title.
        txtTitle.setSelection(txtTitle.getText().length());
    }


    /**
     * Checks title first, then rows; the first failure shows a toast and moves the user to the
     * field to fix, and false is returned.
     */
    private boolean validate() {

        boolean returnValue = false;

        if (StringUtilities.isEmpty(txtTitle.getText().toString())) {
            AndroidUtilities.toastLong(this, "Please enter a title.");
            AndroidUtilities.requestFocus(this, txtTitle);
        } else if (detailsSubList.size() < 1) {
            AndroidUtilities.toastLong(this, "Please add at least one detail.");
            // Opens the add-row dialog through the button's own click listener.
            btnAddDetailSub.performClick();
        } else {
            returnValue = true;
        }

        return returnValue;
    }

    private void showGuide() {

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        // The sequence id lets the showcase library remember that this guide was already shown.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "ADD_DETAIL");

        sequence.setConfig(config);

        sequence.addSequenceItem(txtTitle,
                "This is the title of your data you want to add."
                , "GOT IT");


        sequence.addSequenceItem(
                cbSensitiveData,"If your data is sensitive(Like Passwords, Credit card details), then tick this mark, otherwise un-tick this.\nLater, your sensitive data will be opened only after entering your Pin."
                , "GOT IT");


        sequence.addSequenceItem(
                btnAddDetailSub, "You can add as many numbers of details as you want by tapping up this button.",
                "GOT IT, CONTINUE");



        sequence.start();

    }

    @Override
    public void onPause() {
        super.onPause();
        isFromResume=true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The PIN is asked only after a pause, when there is at least one row and the sensitive
        // box is ticked; the list is hidden until the PIN matches.
        if (isFromResume && detailsSubList.size() > 0 && cbSensitiveData.isChecked()) {

            rvDetailsSub.setVisibility(View.INVISIBLE);
            final PinEntryDialogViews pinDialogViews = AndroidUtilities.showEnterPinDialog(context, false);
            pinDialogViews.getBtnContinue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A wrong PIN leaves the dialog open and the list hidden; a correct one shows
                    // the list and runs the cancel button's click handling.
                    if (CredentialManager.isCorrectPin(context, pinDialogViews.getTxtPin().getText())) {
                        rvDetailsSub.setVisibility(View.VISIBLE);
                        pinDialogViews.getBtnCancel().performClick();
                    }

                }
            });
            // The cancel button is hidden, so the only on-screen way forward is entering the
            // correct PIN.
            pinDialogViews.getBtnCancel().setVisibility(View.INVISIBLE);

        }

        // Reset so later onResume calls ask again only after another onPause.
        isFromResume=false;
    }
}
