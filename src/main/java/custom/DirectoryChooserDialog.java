/*
 * Walks the device's folders through a chain of AlertDialogs. chooseDirectory picks the starting
 * folder and calls showFolder, which lists that folder's parent and children and calls itself
 * again for each folder tapped, so every step opens a fresh dialog instead of updating the old
 * one. askNewFolder creates a folder and then returns to showFolder. The listener gets a path from
 * OK, which gives the folder on show, or from tapping a file entry, which appears only when the
 * subclass sets isFileListed. isNewFolderEnabled is read in each showFolder call, so a change
 * takes effect on the next dialog shown.
 */
package custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import com.drabenex.android.safedatakeeper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utilities.StringUtilities;

/**
 * Lets the user browse the folders of the device and choose one. A tap on a folder opens it, ".."
 * goes up, "New folder" creates one when enabled, and OK hands the open folder's path to the
 * listener.
 */
public class DirectoryChooserDialog {

    /**
     * Called with the open folder's path when OK is pressed, or with a file's path when a file
     * entry is tapped; Cancel never calls it.
     */
    public interface ChosenDirectoryListener {
        void onChosenDir(String chosenDir);
    }

    private Context context;
    private ChosenDirectoryListener chosenDirectoryListener;
    /**
     * When false, showFolder leaves out the New folder button.
     */
    private boolean isNewFolderEnabled = true;
    /**
     * FileChooserDialog lists files as well, and a tap on a file chooses it.
     */
    protected boolean isFileListed = false;

    public DirectoryChooserDialog(Context context, ChosenDirectoryListener chosenDirectoryListener) {
        this.context = context;
        this.chosenDirectoryListener = chosenDirectoryListener;
    }

    public void setNewFolderEnabled(boolean isNewFolderEnabled) {
        this.isNewFolderEnabled = isNewFolderEnabled;
    }

    /**
     * An empty path starts from the external storage folder.
     */
    public void chooseDirectory(String dir) {
        if (StringUtilities.isEmpty(dir))
            showFolder(Environment.getExternalStorageDirectory());
        else
            showFolder(new File(dir));
    }

    /**
     * entries and names are filled in step so that the index of a tapped label picks the matching
     * File. The parent is added first under "..", and only when the folder has one, so the root
     * offers no way up.
     */
    private void showFolder(final File folder) {

        final List<File> entries = new ArrayList<>();
        List<String> names = new ArrayList<>();

        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            names.add("..");
        }

        // listFiles returns null when the folder cannot be read or is not a directory; the dialog
        // then shows only ".." and the buttons.
        File[] files = folder.listFiles();
        if (files != null) {
            // Sorting by File's natural path order gives the same order on every opening. Folders
            // get a trailing slash to set them apart from files, for example "Backups/".
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory() || isFileListed) {
                    entries.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogStyle));
        builder.setTitle(folder.getPath());
        builder.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping a folder, including "..", opens a new dialog on it; tapping a file,
                // which is listed only when isFileListed is set, reports that file's path.
                File chosen = entries.get(which);
                if (chosen.isDirectory())
                    showFolder(chosen);
                else
                    chosenDirectoryListener.onChosenDir(chosen.getPath());
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chosenDirectoryListener.onChosenDir(folder.getPath());
            }
        });
        if (isNewFolderEnabled) {
            builder.setNeutralButton("New folder", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    askNewFolder(folder);
                }
            });
        }
        // A null listener only dismisses the dialog, so the chooser closes without calling the
        // listener.
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Creates the named folder inside the open one and opens it.
     */
    private void askNewFolder(final File folder) {

        // The typed name is trimmed and resolved inside the open folder. Whatever happens,
        // including Cancel, the chooser is shown again, either on the new folder or on the one it
        // came from.
        final EditText txtName = new EditText(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogStyle));
        builder.setTitle("New folder");
        builder.setView(txtName);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mkdir returns false when the folder cannot be made, for example when the name is
                // empty or already exists; the user then goes back to the old folder.
                File newFolder = new File(folder, txtName.getText().toString().trim());
                if (newFolder.mkdir())
                    showFolder(newFolder);
                else
                    showFolder(folder);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel reopens the folder instead of leaving the user with no chooser.
                showFolder(folder);
            }
        });
        builder.create().show();
    }
}
