/*
 * Behaves exactly like PasswordFieldsWatcher; the type only names the field it watches.
 */
package app.listeners;

import com.ralvovio.live.ChangePasswordActivity;

/** Watches the new password field. */
public class NewPasswordWatcher extends PasswordFieldsWatcher {
    public NewPasswordWatcher(ChangePasswordActivity activity) {
        super(activity);
    }
}
