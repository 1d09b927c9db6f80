/*
 * Callback for an item dialog: either cancellation or the id of the chosen item.
 */
package dialogs;

public interface ItemDialogListener {
    void onDialogCancelled();

    void onItemSelected(long itemId);
}
