/*
 * Shows the key and value rows of one entry, with edit and delete buttons that appear only while
 * SavedObjects.isEditMode is true. The flag is read at bind time, so a change of mode takes effect
 * only after the rows are bound again. Delete asks for confirmation, then removes the row through
 * DatabaseHelper and from the list. Edit opens a dialog filled from the row and, on a valid save,
 * replaces the list item at the same position; that path changes only the list, with db not
 * called.
 */
package adapters;

import Models.DetailsSub;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.android.safedatakeeper.R;

import custom.SpinnerTextView;

import java.util.List;

import utilities.AndroidUtilities;
import utilities.DatabaseHelper;
import utilities.SavedObjects;
import utilities.StringUtilities;

public class DetailsSubAdapter extends RecyclerView.Adapter<DetailsSubAdapter.MyViewHolder> {

    private List<DetailsSub> detailsSubList;
    private Context context;
    /**
     * Created once per adapter and used for every delete.
     */
    private DatabaseHelper db;

    public DetailsSubAdapter(Context context, List<DetailsSub> detailsSubList) {
        this.detailsSubList = detailsSubList;
        this.context = context;
        db = new DatabaseHelper(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sublist_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DetailsSub detailsSub = detailsSubList.get(position);
        holder.key.setText(detailsSub.getKey());
        holder.value.setText(detailsSub.getValue());
        // Visibility is set in both branches because recycled holders keep the previous row's
        // state; INVISIBLE keeps the buttons' space in the layout.
        if (SavedObjects.isEditMode){
            holder.btnEditSub.setVisibility(View.VISIBLE);
            holder.btnDeleteSub.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.btnEditSub.setVisibility(View.INVISIBLE);
            holder.btnDeleteSub.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return detailsSubList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView key, value;
        public ImageButton btnEditSub, btnDeleteSub;
        public View currView;

        public MyViewHolder(View view) {
            super(view);
            currView = view;
            key = view.findViewById(R.id.txtKeySubList);
            value = view.findViewById(R.id.txtValueSubList);
            btnEditSub = view.findViewById(R.id.btnEditSubData);
            btnDeleteSub = view.findViewById(R.id.btnDeleteSubData);
            setListeners();
        }

        private void setListeners() {
            btnDeleteSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnDeleteClicked();
                }
            });
            btnEditSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnEditSubClicked();
                }
            });
        }

        private void btnDeleteClicked(){
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogStyle));

            builder.setTitle("Delete Entry");
            // The message uses the key text currently shown in the row.
            builder.setMessage("Are you sure want to delete \"" + key.getText() + "\"?");
            builder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Read when YES is pressed, so the item removed from the database and
                            // from the list is the row's current one.
                            int position = getAdapterPosition();
                            db.deleteDetailsSub(detailsSubList.get(position));
                            detailsSubList.remove(position);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });

            builder.setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
        }

        private void btnEditSubClicked(){
            openDetailsDialog();
        }

        private void openDetailsDialog() {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dialog_add_details_sub);
            // Full width is set after setContentView, and the keyboard is asked to show as the
            // dialog opens.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
            final SpinnerTextView spinnerTextView = dialog.findViewById(R.id.spinnerTextDetailsSub);
            final EditText txtValue = dialog.findViewById(R.id.txtValueDetailsSub);

            // Filled from the row's displayed text rather than from the list item, so the dialog
            // shows what was last bound.
            spinnerTextView.setKey(key.getText().toString());
            txtValue.setText(value.getText());

            AndroidUtilities.requestFocus(context, txtValue);

            final Button btnCancelDialog = dialog.findViewById(R.id.btnCancelDialog);
            final Button btnSaveDialog = dialog.findViewById(R.id.btnSaveDialog);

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
                    // Saves only when the spinner validates and the value is non-empty; otherwise
                    // the dialog stays open and nothing changes.
                    if (spinnerTextView.validate() && !StringUtilities.isEmpty(txtValue.getText().toString())){
                        // Only key and value are set, so no other data is copied over from the
                        // item being replaced.
                        DetailsSub detailsSub = new DetailsSub();
                        detailsSub.setKey(spinnerTextView.getKey());
                        detailsSub.setValue(txtValue.getText().toString());

                        int position = getAdapterPosition();
                        // Removing and inserting at the same index keeps the order: editing B in
                        // [A, B, C] at index 1 gives [A, C], then [A, B', C].
                        detailsSubList.remove(position);
                        detailsSubList.add(position, detailsSub);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }
            });
            // Runs on every dismissal, including cancel and save, so the keyboard never stays open
            // after the dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AndroidUtilities.hideKeyboard(context, null);
                }
            });
        }
    }
}
