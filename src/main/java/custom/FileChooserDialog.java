package custom;

import android.content.Context;

/**
 * DirectoryChooserDialog that lists files as well; a tap on a file hands its path to the
 * listener.
 */
public class FileChooserDialog extends DirectoryChooserDialog {

    public FileChooserDialog(Context context, ChosenDirectoryListener chosenDirectoryListener) {
        super(context, chosenDirectoryListener);
        isFileListed = true;
    }
}
