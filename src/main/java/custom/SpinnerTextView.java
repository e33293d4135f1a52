/*
 * A compound view for choosing or typing a key name, backed by a spinner and an edit text.
 * Whichever control is visible, the chosen key always ends up in txtKey, and getKey, validate and
 * setKey read or write that field. When spinner_on is set, the spinner is filled from
 * DatabaseHelper.getAllKeyFromDetailsSub and its selection listener copies the picked entry into
 * the text field, or clears the field for an entry named "others". setKey temporarily detaches
 * that listener so that setting the selection does not overwrite the text.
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

import java.util.ArrayList;
import java.util.List;

import utilities.AndroidUtilities;
import utilities.DatabaseHelper;
import utilities.StringUtilities;

/**
 * Custom view for key selection and entry.
 * Shows a spinner of saved keys when spinner_on is set, otherwise an edit text to enter the key.
 */

public class SpinnerTextView extends ConstraintLayout {

    //attributes
    private View rootView;
    private EditText txtKey;
    private Context context;
    private Spinner spinnerKeyList;
    /**
     * Chooses between spinner mode and plain text entry; init reads it once when the layout is
     * built.
     */
    private boolean spinner_on = false;
    /**
     * Holds the same list the spinner adapter shows, so a spinner position can index into it.
     */
    private List<String> keyList = new ArrayList<>();
    private DatabaseHelper db;


    //Constructor
    public SpinnerTextView(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * The XML constructor runs init; the single-argument constructor only stores the context.
     */
    public SpinnerTextView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init();
    }

    //Custom methods
    private void init() {
        rootView = inflate(context, R.layout.custom_spinner_textview, this);
        txtKey = rootView.findViewById(R.id.txtKeyCustom);
        spinnerKeyList = rootView.findViewById(R.id.spinnerKeyCustom);

        db = new DatabaseHelper(context);

        // The listener is attached before the list is loaded, so the selection made when the
        // adapter is set also fills txtKey.
        setListeners();

        if (spinner_on) {
            loadKeyList();
        } else {
            // In text mode, the spinner is removed from the layout and the field starts empty.
            spinnerKeyList.setVisibility(View.GONE);
            txtKey.setVisibility(VISIBLE);
            txtKey.setText("");
        }

        //focus on edit text
        AndroidUtilities.requestFocus(context, txtKey);
    }

    private void loadKeyList() {
        keyList = db.getAllKeyFromDetailsSub();
        Activity activity = AndroidUtilities.getActivity(context);
        SpinnerAdapter adapter = new SpinnerAdapter(activity, keyList);
        spinnerKeyList.setAdapter(adapter);


        // With a single entry there is nothing to choose from, so the text field is shown instead
        // of the spinner.
        if (keyList.size() == 1) {
            spinnerKeyList.setVisibility(GONE);
            txtKey.setVisibility(VISIBLE);
        } else {
            spinnerKeyList.setVisibility(View.VISIBLE);
            txtKey.setVisibility(GONE);
        }

    }

    private void setListeners() {
        spinnerKeyList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes keyList, which matches the adapter order. An entry named
                // "others" (case ignored) clears and shows the field for free entry; any other
                // entry is copied into the hidden field so getKey still returns it.
                String value = keyList.get(spinnerKeyList.getSelectedItemPosition());
                if (value.equalsIgnoreCase("others")) {
                    txtKey.setVisibility(View.VISIBLE);
                    txtKey.setText("");
                } else {
                    txtKey.setVisibility(GONE);
                    txtKey.setText(keyList.get(spinnerKeyList.getSelectedItemPosition()));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    public boolean validate() {
        boolean result = true;

        if (StringUtilities.isEmpty(txtKey.getText().toString())) {
            AndroidUtilities.toastLong(context, "Please enter attribute name.");
            result = false;
        }

        return result;
    }

    //get key
    public String getKey() {
        // Returns an empty string when the field is empty; validate has then already shown a
        // toast.
        return validate() ? txtKey.getText().toString() : "";
    }

    //request focus on key
    public void requestFocusOnKey() {
        AndroidUtilities.requestFocus(context, txtKey);
    }

    //setting the key
    public void setKey(String key) {

        if (spinner_on) {
            //setting value and visibilty for spinner
            AdapterView.OnItemSelectedListener tempListener = spinnerKeyList.getOnItemSelectedListener();
            // The listener is removed so that the setSelection calls below do not trigger
            // onItemSelected, which would overwrite or clear txtKey; it is restored at the end.
            spinnerKeyList.setOnItemSelectedListener(null);

            if (keyList.contains(key)) {
                spinnerKeyList.setSelection(keyList.indexOf(key));
                spinnerKeyList.setVisibility(VISIBLE);
                txtKey.setVisibility(GONE);
                txtKey.setText(key);
            } else {
                // A key not found in the list selects the last entry and shows the edit text
                // holding the given key; passing false for animate changes the selection without
                // the selection animation.
                spinnerKeyList.setSelection(keyList.size() - 1, false);
                txtKey.setText(key);
                txtKey.setVisibility(VISIBLE);
            }

            AndroidUtilities.toastLong(context, key);
            txtKey.setText(key);

            spinnerKeyList.setOnItemSelectedListener(tempListener);
        } else {

            //setting value and visibility for edit text
            txtKey.setVisibility(View.VISIBLE);
            // In text mode, the spinner stays hidden and the key is written directly into the
            // visible field.
            txtKey.setText(key);
            spinnerKeyList.setVisibility(View.GONE);
        }

    }


}
