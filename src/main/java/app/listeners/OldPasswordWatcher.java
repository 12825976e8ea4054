/*
 * Behaves exactly like PasswordFieldsWatcher; the type only names the field it watches.
 */
package app.listeners;

import com.ralvovio.live.ChangePasswordActivity;

/** Watches the old password field. */
public class OldPasswordWatcher extends PasswordFieldsWatcher {
    public OldPasswordWatcher(ChangePasswordActivity activity) {
        super(activity);
    }
}
