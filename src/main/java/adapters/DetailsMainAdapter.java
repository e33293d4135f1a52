/*
 * Binds a list of DetailsMain entries to RecyclerView rows that show the title and a lock or
 * unlock icon, and turns row taps, long presses, the share button and the options menu into
 * numbered actions. Every action goes through callMethodWithAuthentication: for an entry flagged
 * sensitive it shows a PIN dialog and runs the action only once CredentialManager accepts the PIN,
 * while other entries run it at once. A long press builds the options dialog held in
 * dialog_options, which copy and delete dismiss afterwards. Delete removes the entry from the
 * database and from the list the adapter shares with its caller.
 */
package adapters;

import Models.DetailsMain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.android.safedatakeeper.AddDetailsActivity;
import com.drabenex.android.safedatakeeper.R;

import java.util.List;

import security.CredentialManager;

import utilities.AndroidUtilities;
import utilities.DatabaseHelper;
import utilities.PinEntryDialogViews;

public class DetailsMainAdapter extends RecyclerView.Adapter<DetailsMainAdapter.MyViewHolder> {

    /**
     * Action codes passed to callMethodWithAuthentication and matched by the switch in
     * callRequestedMethod, so each value must stay distinct.
     */
    private static final short ACTION_OPEN_SUBLIST_NORMAL_MODE = 0, ACTION_OPEN_SUBLIST_EDIT_MODE = 1,
            ACTION_OPEN_SHARE_WITH_WINDOW = 2, ACTION_COPY_TO_CLIPBOARD = 3, ACTION_DELETE_ENTRY = 4;

    /**
     * Same list object the caller passed in; deleteEntry removes from it directly, so the caller's
     * list shrinks too.
     */
    private List<DetailsMain> detailsMainList;
    private Context context;
    /**
     * Set by onLongClick, and each long press replaces it with a new dialog; copy and delete are
     * started only from inside this dialog, so it exists by the time they dismiss it.
     */
    private Dialog dialog_options;

    //Adapter Constructor
    public DetailsMainAdapter(Context context, List<DetailsMain> detailsMainList) {
        this.detailsMainList = detailsMainList;
        // Holds whatever AndroidUtilities.getActivity returns for the given context; it is used to
        // start AddDetailsActivity and to build every dialog here.
        this.context = AndroidUtilities.getActivity(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DetailsMain detailsMain = detailsMainList.get(position);
        holder.title.setText(detailsMain.getTitle());

        // Both branches set the icon because holders are recycled and would otherwise keep the
        // previous row's lock state.
        if (!detailsMain.isSensitiveData())
            holder.imgSensitivity.setImageResource(R.drawable.icon_unlock);
        else
            holder.imgSensitivity.setImageResource(R.drawable.icon_lock);
    }

    @Override
    public int getItemCount() {
        return detailsMainList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView title;
        public ImageButton imgSensitivity, btnCopy, btnShare;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.list_title);
            imgSensitivity = view.findViewById(R.id.imgSensitivity);
            btnCopy = view.findViewById(R.id.btnCopyDetailsMain);
            btnShare = view.findViewById(R.id.btnShareDetailsMain);
            // A tap opens the entry through the PIN check, and a long press opens the options
            // dialog.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callMethodWithAuthentication(ACTION_OPEN_SHARE_WITH_WINDOW);
                }
            });
        }

        /**
         * Runs the action for a code; a code that matches no case does nothing.
         */
        public void callRequestedMethod(short actionId){
            switch (actionId){
                case ACTION_OPEN_SUBLIST_NORMAL_MODE:
                    openSubListNormalMode();
                    break;

                case ACTION_OPEN_SUBLIST_EDIT_MODE:
                    openSubListEditMode();
                    break;

                case ACTION_OPEN_SHARE_WITH_WINDOW:
                    buttonShareClicked();
                    break;

                case ACTION_COPY_TO_CLIPBOARD:
                    copyToClipboard();
                    break;

                case ACTION_DELETE_ENTRY:
                    deleteEntry();
                    break;
            }
        }

        /**
         * Example: a delete request on a sensitive entry shows the PIN dialog, where a wrong PIN
         * leaves it open with nothing run and a right PIN closes it and calls deleteEntry. The
         * catch only covers choosing the path and wiring the dialog, so an exception here is
         * printed and the action skipped; the action run later from the Continue handler is
         * outside this try.
         */
        public void callMethodWithAuthentication(short actionId){
            try {
                // Position is read at click time, so it reflects any shift in the list since
                // binding.
                DetailsMain detailsMain = detailsMainList.get(getAdapterPosition());
                if (detailsMain.isSensitiveData()) {
                       final PinEntryDialogViews pinDialogViews = AndroidUtilities.showEnterPinDialog(context);
                       pinDialogViews.getBtnContinue().setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(final View v) {
                               if (CredentialManager.isCorrectPin(context, pinDialogViews.getTxtPin().getText()))
                               {
                                   // Closes the PIN dialog through its own cancel button before
                                   // running the action, so the action's own dialogs are not
                                   // stacked under it.
                                   pinDialogViews.getBtnCancel().performClick();
                                       callRequestedMethod(actionId);
                               }
                           }
                       });
               }
                else
                    callRequestedMethod(actionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void buttonShareClicked(){
            AndroidUtilities.shareWithDialog(context, detailsMainList.get(getAdapterPosition()));
        }

        public void openSubListNormalMode() {
            Intent mIntent = new Intent(context, AddDetailsActivity.class);
            // AddDetailsActivity reads the entry from the "details_main" extra.
            mIntent.putExtra("details_main", detailsMainList.get(getAdapterPosition()));
            context.startActivity(mIntent);
        }

        public void openSubListEditMode(){
            Intent mIntent = new Intent(context, AddDetailsActivity.class);
            mIntent.putExtra("details_main", detailsMainList.get(getAdapterPosition()));
            // Same launch as normal mode plus this flag; the key string must match exactly what
            // AddDetailsActivity reads, including its letter case.
            mIntent.putExtra("comingFromEditCLick", true);
            context.startActivity(mIntent);
        }

        public void copyToClipboard(){
            AndroidUtilities.copyToClipboard(context, detailsMainList.get(getAdapterPosition()));
            // Copy is started only from the options dialog, so that dialog is closed once the data
            // is on the clipboard.
            dialog_options.dismiss();
        }
        public void deleteEntry(){

            // The entry is captured now for the message and the database call, while the list
            // index is read again on confirmation.
            final DetailsMain detailsMain = detailsMainList.get(getAdapterPosition());
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogStyle));

            builder.setTitle("Delete Entry");
            builder.setMessage("Are you sure want to delete \"" + detailsMain.getTitle() + "\"?");
            builder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-read when YES is pressed, since the row may have moved while the
                            // confirmation was open.
                            int position = getAdapterPosition();
                            DatabaseHelper db = new DatabaseHelper(context);
                            db.deleteDetailsMain(detailsMain);
                            detailsMainList.remove(position);
                            // Redraws every row rather than only the removed one.
                            notifyDataSetChanged();
                            dialog.dismiss();
                            // Also closes the options dialog that started the delete, leaving the
                            // list visible.
                            dialog_options.dismiss();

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

        @Override
        public void onClick(View view) {
            callMethodWithAuthentication(ACTION_OPEN_SUBLIST_NORMAL_MODE);

        }

        @Override
        public boolean onLongClick(View view) {
            // A fresh dialog each long press, so its listeners always act on this holder's current
            // position.
            dialog_options = new Dialog(context);
            dialog_options.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_options.setContentView(R.layout.option_window_main_list);
            // Must follow setContentView so the window wraps the options layout.
            dialog_options.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog_options.show();

            LinearLayout option_copy = dialog_options.findViewById(R.id.option_bar_copy_main);
            LinearLayout option_share = dialog_options.findViewById(R.id.option_bar_share_main);
            LinearLayout option_delete = dialog_options.findViewById(R.id.option_bar_delete_main);
            LinearLayout option_edit = dialog_options.findViewById(R.id.option_bar_edit_main);

            option_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callMethodWithAuthentication(ACTION_COPY_TO_CLIPBOARD);
                }
            });

            option_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callMethodWithAuthentication(ACTION_OPEN_SHARE_WITH_WINDOW);
                }
            });

            option_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callMethodWithAuthentication(ACTION_OPEN_SUBLIST_EDIT_MODE);
                }
            });

            option_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callMethodWithAuthentication(ACTION_DELETE_ENTRY);
                }
            });

            // Consumed, so the release does not also open the entry behind the options.
            return true;
        }
    }
}
