package unnamed;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds an object's attribute or method by name, through reflection: an attribute {@code a} is read
 * from {@code a()}, its bean getter or a public field {@code a}. Methods found are cached.
 */
public class AttributeLookup {
    /** The last method descriptors released and taken (at most 100 each), kept for reuse. */
    public static final List<Object> releasedDescriptors = Collections.synchronizedList(new ArrayList<>());
    public static final List<Object> acquiredDescriptors = Collections.synchronizedList(new ArrayList<>());

    /** Methods found by descriptor key; empty for a method that is not there. */
    private static final Map<String, Optional<Method>> cache = new ConcurrentHashMap<>();

    private final String name;
    private final Object target;

    /** Looks up the named method or attribute on the target. */
    public AttributeLookup(String name, Object target) {
        this.name = name;
        this.target = target;
    }

    // ---- methods ----

    /** The public method of the class with this name taking the given argument types, or null. */
    private static Method method(Class<?> cls, String name, Class<?>... argTypes) {
        // The key holds the class, the name and each argument class; a null argument is written as
        // "null". The same name with other argument classes is a separate entry.
        StringBuilder key = new StringBuilder(cls.getName()).append('#').append(name);
        for (Class<?> a : argTypes) {
            key.append(',').append(a == null ? null : a.getName());
        }
        // A miss is cached as an empty Optional, so a missing method is not searched for again.
        return cache.computeIfAbsent(key.toString(), k -> {
            // getMethods has no fixed order. When several overloads accept the arguments, which
            // one is taken is not fixed.
            for (Method candidate : cls.getMethods()) {
                if (candidate.getName().equals(name) && accepts(candidate.getParameterTypes(), argTypes)) {
                    return Optional.of(candidate);
                }
            }
            return Optional.empty();
        }).orElse(null);
    }

    private static boolean accepts(Class<?>[] params, Class<?>[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            // A null argument fits any non-primitive parameter. A primitive parameter is compared
            // through its box, so an Integer argument fits an int.
            if (args[i] == null ? params[i].isPrimitive() : !box(params[i]).isAssignableFrom(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) return Integer.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == long.class) return Long.class;
        if (c == float.class) return Float.class;
        if (c == char.class) return Character.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return Void.class;
    }

    private static Object call(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (IllegalAccessException e) {
            Log.logger.warn(Log.stackTrace(e));
            return null;
        } catch (InvocationTargetException e) {
            // The cause is logged: the exception the called method threw.
            Log.logger.error(Log.stackTrace(e.getCause()));
            return null;
        }
    }

    /** This lookup's method on the target taking the argument, or null. */
    public Method find(Object on, Object arg) {
        // The argument's runtime class is matched, not its declared type.
        return on == null ? null : method(on.getClass(), name, arg == null ? (Class<?>) null : arg.getClass());
    }

    public Method matches(Object on, Object arg) {
        return find(on, arg);
    }

    public Method findMethod(Object on, Object arg) {
        return find(on, arg);
    }

    /** This lookup's method on the target taking no argument, or null. */
    public Method findGetter(Object on) {
        return on == null ? null : method(on.getClass(), name);
    }

    /** Calls the method without argument on the target; null if there is none. */
    public Object invoke() {
        Method m = findGetter(target);
        return m == null ? null : call(m, target);
    }

    /** Calls the method with the argument on the target; null if there is none. */
    public Object invokeWith(Object arg) {
        Method m = find(target, arg);
        return m == null ? null : call(m, target, arg);
    }

    public Object fetch(Object arg) {
        return invokeWith(arg);
    }

    public Object apply(Object arg) {
        return invokeWith(arg);
    }

    /** The target's attribute of this lookup's name. */
    public Object resolve() {
        return lookup(name, target);
    }

    // ---- attributes ----

    /** The value of the named attribute of the object, or null if it has none. */
    public static Object lookup(String name, Object object) {
        if (name == null || name.isEmpty() || object == null) {
            return null;
        }
        Class<?> cls = object.getClass();
        Method m = method(cls, name);
        // A method of that name returning void is not a value, so the bean getter (getA or isA) is
        // tried instead.
        if (m == null || m.getReturnType() == void.class) {
            m = null;
            try {
                for (PropertyDescriptor p : Introspector.getBeanInfo(cls).getPropertyDescriptors()) {
                    if (p.getName().equals(name) && p.getReadMethod() != null) {
                        m = p.getReadMethod();
                        break;
                    }
                }
            } catch (IntrospectionException e) {
                Log.logger.warn(Log.stackTrace(e));
            }
        }
        if (m != null) {
            return call(m, object);
        }
        // The last resort is a public field of that name; none gives null.
        try {
            Field f = cls.getField(name);
            return Modifier.isPublic(f.getModifiers()) ? f.get(object) : null;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    public static Object lookupAttribute(String name, Object object) {
        return lookup(name, object);
    }

    public static Object resolve(String name, Object object) {
        return lookup(name, object);
    }

    public static Object getValue(String name, Object object) {
        return lookup(name, object);
    }

    public static Object find(String name, Object object) {
        return lookup(name, object);
    }
}
