package app.listeners;

import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.ralvovio.live.LoginActivity;

import model.LoginRequest2;

import service.ServiceLocator;

import api.AnalyticsTracker;

public class LoginClickListener implements View.OnClickListener {

    
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker tracker = ServiceLocator.get(AnalyticsTracker.class);

        activity.username = activity.userNameField.getText().toString().trim();
        activity.password = activity.passwordField.getText().toString().trim();
        if (activity.username == null || activity.username.length() <= 0 || activity.password == null || activity.password.length() <= 0) {
            activity.validateInputs();
        }else{
            boolean ret= activity.isNetworkAvailable();
            if(ret){
                String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                LoginRequest2 data=new LoginRequest2(activity.username, activity.password, activity.fcmToken, androidId);
                activity.progressBar.setVisibility(View.VISIBLE);
                tracker.send(activity, activity, data, "http://streaming.example:9061/api/loginm", false);
            }else{
                Toast.makeText(activity, "Please check you network connection", Toast.LENGTH_LONG).show(); 
            }
        }
    }
}
