// Stand-in for Forge 49 (Minecraft 1.20.4): only the members this project calls, plain behaviour.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new CopyOnWriteArrayList<>();

    // A Class registers its static @SubscribeEvent methods, an object its instance ones.
    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?> type = m.getParameterTypes()[0];
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(event -> {
                if (type.isInstance(event)) invoke(m, receiver, event);
            });
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof RuntimeException r) throw r;
            throw new RuntimeException(cause);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(event -> dispatch((Consumer<Event>) listener, event));
    }

    // A lambda's event type can't be read: a ClassCastException from its cast means "not this listener's type".
    // That frame is in the lambda class, or hidden by JDK 17 so that the top frame is dispatch.
    private static void dispatch(Consumer<Event> listener, Event event) {
        try {
            listener.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length == 0) return;
            String top = trace[0].getClassName() + "." + trace[0].getMethodName();
            if (!top.contains("$$Lambda") && !top.equals(EventBus.class.getName() + ".dispatch")) throw e;
        }
    }

    @Override
    public boolean post(Event event) {
        for (Consumer<Event> listener : listeners) listener.accept(event);
        return false;
    }
}
