/*
 * Callback for a date dialog: either cancellation or the chosen year, month and day.
 */
package dialogs;

public interface DateDialogListener {
    void onDateDialogCancelled();

    void onDateSelected(int year, int month, int dayOfMonth);
}
