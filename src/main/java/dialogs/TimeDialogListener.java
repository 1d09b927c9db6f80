/*
 * Callback for a time dialog: either cancellation or the chosen hour and minute.
 */
package dialogs;

public interface TimeDialogListener {
    void onTimeDialogCancelled();

    void onTimeSelected(int hour, int minute);
}
