/*
 * Four-box PIN input built from a layout of four EditTexts and a visibility button, inflated only
 * by the AttributeSet constructor. One shared key listener makes each keystroke replace a box's
 * content and move focus onward, hiding the keyboard after the fourth box. The isVisible flag
 * decides whether characters are masked, and the button flips it together with its tint. Callers
 * read and write the PIN as a single four-character string through getText and setText, and
 * validate reports incomplete input with a toast.
 */
package custom;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.android.safedatakeeper.R;

import utilities.AndroidUtilities;
import utilities.StringUtilities;

public class PinEntryEditText extends LinearLayout
{
    private Context context;

    private View rootView;
    private EditText txtPin1;
    private EditText txtPin2;
    private EditText txtPin3;
    private EditText txtPin4;
    private ImageButton btnVisibility;

    /**
     * Starts false, so init masks the boxes and the first click reveals them.
     */
    private boolean isVisible = false;

    public PinEntryEditText(Context context) {
        super(context);
        this.context = context;
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    //region INITIALIZE
    private void init()
    {
        rootView = inflate(context, R.layout.pin_entry, this);

        txtPin1 = rootView.findViewById(R.id.txtPin1);
        txtPin2 = rootView.findViewById(R.id.txtPin2);
        txtPin3 = rootView.findViewById(R.id.txtPin3);
        txtPin4 = rootView.findViewById(R.id.txtPin4);

        btnVisibility = rootView.findViewById(R.id.btnVisibility);

        setCurrentVisibility();

        btnVisibility.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int tintColor = ContextCompat.getColor(context, R.color.colorAccent);

                if(isVisible) {
                    btnVisibility.setColorFilter(null);
                    makePinInvisible();
                }
                else {

                    btnVisibility.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                    makePinVisible();
                }

                // Flipped after the branch, so the branch tests the state before the click: when
                // visible, the tint is cleared and the boxes are masked again.
                isVisible = !isVisible;
            }
        });

        // One listener instance serves all four boxes and tells them apart by the view passed to
        // onKey.
        MyKeyListener keyListener = new MyKeyListener();
        txtPin1.setOnKeyListener(keyListener);
        txtPin2.setOnKeyListener(keyListener);
        txtPin3.setOnKeyListener(keyListener);
        txtPin4.setOnKeyListener(keyListener);
    }

    private void setCurrentVisibility() {
        if (isVisible)
            makePinVisible();
        else
            makePinInvisible();
    }

    private void makePinVisible() {
        // A null transformation shows typed characters as they are, while the password
        // transformation below shows a dot for each one.
        txtPin1.setTransformationMethod(null);
        txtPin2.setTransformationMethod(null);
        txtPin3.setTransformationMethod(null);
        txtPin4.setTransformationMethod(null);
    }

    private void makePinInvisible() {
        txtPin1.setTransformationMethod(new PasswordTransformationMethod());
        txtPin2.setTransformationMethod(new PasswordTransformationMethod());
        txtPin3.setTransformationMethod(new PasswordTransformationMethod());
        txtPin4.setTransformationMethod(new PasswordTransformationMethod());
    }
    //endregion

    private void focusNext(View view) {
        // The next box is whatever a downward focus search finds, so the move order follows the
        // layout's focus arrangement, not the field order here.
        View nextView = view.focusSearch(FOCUS_DOWN);
        AndroidUtilities.requestFocus(context, nextView);
    }

    private class MyKeyListener implements OnKeyListener
    {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
        {
            TextView textView = (TextView) view;

            // Clearing on key down, before the EditText handles the key, leaves each box holding
            // only the newest character; typing 7 into a box holding 3 leaves 7.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                if (!StringUtilities.isEmpty(textView.getText().toString()))
                    textView.setText("");

            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                // Delete keeps focus where it is; any other key moves focus on after release, or
                // on the fourth box hides the keyboard instead.
                if (keyCode != KeyEvent.KEYCODE_DEL) {
                    if (textView != txtPin4)
                        focusNext(textView);
                    else {
                        InputMethodManager imm= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                    }
                }
            }

            // Returning false lets the EditText still process the key, which is what inserts the
            // typed character after the clear above.
            return false;
        }
    }

    public boolean isFilled() {
        // True only when all four boxes hold text; the chain stops at the first empty box.
        boolean isFilled = true;

        if (StringUtilities.isEmpty(txtPin1.getText().toString()))
            isFilled = false;
        else  if (StringUtilities.isEmpty(txtPin2.getText().toString()))
            isFilled = false;
        else if (StringUtilities.isEmpty(txtPin3.getText().toString()))
            isFilled = false;
        else if (StringUtilities.isEmpty(txtPin4.getText().toString()))
            isFilled = false;

        return isFilled;
    }

    public String getText() {
        String pin = "";

        // Partial input yields an empty string: boxes holding 1, 2, 3 and nothing give "" rather
        // than "123".
        if (isFilled())
            pin = txtPin1.getText().toString() + txtPin2.getText().toString() +
                    txtPin3.getText().toString() + txtPin4.getText().toString();

        return pin;
    }

    public void setText(String pin) {
        // Any pin not exactly four characters long, such as "123" or "12345", clears all boxes
        // rather than filling some.
        if (StringUtilities.isEmpty(pin) || pin.length() != 4) {
            txtPin1.setText("");
            txtPin2.setText("");
            txtPin3.setText("");
            txtPin4.setText("");
        }
        else {
            txtPin1.setText("" + pin.charAt(0));
            txtPin2.setText("" + pin.charAt(1));
            txtPin3.setText("" + pin.charAt(2));
            txtPin4.setText("" + pin.charAt(3));
        }
    }

    public boolean validate() {
        boolean isValid = true;

        // getText returns "" whenever any box is empty, so this catches every incomplete PIN and
        // sends focus back to the first box.
        if (StringUtilities.isEmpty(getText())) {
            isValid = false;
            AndroidUtilities.toastLong(context, "Please type 4 digit pin");
            AndroidUtilities.requestFocus(context, txtPin1);
        }

        return isValid;
    }

    public void getFocus() {
        AndroidUtilities.requestFocus(context, txtPin1);
    }
}
