package com.drabenex.android.safedatakeeper;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import security.CredentialManager;

import utilities.AndroidUtilities;
import utilities.SecurityQuestions;
import utilities.StringUtilities;

/**
 * Lets the user answer the three stored security questions. If all are correct, it opens
 * MainActivity with coming_from set to "forgot_pin".
 */
public class ForgetPinActivity extends AppCompatActivity {

    private Context context;

    //text views to hold the questions
    private TextView tvQue1, tvQue2, tvQue3;

    //edit texts to collect answers
    private EditText etAns1, etAns2, etAns3;

    //array which holds the question indexes
    private int[] queArray = new int[3];

    //array which holds the correct answers of the above mentioned question indexes
    private String[] ansArray = new String[3];

    private Button btnSubmit;

    //animation bundle to animate when loading new activity
    private Bundle bundleAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pin);

        context = this;

        actionBarSetup();

        initViews();

        loadSecurityQuestions();

    }

    //initiate all views
    private void initViews() {

        tvQue1 = findViewById(R.id.tvQue1);
        tvQue2 = findViewById(R.id.tvQue2);
        tvQue3 = findViewById(R.id.tvQue3);

        etAns1 = findViewById(R.id.etAns1);
        etAns2 = findViewById(R.id.etAns2);
        etAns3 = findViewById(R.id.etAns3);

        btnSubmit = findViewById(R.id.btnSubmitForgetPin);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonSubmitClicked();
            }
        });

        //load animation to a bundle
        bundleAnimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.trans_left_in, R.anim.trans_left_out).toBundle();

    }

    //load the question corresponding to indexes collected
    private void loadSecurityQuestions() {

        // When no questions are set, only a toast is shown and the screen stays open with the
        // layout's default texts.
        if (CredentialManager.isSecQueSet(context)) {

            //load the saved question indexes
            queArray = CredentialManager.getAllSecQue(context);

            //load the saved answers
            ansArray = CredentialManager.getAllSecAns(context);

            //load the questions corresponding to the questions indexes
            tvQue1.setText(SecurityQuestions.questions.get(queArray[0]));
            // Each stored index must lie within SecurityQuestions.questions.
            tvQue2.setText(SecurityQuestions.questions.get(queArray[1]));
            tvQue3.setText(SecurityQuestions.questions.get(queArray[2]));

        }
        else
        {
            AndroidUtilities.toastLong(context,"Security Questions are not set.");
        }
    }

    /**
     * CredentialManager checks the entered answers against the stored ones. Wrong answers produce
     * no message and the screen stays as it is.
     */
    private void onButtonSubmitClicked() {

        //check whether all fields are entered and not empty
        if (validate()) {

            //extract entered answers to an array
            String[] inputAnsArray = new String[]{etAns1.getText().toString(), etAns2.getText().toString(), etAns3.getText().toString()};

            //check whether answers entered are correct
            if (CredentialManager.areAnsweresCorrect(context, inputAnsArray)) {

                //if correct, go to main activity
                Intent intent = new Intent(context, MainActivity.class);
                //pass over a value to main activity
                intent.putExtra("coming_from","forgot_pin");
                // This activity is not finished here, so going back from MainActivity returns to
                // it.
                startActivity(intent, bundleAnimation);
            }
        }
    }

    //method to check whether all fields are not empty
    private boolean validate() {

        // Fields are checked in order. Only the first empty one gets a toast and focus.
        boolean isValid = false;

        if (StringUtilities.isEmpty(etAns1.getText().toString())) {
            AndroidUtilities.toastShort(context, "Answer cannot be empty.");
            AndroidUtilities.requestFocus(context, etAns1);
        } else if (StringUtilities.isEmpty(etAns2.getText().toString())) {
            AndroidUtilities.toastShort(context, "Answer cannot be empty.");
            AndroidUtilities.requestFocus(context, etAns2);
        } else if (StringUtilities.isEmpty(etAns3.getText().toString())) {
            AndroidUtilities.toastShort(context, "Answer cannot be empty.");
            AndroidUtilities.requestFocus(context, etAns3);
        } else {
            isValid = true;
        }

        return isValid;
    }

    private void actionBarSetup() {

        ActionBar action = getSupportActionBar();
        action.setDisplayHomeAsUpEnabled(true);
        action.setHomeButtonEnabled(true);
        action.setTitle("");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isBackPressed = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            isBackPressed = true;
        }
        // Home is consumed here; every other item goes to the superclass.
        return isBackPressed || super.onOptionsItemSelected(item);
    }
}
