/*
 * Process-wide map from a service type's Class to its implementation, reached through one eagerly
 * made singleton.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/** The client's module services, registered by the application under their interface. */
public class ServiceRegistry {
    private static final ServiceRegistry instance = new ServiceRegistry();
    private final Map<Class<?>, Object> services = new HashMap<>();

    @NonNull
    public static ServiceRegistry getInstance() {
        return instance;
    }

    public <T> void register(@NonNull Class<T> type, @NonNull T service) {
        services.put(type, service);
    }

    @Nullable
    public <T> T getService(@NonNull Class<T> type) {
        // Class.cast passes null through, so a type never registered gives null rather than an
        // exception.
        return type.cast(services.get(type));
    }
}
