/*
 * A compound view that pairs three question spinners with three answer fields, used to set or
 * check security questions. When built from XML, init inflates the child views, registers
 * selection listeners and gives all three spinners one shared adapter over
 * SecurityQuestions.questions, so a spinner position is the question id. Callers may then prefill
 * it with setQueAnsFromSaved, run validate, and read getQuestionId and getAnswers, whose index
 * order matches what CredentialManager stores under queId0..2 and ans0..2.
 */
package custom;

import adapters.SpinnerAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.drabenex.android.safedatakeeper.R;

import security.CredentialManager;

import utilities.AndroidUtilities;
import utilities.SecurityQuestions;
import utilities.StringUtilities;

/**
 * Custom view for selecting security questions.
 */

public class SecurityQuestionLayout extends ConstraintLayout {


    //attributes
    private Spinner spinnerQue2;
    private Spinner spinnerQue3;
    private Spinner spinnerQue1;
    private EditText txtAns1;
    private EditText txtAns2;
    private EditText txtAns3;
    /**
     * Kept for inflation, toasts and focus requests, and cast to Activity when the adapter is
     * built, so the view must be created with an Activity context.
     */
    private Context context;
    private View rootView;


    //Constructor
    public SecurityQuestionLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The XML constructor is the one that runs init, which inflates the layout and fills the child
     * fields.
     */
    public SecurityQuestionLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init(context);
    }

    //custom methods
    //initialization
    private void init(Context context) {
        // Views must be found before the adapters are attached, because loadSecurityQuestions
        // calls setAdapter on the spinners that initViews looks up.
        initViews();
        loadSecurityQuestions();
    }

    private void initViews() {
        rootView = inflate(context, R.layout.security_que, this);
        txtAns1 = rootView.findViewById(R.id.txtAns1);
        txtAns2 = rootView.findViewById(R.id.txtAns2);
        txtAns3 = rootView.findViewById(R.id.txtAns3);
        spinnerQue2 = rootView.findViewById(R.id.spinnerQue2);
        spinnerQue3 = rootView.findViewById(R.id.spinnerQue3);
        spinnerQue1 = rootView.findViewById(R.id.spinnerQue1);

        // Listeners are registered before any adapter exists; setting the adapter or a selection
        // later will still fire them.
        setListeners();

    }

    private void loadSecurityQuestions() {
        // One adapter instance backs all three spinners, so every spinner lists the same questions
        // in the same order and the positions can be compared directly.
        SpinnerAdapter adapter = new SpinnerAdapter((Activity) context, SecurityQuestions.questions);
        spinnerQue2.setAdapter(adapter);
        spinnerQue3.setAdapter(adapter);
        spinnerQue1.setAdapter(adapter);
    }

    //set listeners for ques
    private void setListeners() {

        spinnerQue1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking a question moves focus to its answer field and puts the caret after any
                // existing text, so the user can type the answer straight away.
                txtAns1.requestFocus();
                txtAns1.setSelection(txtAns1.getText().length());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerQue2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                txtAns2.requestFocus();
                txtAns2.setSelection(txtAns2.getText().length());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerQue3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                txtAns3.requestFocus();
                txtAns3.setSelection(txtAns3.getText().length());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    //validate input
    public boolean validate() {
        boolean valid = false;

        // Checks run in a fixed order: answers 1 to 3 must be non-empty, then every pair of
        // spinner positions must differ. The first failure shows a toast, focuses the offending
        // view and returns false.
        if (StringUtilities.isEmpty(txtAns1.getText().toString())) {
            AndroidUtilities.toastLong(context, "Enter security answer-1");
            AndroidUtilities.requestFocus(context, txtAns1);
            return valid;
        } else if (StringUtilities.isEmpty(txtAns2.getText().toString())) {
            AndroidUtilities.toastLong(context, "Enter security answer-2");
            AndroidUtilities.requestFocus(context, txtAns2);
            return valid;
        } else if (StringUtilities.isEmpty(txtAns3.getText().toString())) {
            AndroidUtilities.toastLong(context, "Enter security answer-3");
            AndroidUtilities.requestFocus(context, txtAns3);
            return valid;
        } else if (spinnerQue1.getSelectedItemPosition() == spinnerQue2.getSelectedItemPosition()) {
            AndroidUtilities.toastLong(context, "All questions must be different.");
            AndroidUtilities.requestFocus(context, spinnerQue2);
            return valid;
        } else if (spinnerQue1.getSelectedItemPosition() == spinnerQue3.getSelectedItemPosition()) {
            AndroidUtilities.toastLong(context, "All questions must be different.");
            AndroidUtilities.requestFocus(context, spinnerQue3);
            return valid;
        } else if ((spinnerQue2.getSelectedItemPosition() == spinnerQue3.getSelectedItemPosition())) {
            AndroidUtilities.toastLong(context, "All questions must be different.");
            AndroidUtilities.requestFocus(context, spinnerQue3);
            return valid;
        } else {
            valid = true;
        }


        return valid;
    }


    //get number of selected question
    public int[] getQuestionId() {
        // Returns positions in the order 1, 2, 3; these are the ids that
        // CredentialManager.setSecurityQuestion stores and getAllSecQue hands back.
        return new int[]{spinnerQue1.getSelectedItemPosition(), spinnerQue2.getSelectedItemPosition(), spinnerQue3.getSelectedItemPosition()};
    }

    //get answers
    public String[] getAnswers() {
        return new String[]{txtAns1.getText().toString(), txtAns2.getText().toString(), txtAns3.getText().toString()};
    }


    //set saved security query and answers.
    public void setQueAnsFromSaved() {
        // isSecQueSet is true only when all three stored ids differ from -1, so getAllSecQue
        // returns real positions here.
        if (CredentialManager.isSecQueSet(context)) {
            int[] queArray = CredentialManager.getAllSecQue(context);
            String[] ansArray = CredentialManager.getAllSecAns(context);

            spinnerQue1.setSelection(queArray[0]);
            spinnerQue2.setSelection(queArray[1]);
            spinnerQue3.setSelection(queArray[2]);

            txtAns1.setText(ansArray[0]);
            txtAns2.setText(ansArray[1]);
            txtAns3.setText(ansArray[2]);
        } else {
            // With nothing saved, the spinners default to three different questions, so the
            // distinctness checks in validate pass without the user changing them.
            spinnerQue1.setSelection(0);
            spinnerQue2.setSelection(1);
            spinnerQue3.setSelection(2);
        }
    }


    //set enabled for all sub views
    @Override
    public void setEnabled(boolean enabled) {
        // The flag is applied to each spinner and answer field individually.
        spinnerQue1.setEnabled(enabled);
        spinnerQue2.setEnabled(enabled);
        spinnerQue3.setEnabled(enabled);
        txtAns1.setEnabled(enabled);
        txtAns2.setEnabled(enabled);
        txtAns3.setEnabled(enabled);
    }


    /**
     * Registers the selection listeners again, replacing the ones set during initialization.
     */
    public void setFocusListener() {
        setListeners();
    }
}
