/*
 * A process-wide registry mapping each class to one instance, created on first request through its
 * no-argument constructor, as MainActivity does for ApiClient.
 */
package service;

import java.util.HashMap;
import java.util.Map;

/** Hands out one shared instance of each service class, made on first use. */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceLocator() {
    }

    /**
     * synchronized on the class, so two threads can never both create an instance of the same
     * type.
     */
    public static synchronized <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                // A missing, inaccessible or throwing constructor becomes IllegalStateException;
                // nothing is cached, so a later call tries again.
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}
