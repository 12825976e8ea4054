/*
 * Adds nothing to PasswordFieldsWatcher; it gives the confirmation field a watcher type of its
 * own.
 */
package app.listeners;

import com.ralvovio.live.ChangePasswordActivity;

/** Watches the password confirmation field. */
public class ConfirmPasswordWatcher extends PasswordFieldsWatcher {
    public ConfirmPasswordWatcher(ChangePasswordActivity activity) {
        super(activity);
    }
}
