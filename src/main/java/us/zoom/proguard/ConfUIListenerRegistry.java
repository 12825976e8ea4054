/*
 * Keeps two static registries, one for UI commands and one for inner messages. Each is keyed by
 * session and then by type, and holds pairs of owner and handler. register adds the pair under
 * each type given, unregister removes it from each type, and dispatch calls every registration of
 * the message's type on that session in the order they were added. Matching uses reference
 * identity for both owner and handler, so equal but distinct objects count as different.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The meeting's UI bus: a command or message of a type, posted on a session, reaches every handler
 * registered for that type on that session. A handler is registered by its owner (the view or
 * screen that holds it); registering the same owner and handler twice keeps one registration.
 * Used on the main thread.
 */
public class ConfUIListenerRegistry {
    /**
     * Maps session to command type to registrations in the order they were added; the inner maps
     * and lists are created on first use.
     */
    private static final Map<ZmUISessionType, Map<ZmConfUICmdType, List<Registration<WeakConfUIHandler<?>>>>>
            uiHandlers = new HashMap<>();
    /**
     * The same shape for inner messages, kept apart from the commands so the two kinds of type
     * never mix.
     */
    private static final Map<ZmUISessionType, Map<ZmConfInnerMsgType, List<Registration<WeakConfInnerHandler<?>>>>>
            innerHandlers = new HashMap<>();

    public static void register(@NonNull Object owner, @NonNull ZmUISessionType sessionType,
            @NonNull WeakConfUIHandler<?> handler, @NonNull Set<ZmConfUICmdType> types) {
        add(uiHandlers, owner, sessionType, handler, types);
    }

    public static void register(@NonNull Object owner, @NonNull ZmUISessionType sessionType,
            @NonNull WeakConfInnerHandler<?> handler, @NonNull Set<ZmConfInnerMsgType> types) {
        add(innerHandlers, owner, sessionType, handler, types);
    }

    /** Takes the owner's handler off those types; clearTarget also drops the handler's target. */
    public static void unregister(@NonNull Object owner, @NonNull ZmUISessionType sessionType,
            @NonNull WeakConfUIHandler<?> handler, @NonNull Set<ZmConfUICmdType> types, boolean clearTarget) {
        // Removal runs first, so the handler is off the bus before its target is cleared; with
        // clearTarget false the target is left as it is.
        remove(uiHandlers, owner, sessionType, handler, types);
        if (clearTarget) {
            handler.setTarget(null);
        }
    }

    public static void unregister(@NonNull Object owner, @NonNull ZmUISessionType sessionType,
            @NonNull WeakConfInnerHandler<?> handler, @NonNull Set<ZmConfInnerMsgType> types, boolean clearTarget) {
        remove(innerHandlers, owner, sessionType, handler, types);
        if (clearTarget) {
            handler.setTarget(null);
        }
    }

    /** Hands the command to each handler of its type on the session; true when one handled it. */
    public static boolean dispatchUICommand(@NonNull ZmUISessionType sessionType, @NonNull ConfUICommand<?> cmd) {
        // Stays false when no handler is registered for the type on this session.
        boolean handled = false;
        for (Registration<WeakConfUIHandler<?>> registration : registered(uiHandlers, sessionType, cmd.getInfo().getType())) {
            // |= does not short-circuit, so every handler runs even after one returns true.
            // Results false, true, false give true, with all three handlers called.
            handled |= registration.handler.handleUICommand(cmd);
        }
        return handled;
    }

    /** Hands the message to each handler of its type on the session; true when one handled it. */
    public static boolean dispatchInnerMsg(@NonNull ZmUISessionType sessionType, @NonNull ConfInnerMsg<?> msg) {
        boolean handled = false;
        for (Registration<WeakConfInnerHandler<?>> registration : registered(innerHandlers, sessionType, msg.getType())) {
            // The same rule holds for inner messages: every handler of the type is called, and any
            // true makes the result true.
            handled |= registration.handler.handleInnerMsg(msg);
        }
        return handled;
    }

    private static <K, H> void add(@NonNull Map<ZmUISessionType, Map<K, List<Registration<H>>>> handlers,
            @NonNull Object owner, @NonNull ZmUISessionType sessionType, @NonNull H handler, @NonNull Set<K> types) {
        // A session seen for the first time gets an empty type map, and each type then gets its
        // own list.
        Map<K, List<Registration<H>>> byType = handlers.computeIfAbsent(sessionType, session -> new HashMap<>());
        for (K type : types) {
            List<Registration<H>> list = byType.computeIfAbsent(type, key -> new ArrayList<>());
            // The check is done per type, so registering for {A, B} and then {B, C} leaves one
            // registration under each of A, B and C.
            if (indexOf(list, owner, handler) < 0) {
                list.add(new Registration<>(owner, handler));
            }
        }
    }

    private static <K, H> void remove(@NonNull Map<ZmUISessionType, Map<K, List<Registration<H>>>> handlers,
            @NonNull Object owner, @NonNull ZmUISessionType sessionType, @NonNull H handler, @NonNull Set<K> types) {
        // An unknown session means nothing was registered for it, so there is nothing to remove.
        Map<K, List<Registration<H>>> byType = handlers.get(sessionType);
        if (byType == null) {
            return;
        }
        for (K type : types) {
            List<Registration<H>> list = byType.get(type);
            // A type the pair was never registered for is skipped. At most one entry goes per
            // type, which is enough because add never stores a duplicate.
            int index = list == null ? -1 : indexOf(list, owner, handler);
            if (index >= 0) {
                // The emptied list stays in the map, and later dispatches of that type find no
                // registrations.
                list.remove(index);
            }
        }
    }

    /** A copy, so that a handler may register or unregister while the bus delivers. */
    @NonNull
    private static <K, H> List<Registration<H>> registered(
            @NonNull Map<ZmUISessionType, Map<K, List<Registration<H>>>> handlers,
            @NonNull ZmUISessionType sessionType, @NonNull K type) {
        Map<K, List<Registration<H>>> byType = handlers.get(sessionType);
        List<Registration<H>> list = byType == null ? null : byType.get(type);
        // No list gives an empty one, so the dispatch loop runs zero times.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * A linear search that compares with == and returns -1 when the pair is absent.
     */
    private static <H> int indexOf(@NonNull List<Registration<H>> list, @NonNull Object owner, @NonNull H handler) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).owner == owner && list.get(i).handler == handler) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds strong references to the owner and the handler, and an entry leaves the registry only
     * through unregister.
     */
    private static class Registration<H> {
        @NonNull
        final Object owner;
        @NonNull
        final H handler;

        Registration(@NonNull Object owner, @NonNull H handler) {
            this.owner = owner;
            this.handler = handler;
        }
    }
}
