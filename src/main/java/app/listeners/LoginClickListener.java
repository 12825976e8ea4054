/*
 * Starts a login when the login button is clicked. It reads and trims the username and password
 * fields into the LoginActivity's own fields, then either asks the activity to show validation
 * errors or checks connectivity. With a network it builds a LoginRequest and hands it to the
 * ApiClient from the ServiceLocator. The activity serves as both context and callback for that
 * request.
 */
package app.listeners;

import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.ralvovio.live.LoginActivity;

import model.LoginRequest;

import service.ServiceLocator;

import api.ApiClient;

public class LoginClickListener implements View.OnClickListener {

    
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ApiClient apiClient = ServiceLocator.get(ApiClient.class);

        // Trimming happens first, so a field holding only spaces counts as empty and goes to
        // validation, not to the server.
        activity.username = activity.userNameField.getText().toString().trim();
        activity.password = activity.passwordField.getText().toString().trim();
        // Either value being empty is enough to skip the request; validateInputs on the activity
        // decides what the user sees.
        if (activity.username == null || activity.username.length() <= 0 || activity.password == null || activity.password.length() <= 0) {
            activity.validateInputs();
        }else{
            boolean networkAvailable = activity.isNetworkAvailable();
            if(networkAvailable){
                // The request carries the device's Settings.Secure ANDROID_ID and the activity's
                // current fcmToken next to the credentials.
                String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                LoginRequest request = new LoginRequest(activity.username, activity.password, activity.fcmToken, androidId);
                // The progress bar is shown before the call starts; nothing in this method hides
                // it again.
                activity.progressBar.setVisibility(View.VISIBLE);
                apiClient.login(activity, activity, request, "http://streaming.example:9061/api/loginm", false);
            }else{
                Toast.makeText(activity, "Please check you network connection", Toast.LENGTH_LONG).show(); 
            }
        }
    }
}
