/*
 * Choice-list dialog handler that cancels the dialog, then writes the chosen entry into the edit
 * field; the tapped index must be valid for the list, and its entries must be CharSequences.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;

final class ListChoiceDialogListener implements DialogInterface.OnClickListener {
    ListChoiceDialogListener(EditText edit, ArrayList ch) {
        input = edit;
        choices = ch;
    }

    private final EditText input;

    private final ArrayList choices;

    @Override
    public final void onClick(DialogInterface intf, int id) {
        intf.cancel();
        input.setText((CharSequence) choices.get(id));
    }
}
