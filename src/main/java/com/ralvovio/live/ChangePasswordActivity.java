/*
 * Lets a logged-in user change their password. Three text watchers and validateFields keep the
 * fieldsInvalid and submitAttempted flags. The submit button sends old and new passwords with the
 * stored userId and token only when fieldsInvalid is false, both trimmed values are non-empty and
 * a network connection is active. The activity is also the ApiCallback: each result hides the
 * progress bar, and a success message closes the screen once it is acknowledged.
 */
package com.ralvovio.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ConfirmPasswordWatcher;
import app.listeners.NewPasswordWatcher;
import app.listeners.OldPasswordWatcher;

import service.ServiceLocator;
import callback.ApiCallback;
import model.ApiError;
import model.ApiMessage;
import model.ChangePasswordRequest;
import api.ApiClient;

import java.util.List;

public class ChangePasswordActivity extends AppCompatActivity implements ApiCallback {
    public EditText oldPasswordField, newPasswordField, confirmPasswordField;
    public Button submitButton;
    public ImageView backButton;
    public ProgressBar progressBar;
    /**
     * Set to true by the first validateFields call.
     */
    public boolean submitAttempted = false;
    /**
     * Starts as true, so the first tap on submit always runs validateFields instead of sending a
     * request.
     */
    public boolean fieldsInvalid = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        backButton = findViewById(R.id.backIMV);
        submitButton = findViewById(R.id.submitBT);
        oldPasswordField = findViewById(R.id.oldPasswordET);
        newPasswordField = findViewById(R.id.newPasswordET);
        confirmPasswordField = findViewById(R.id.confirmPasswordET);
        progressBar = findViewById(R.id.progressBar);
        // Each watcher receives this activity so it can work with these fields and flags.
        oldPasswordField.addTextChangedListener(new OldPasswordWatcher(this));
        newPasswordField.addTextChangedListener(new NewPasswordWatcher(this));
        confirmPasswordField.addTextChangedListener(new ConfirmPasswordWatcher(this));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswordActivity.this.finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only proceeds when fieldsInvalid is false; otherwise validateFields reports
                // through toasts which field needs attention.
                if (!fieldsInvalid) {
                    ApiClient apiClient = ServiceLocator.get(ApiClient.class);
                    String oldPassword = oldPasswordField.getText().toString().trim();
                    String newPassword = newPasswordField.getText().toString().trim();
                    // Values are trimmed first, so a field holding only spaces counts as empty and
                    // leads back to validateFields.
                    if (oldPassword != null && oldPassword.length() > 0 &&
                            newPassword != null && newPassword.length() > 0) {
                        boolean isNetworkAvailable;
                        // The network is available only when there is an active network and it
                        // reports itself connected; otherwise a toast is shown and nothing is
                        // sent.
                        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            isNetworkAvailable = true;
                        } else {
                            isNetworkAvailable = false;
                        }
                        if (isNetworkAvailable) {
                            // userId and token come from the "UserData" preferences written at
                            // login; empty strings are sent if they are missing.
                            SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                            String userId = preferences.getString("userId", "");
                            String token = preferences.getString("token", "");
                            String apiUrl = "http://streaming.example:9061/api/change-passwordm";
                            ChangePasswordRequest request = new ChangePasswordRequest(userId, oldPassword, newPassword, token);
                            // The progress bar is shown before the request; every callback path
                            // calls hideProgress.
                            progressBar.setVisibility(View.VISIBLE);
                            // This activity is passed twice, once as the context and once as the
                            // callback that receives the result.
                            apiClient.changePassword(ChangePasswordActivity.this, ChangePasswordActivity.this, request, apiUrl,false);
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, "Please check you network connection", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        validateFields();
                    }
                } else {
                    validateFields();
                }
            }
        });
    }

    /**
     * Trims all three fields, shows a toast for each empty one and another when confirm differs
     * from new, and updates fieldsInvalid as it goes.
     */
    public final void validateFields() {
        submitAttempted = true;
        String oldPassword = oldPasswordField.getText().toString().trim();
        String newPassword = newPasswordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        if (oldPassword.length() == 0) {
            Toast.makeText(this, "Enter old password", Toast.LENGTH_LONG).show();
            fieldsInvalid = true;
        } else {
            fieldsInvalid = false;
        }
        if (newPassword.length() == 0) {
            fieldsInvalid = true;
            Toast.makeText(this, "Enter new password", Toast.LENGTH_LONG).show();
        } else {
            fieldsInvalid = false;
        }
        if (confirmPassword.length() == 0) {
            fieldsInvalid = true;
            Toast.makeText(this, "Enter confirm password", Toast.LENGTH_LONG).show();
        } else {
            if (confirmPassword.equals(newPassword)) {
                fieldsInvalid = false;
            } else {
                fieldsInvalid = true;
                Toast.makeText(this, "Password not match", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uses only the first message in the results. A non-empty message is shown in a dialog that
     * cannot be cancelled and closes the screen on Ok; an empty message leaves the screen open.
     */
    @Override
    public void onSuccess(List<ApiMessage> results) {
        hideProgress();
        ApiMessage message = results.get(0);
        if (message.getMessage() != null && !message.getMessage().equalsIgnoreCase("")) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage("" + message.getMessage());
            alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ChangePasswordActivity.this.finish();
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A transport failure gets the generic network toast; server errors are handled in
     * onErrorResponse.
     */
    @Override
    public void onError(Exception e) {
        hideProgress();
        Toast.makeText(this, "Please check you network connection", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the server's own error message.
     */
    @Override
    public void onErrorResponse(ApiError error) {
        hideProgress();
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
