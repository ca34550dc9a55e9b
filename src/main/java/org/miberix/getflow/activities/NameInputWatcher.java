/*
 * Enables the dialog's OK button only while the typed name is 1 to 50 characters long, finding the
 * button by android.R.id.button1 from the root view of the EditText.
 */
package org.miberix.getflow.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class NameInputWatcher implements TextWatcher {

    final EditText editText;

    NameInputWatcher(Activities activities, EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // intentionally left blank
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // intentionally left blank
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A whitespace-only name counts as non-empty; a 51-character name disables OK again.
        if (s.toString().isEmpty() || s.toString().length() > 50) {
            editText.getRootView().findViewById(
                    android.R.id.button1).setEnabled(false);
        } else {
            editText.getRootView().findViewById(
                    android.R.id.button1).setEnabled(true);
        }
    }
}
