/*
 * Base TextWatcher for the login fields, reused through the thin per-field subclasses. It acts
 * only after a text change, and only once LoginActivity has set validationAttempted; until then
 * typing runs no checks.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralvovio.live.LoginActivity;

/** Once a login was tried with empty fields, checks the fields again as one changes. */
public class LoginFieldsWatcher implements TextWatcher {
    public final LoginActivity activity;

    public LoginFieldsWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Only afterTextChanged acts; these two hooks are required by TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.validationAttempted) {
            activity.validateInputs();
        }
    }
}
