/*
 * Runs the login screen. On create it subscribes to a Firebase topic, caches the messaging token,
 * shows the app version and pre-fills the stored credentials. Every onResume fetches the mobile
 * settings, and AppConfigCallback stores the SDK key, secret and website and prompts for an update
 * when the server's version is newer. As the LoginCallback, the activity stores the returned user
 * data under "UserData" and moves on to MainActivity. Other screens read those "UserData" and
 * "SdkData" preferences.
 */
package com.ralvovio.live;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.BaseActivity;
import app.listeners.LoginClickListener;
import app.listeners.PasswordWatcher;
import app.listeners.UserNameWatcher;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import dialogs.UpdateDialog;
import dialogs.UpdateDialogClickListener;
import service.ServiceLocator;
import callback.ConfigCallback;
import callback.LoginCallback;
import callback.UpdateListener;
import model.ApiError;
import model.AppConfig;
import model.SettingsRequest;
import model.UserInfo;
import api.ApiClient;

import java.util.List;

public class LoginActivity extends BaseActivity implements LoginCallback {
    public EditText userNameField, passwordField;
    public ProgressBar progressBar;
    public boolean validationAttempted = false;
    public Button loginButton;
    public static final int ZERO = 0;
    public AppConfig appConfig = new AppConfig();
    public UpdateDialog updateDialog;

    public String username, password, fcmToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        FirebaseMessaging messaging;
        // The Firebase messaging instance is fetched inside a block synchronized on its class
        // before the topic is subscribed.
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance();
        }
        messaging.subscribeToTopic("plutotv");
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        // The token is kept in a field for use elsewhere; nothing in this class reads it.
        fcmToken = instanceId.getToken();
        progressBar = findViewById(R.id.progressBar);
        loginButton = findViewById(R.id.loginBT);
        userNameField = findViewById(R.id.userNameET);
        passwordField = findViewById(R.id.passwordET);
        TextView versionTv = findViewById(R.id.versionTv);
        String versionName = null;
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // Reads the installed versionName for the label; if the package lookup fails,
            // versionName stays null.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTv.setText("Version "+versionName);
        loginButton.setOnClickListener(new LoginClickListener(this));
        userNameField.addTextChangedListener(new UserNameWatcher(this));
        passwordField.addTextChangedListener(new PasswordWatcher(this));
        // The stored credentials are always copied into the username and password fields. The text
        // boxes are only filled when both are non-empty.
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String storedUsername = preferences.getString("username", "");
        String storedPassword = preferences.getString("password", "");
        this.username = storedUsername;
        this.password = storedPassword;
        if (storedUsername != null && storedUsername.length() > 0 &&
                storedPassword != null && storedPassword.length() > 0) {
            userNameField.setText("" + this.username);
            passwordField.setText("" + this.password);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ApiClient apiClient = ServiceLocator.get(ApiClient.class);
        boolean isNetworkAvailable = isNetworkAvailable();
        // Runs on every resume, including a return from another screen, so the settings and update
        // check are refreshed each time the screen shows.
        if (isNetworkAvailable) {
            SettingsRequest settingsRequest = new SettingsRequest("");
            String url = "http://streaming.example:9061/api/setting/mobile";
            apiClient.getSettings(LoginActivity.this, new AppConfigCallback(), settingsRequest, url,false);
        } else {
            Toast.makeText(this, "Please check you network connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the first UserInfo. Clearing and committing "UserData" first ensures that no key left
     * by a previous user survives; the new values are then written and committed.
     */
    @Override
    public void onSuccess(List<UserInfo> results) {
        UserInfo userInfo = results.get(0);
        hideProgress();
        String userId = userInfo.get_id();
        String name = userInfo.getName();
        String userType = userInfo.getUserType();
        String userToken = userInfo.getToken();
        String subscriptionDays = userInfo.getSubscriptionDays();
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
        editor.putString("userId", userId);
        // Username and password are stored from this activity's fields, not from the server
        // response, so later launches can pre-fill them.
        editor.putString("username", this.username);
        editor.putString("password", this.password);
        editor.putString("name", name);
        editor.putString("userType", userType);
        editor.putString("token", userToken);
        editor.putString("subscriptionDays", subscriptionDays);
        editor.commit();
        // Finishing after navigating removes the login screen from the back stack.
        navigateTo(LoginActivity.this, MainActivity.class);
        LoginActivity.this.finish();
    }

    @Override
    public void onError(Exception e) {
        hideProgress();
        Toast.makeText(this, "Please check you network connection", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorResponse(ApiError error) {
        hideProgress();
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Only reports empty trimmed fields through toasts and marks that validation ran; it neither
     * blocks nor sends anything itself.
     */
    public final void validateInputs() {
        validationAttempted = true;
        String userName = userNameField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        if (userName.length() == 0) {
            Toast.makeText(this, "Please enter username", Toast.LENGTH_LONG).show();
        }
        if (password.length() == 0) {
            Toast.makeText(this, "Please enter password", Toast.LENGTH_LONG).show();
        }
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Handles the settings response. Config errors are ignored, so the stored SDK and URL
     * preferences keep their previous values and no update prompt appears.
     */
    public class AppConfigCallback implements ConfigCallback {

        @Override
        public void onSuccess(List<AppConfig> results) {
            // Uses the first config entry and stores it in the appConfig field.
            appConfig = results.get(ZERO);
            String sdkKey = appConfig.getSdkKey();
            String sdkSecret = appConfig.getSdkSecret();
            SharedPreferences preferences = getSharedPreferences("SdkData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Each preferences file is cleared and committed before its new values are written, so
            // it holds only the latest config.
            editor.clear();
            editor.commit();
            editor.putString("key", sdkKey);
            editor.putString("secret", sdkSecret);
            editor.commit();
            String website = appConfig.getWebsite();
            preferences = getSharedPreferences("UrlData", Context.MODE_PRIVATE);
            editor = preferences.edit();
            editor.clear();
            editor.commit();
            editor.putString("website", website);
            editor.commit();

            int pVersion = appConfig.getpVersion();
            PackageInfo pinfo = null;
            // versionNumber stays 0 if the package lookup fails.
            int versionNumber = 0;
            try {
                pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionNumber = pinfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The prompt appears only for a positive server version above the installed code.
            // Example: pVersion 5 against versionCode 4 shows it; pVersion 0 or 4 does not.
            if (pVersion > 0 && pVersion > versionNumber) {
                // A single UpdateDialog is reused across resumes.
                if (updateDialog == null) {
                    updateDialog = new UpdateDialog(LoginActivity.this, new UpdateDismissListener());
                }
                // Any dialog from an earlier resume is dismissed before a new one is built, so
                // dialogs do not stack up.
                Dialog previousDialog = updateDialog.dialog;
                if (previousDialog != null) {
                    previousDialog.dismiss();
                }
                updateDialog.dialog = new Dialog(updateDialog.context);
                updateDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                updateDialog.dialog.setContentView(R.layout.app_update_dialog);
                // The dialog cannot be cancelled, so its update button is the only control it
                // offers.
                updateDialog.dialog.setCancelable(false);
                // A transparent window background lets the layout's own background show through.
                updateDialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                Button updateButton = updateDialog.dialog.findViewById(R.id.rate_the_app_button);
                updateButton.setOnClickListener(new UpdateDialogClickListener(updateDialog));
                updateDialog.dialog.show();
            }
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onErrorResponse(ApiError error) {

        }
    }

    /**
     * Passed to UpdateDialog when it is first created.
     */
    public class UpdateDismissListener implements UpdateListener {
    }
}
