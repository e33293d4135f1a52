/*
 * Lets the user set or edit the PIN and security question answers, then opens ListActivity. The
 * "coming_from" extra picks the mode: "forgot_pin" clears the PIN field and disables the question
 * layout, "change_pin" keeps the prefilled form for editing, and any other value, including none,
 * forwards straight to ListActivity and finishes once a PIN is stored. Submitting validates the
 * PIN, then the question layout, and saves both through CredentialManager only when both pass.
 */
package com.drabenex.android.safedatakeeper;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import custom.PinEntryEditText;
import custom.SecurityQuestionLayout;

import security.CredentialManager;

import utilities.AndroidUtilities;
import utilities.MyReceiver;
import utilities.StringUtilities;

public class MainActivity extends Activity {

    private Context context;
    private PinEntryEditText etPin;
    private SecurityQuestionLayout loSecQue;
    private Button btnSubmit;
    private TextView tvHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;
        // Time ticks reach only receivers registered in code.
        getApplicationContext().registerReceiver(new MyReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));

        // Views must be bound before loadData fills them, and loadData must run before
        // redirectToMainView so that "forgot_pin" clears a PIN that was just prefilled.
        initViews();
        loadData();
        setListeners();
        redirectToMainView();

        findViewById(R.id.viewFocus).requestFocus();
        AndroidUtilities.hideKeyboard(context, null);
    }

    private void loadData() {
        if (CredentialManager.isPinSet(context)) {
            // Prefilling with the stored PIN is what lets the "change_pin" mode show the current
            // value for editing.
            etPin.setText(CredentialManager.getPin(context));
        }
        loSecQue.setQueAnsFromSaved();
    }

    private void initViews() {
        btnSubmit = findViewById(R.id.btnSubmit);
        etPin = findViewById(R.id.main_pin_lo);
        loSecQue = findViewById(R.id.main_sec_que_lo);
        tvHeader = findViewById(R.id.tvHeading);
    }

    private void setListeners() {

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (performValidations()) {
                    // Saves the PIN, then the chosen question id with its answers, before the list
                    // opens.
                    CredentialManager.setNewPassword(context, etPin.getText());
                    CredentialManager.setSecurityQuestion(context, loSecQue.getQuestionId(),
                            loSecQue.getAnswers());

                    Bundle bundleAnimation = ActivityOptions.makeCustomAnimation(getApplicationContext(),
                            R.anim.trans_left_in, R.anim.trans_left_out).toBundle();
                    // This activity is not finished here, so Back from the list returns to this
                    // form.
                    startActivity(new Intent(context, ListActivity.class), bundleAnimation);
                }
            }
        });
    }

    private void redirectToMainView() {

        String comingFrom = getIntent().getStringExtra("coming_from");

        // Treating a missing extra as an empty string lets the equals checks below run without a
        // null check.
        if (comingFrom == null)
            comingFrom = "";

        if (comingFrom.equals("forgot_pin")) {

            etPin.setText("");
            // In "forgot_pin" mode only a new PIN is entered; the question layout cannot be
            // changed.
            loSecQue.setEnabled(false);
            tvHeader.setText("Reset PIN");

        } else if (comingFrom.equals("change_pin")) {

            tvHeader.setText("Edit Details");
        } else {

            if (StringUtilities.isEmpty(comingFrom)) {

            }

            // This activity is finished, so Back from the list cannot return to the saved PIN.
            if (CredentialManager.isPinSet(this)) {
                startActivity(new Intent(MainActivity.this, ListActivity.class));
                finish();
            }
        }

    }

    /**
     * Stops at the first failure, so the question layout is not validated while the PIN is
     * invalid.
     */
    private boolean performValidations() {

        if (!etPin.validate())
            return false;

        return loSecQue.validate();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the list, so focus goes back to the neutral
        // view and the keyboard stays hidden each time.
        etPin.getFocus();
        findViewById(R.id.viewFocus).requestFocus();
        AndroidUtilities.hideKeyboard(context, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the right-slide pair to mirror the left slide used when opening the list.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
