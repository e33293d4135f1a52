/*
 * One process-wide mutable flag, false at start and after a process restart.
 */
package utilities;

public class SavedObjects {
    public static boolean isEditMode = false;
}
