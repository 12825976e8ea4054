/*
 * Shared base for the app's screens: it starts another screen, reports whether a connected network
 * exists, and holds one socket.io connection to the backend for the whole process. The socket is
 * built from the resolved base URL and connected once, when the class is first loaded, so every
 * screen uses the same connection and none has to open it.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URI;

import api.ApiClient;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

/** The app's base screen: navigation, the network check and the backend's socket. */
public class BaseActivity extends AppCompatActivity {
    /**
     * The backend's socket.io connection for the live events (join, leave, noVideo, loginUser). It
     * opens as a WebSocket: events sent while a polling connection upgrades can wait for the next poll.
     */
    public static final Socket emitter = IO.socket(URI.create(ApiClient.resolve(ApiClient.DEFAULT_BASE_URL)),
            IO.Options.builder().setTransports(new String[] {WebSocket.NAME}).build());

    static {
        // Runs once per class load, before any screen can use emitter.
        emitter.connect();
    }

    public void navigateTo(Context context, Class<?> target) {
        context.startActivity(new Intent(context, target));
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The active network info is null when no network is active, so both checks are needed.
        return network != null && network.isConnected();
    }
}
