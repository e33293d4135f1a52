/*
 * Compound view for PIN entry: it inflates a layout holding a PinEntryEditText, cancel and
 * continue buttons and a forgot-PIN label into itself, looks up those children, underlines the
 * label and asks the input method service to toggle the soft keyboard. Only the constructor taking
 * an AttributeSet runs this setup; the context-only constructor just stores the context.
 */
package custom;

import android.content.Context;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.drabenex.android.safedatakeeper.R;

public class PinEntryDialog extends ConstraintLayout {

    private Context context;

    private View rootView;
    private PinEntryEditText txtPin;
    private Button btnCancel;
    private Button btnContinue;
    private TextView tvForgotPin;

    public PinEntryDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PinEntryDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    //region INITIALIZE
    private void init() {
        // Inflating with this as root attaches the layout's children to this view, so the
        // findViewById lookups below search them.
        rootView = inflate(context, R.layout.dialog_enter_pin, this);

        txtPin = rootView.findViewById(R.id.txtPinDialog);
        btnCancel = rootView.findViewById(R.id.btnCancelPinDialog);
        btnContinue = rootView.findViewById(R.id.btnContinuePinDialog);
        tvForgotPin = rootView.findViewById(R.id.tvForgotPin);

        setListeners();

        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInputFromWindow(rootView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    private void setListeners() {
        tvForgotPin.setPaintFlags(tvForgotPin.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
    }

    //endregion

}
