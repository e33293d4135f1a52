/*
 * Shared numeric constants: three mode values and one activity code.
 */
package utilities;

public class Constants {

    public static final short MODE_NEW_DATA = 0;
    public static final short MODE_EXISTING_NORMAL_MODE = 1;
    public static final short MODE_EXISTING_EDIT_MODE = 2;

    public static final int ACTIVITY_CHOOSE_FILE = 3;
}
