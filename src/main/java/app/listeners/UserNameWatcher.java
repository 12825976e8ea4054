/*
 * Behaves exactly like LoginFieldsWatcher; the type only names its field.
 */
package app.listeners;

import com.ralvovio.live.LoginActivity;

/** Watches the user name field. */
public class UserNameWatcher extends LoginFieldsWatcher {
    public UserNameWatcher(LoginActivity activity) {
        super(activity);
    }
}
