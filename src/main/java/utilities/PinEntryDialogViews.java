/*
 * Plain holder for the four views of the PIN dialog. AndroidUtilities.showEnterPinDialog fills it
 * and returns it to the caller, which reads the PIN and adds its own Continue handling through it.
 * Each field stays null until its setter runs.
 */
package utilities;

import android.widget.Button;
import android.widget.TextView;

import custom.PinEntryEditText;

public class PinEntryDialogViews {

    private Button btnCancel;
    private Button btnContinue;
    private PinEntryEditText txtPin;
    private TextView txtForgotPin;

    public Button getBtnCancel() {
        return btnCancel;
    }

    public void setBtnCancel(Button btnCancel) {
        this.btnCancel = btnCancel;
    }

    public Button getBtnContinue() {
        return btnContinue;
    }

    public void setBtnContinue(Button btnContinue) {
        this.btnContinue = btnContinue;
    }

    public PinEntryEditText getTxtPin() {
        return txtPin;
    }

    public void setTxtPin(PinEntryEditText txtPin) {
        this.txtPin = txtPin;
    }

    public TextView getTxtForgotPin() {
        return txtForgotPin;
    }

    public void setTxtForgotPin(TextView txtForgotPin) {
        this.txtForgotPin = txtForgotPin;
    }
}
