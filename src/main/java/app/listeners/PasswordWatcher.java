/*
 * Behaves exactly like LoginFieldsWatcher; the type only names its field.
 */
package app.listeners;

import com.ralvovio.live.LoginActivity;

/** Watches the password field. */
public class PasswordWatcher extends LoginFieldsWatcher {
    public PasswordWatcher(LoginActivity activity) {
        super(activity);
    }
}
