/*
 * A TextWatcher shared by the three password fields of ChangePasswordActivity through its thin
 * subclasses. Every edit in any field rereads all three and writes one flag on the activity; once
 * a submit has been tried, it hands over to validateFields instead.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralvovio.live.ChangePasswordActivity;

/**
 * Keeps ChangePasswordActivity.fieldsInvalid up to date as a field changes: the three fields must
 * be filled and the confirmation must match the new password. Once a submit was tried, the
 * activity's own check runs instead, with its messages.
 */
public class PasswordFieldsWatcher implements TextWatcher {
    public final ChangePasswordActivity activity;

    public PasswordFieldsWatcher(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // After a submit attempt, validateFields owns the checks, so the silent flag update below
        // is skipped.
        if (activity.submitAttempted) {
            activity.validateFields();
            return;
        }
        // All three fields are reread, because an edit in one can make or break the match between
        // the other two.
        String oldPassword = activity.oldPasswordField.getText().toString().trim();
        String newPassword = activity.newPasswordField.getText().toString().trim();
        String confirmPassword = activity.confirmPasswordField.getText().toString().trim();
        // Values are trimmed: a new password "abc" and a confirmation "abc " match, and an old
        // password made only of spaces counts as empty.
        activity.fieldsInvalid = oldPassword.isEmpty() || newPassword.isEmpty()
                || !confirmPassword.equals(newPassword);
    }
}
