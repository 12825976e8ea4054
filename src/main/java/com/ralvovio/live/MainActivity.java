/*
 * Shows the logged-in user's upcoming meetings in a list, a web page from the stored settings, and
 * starts the meeting SDK. onCreate finds the views, attaches the adapter and the button listeners
 * (each given this activity), loads the website, initializes the SDK if needed, and then calls
 * loadSchedule. loadSchedule sends the stored user id and token to the backend with this activity
 * as the ScheduleCallback. onSuccess, onError and onErrorResponse each hide the progress bar that
 * loadSchedule showed.
 */
package com.ralvovio.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapter.UpcomingAdapter;
import api.ApiClient;
import app.listeners.BaseActivity;
import app.listeners.ChangePasswordClickListener;
import app.listeners.JoinMeetingListener;
import app.listeners.LogoutClickListener;
import app.listeners.MainRefreshClickListener;
import app.listeners.MainWebViewClient;
import app.listeners.ZoomInitListener;
import callback.ScheduleCallback;
import model.ApiError;
import model.Schedule;
import model.TokenRequest;
import service.ServiceLocator;
import us.zoom.sdk.ZoomSDK;

/**
 * The schedule screen: the user's upcoming meetings, which it joins through the meeting SDK, and the
 * website of the app's settings.
 */
public class MainActivity extends BaseActivity implements ScheduleCallback {
    /** The schedule item whose meeting the user joined last. */
    public static Schedule selectedItem;

    /**
     * Public, like the views below, so the listener objects constructed with this activity can
     * reach them.
     */
    public UpcomingAdapter adapter;
    public RecyclerView scheduleList;
    public TextView emptyView;
    public ProgressBar progressBar;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        scheduleList = findViewById(R.id.scheduleRV);
        emptyView = findViewById(R.id.emptyTV);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        // The adapter's join listener also gets the activity; the adapter exists before setAdapter
        // and before any answer arrives.
        adapter = new UpcomingAdapter(new JoinMeetingListener(this));
        scheduleList.setLayoutManager(new LinearLayoutManager(this));
        scheduleList.setAdapter(adapter);
        findViewById(R.id.refreshBT).setOnClickListener(new MainRefreshClickListener(this));
        findViewById(R.id.changePasswordBT).setOnClickListener(new ChangePasswordClickListener(this));
        findViewById(R.id.logoutBT).setOnClickListener(new LogoutClickListener(this));

        webView.setWebViewClient(new MainWebViewClient(this));
        // The default is an empty string, so with no stored website the next check skips loading
        // and the web view stays blank.
        String website = getSharedPreferences("UrlData", Context.MODE_PRIVATE).getString("website", "");
        if (website != null && !website.isEmpty()) {
            webView.loadUrl(website);
        }
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // The SDK instance is process-wide, so re-creating the activity, for example on rotation,
        // does not initialize it a second time.
        if (!zoomSDK.isInitialized()) {
            SharedPreferences sdkData = getSharedPreferences("SdkData", Context.MODE_PRIVATE);
            // Missing key or secret are passed as empty strings; ZoomInitListener receives the
            // outcome of initialization.
            zoomSDK.initialize(this, sdkData.getString("key", ""), sdkData.getString("secret", ""), new ZoomInitListener(this));
        }
        // Called last, so the adapter, empty view and progress bar all exist before any callback
        // touches them.
        loadSchedule();
    }

    public void loadSchedule() {
        // Returning before the bar is shown means an offline tap never leaves a spinner visible.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Please check you network connection", Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Without stored user data both values are empty strings and the request is still sent.
        TokenRequest request = new TokenRequest(preferences.getString("userId", ""), preferences.getString("token", ""));
        // Shown before the call; every callback below hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // The activity is passed twice, and it is the ScheduleCallback whose methods below receive
        // the result.
        ServiceLocator.get(ApiClient.class).getSchedule(this, this, request,
                "http://streaming.example:9061/api/schedulem", false);
    }

    @Override
    public void onSuccess(List<Schedule> results) {
        progressBar.setVisibility(View.GONE);
        adapter.setItems(results);
        // An empty result shows the empty view over the list; any item hides it again.
        emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(Exception e) {
        // Only the bar is hidden; the adapter is not touched, so the list keeps its previous
        // items.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onErrorResponse(ApiError error) {
        progressBar.setVisibility(View.GONE);
        // The server's own message is shown to the user as it stands.
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
