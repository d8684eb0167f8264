/*
 * Drives the SDK from a text script inside a Robolectric test, the way the game engine would.
 * play() makes a started activity current and then reads the calls file line by line. Each line
 * names a class under com.caltanix.sdk, a method and some string arguments. call() finds the
 * method by name and argument count, value() turns each string into its parameter type, and
 * answer() stands in for any callback interface. Results, callback calls and errors go to standard
 * output, and the main looper is drained after every line.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.caltanix.sdk.utils.ContextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host: plays the Unity game that loads this SDK. The game's activity is started and
 * made current, then each line of the calls file (system property "calls", default
 * example/calls.txt), Class|method|arg|arg..., is called as Unity's AndroidJavaClass calls it:
 * by name and argument count, a static method on the class, else the method of its getInstance().
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * Sentinel that call() returns for void methods, so a method that returns null still prints "=
     * null" while a void method prints nothing.
     */
    private static final Object VOID = new Object();

    @Test
    public void play() throws Exception {
        // The activity must be current before any line runs, because SDK code reads it from
        // ContextUtils.
        ContextUtils.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The -1 limit keeps trailing empty fields, so "Foo|bar|x|" passes two arguments: x
            // and an empty string.
            String[] parts = line.split("\\|", -1);
            try {
                Object result = call(Class.forName("com.caltanix.sdk." + parts[0]), parts[1], Arrays.copyOfRange(parts, 2, parts.length));
                if (result != VOID) {
                    System.out.println("= " + result);
                }
            } catch (Exception e) {
                // A failure inside the called method arrives wrapped, so its cause is printed to
                // show the SDK's own exception; an error ends only this line, not the run.
                System.out.println("! " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            // Runs the work this line posted to the main thread before the next line, so answers
            // posted there print under the line that caused them.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Object call(Class<?> type, String name, String[] args) throws Exception {
        for (Method method : type.getDeclaredMethods()) {
            // Overloads are told apart only by argument count. If two share a count, the first in
            // getDeclaredMethods order wins, and that order is not fixed.
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
                continue;
            }
            method.setAccessible(true);
            // Instance methods run on the object returned by the class's public static
            // getInstance(); a class without one throws NoSuchMethodException here.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : type.getMethod("getInstance").invoke(null);
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = value(method.getParameterTypes()[i], args[i]);
            }
            Object result = method.invoke(target, values);
            return method.getReturnType() == void.class ? VOID : result;
        }
        throw new NoSuchMethodException(type.getSimpleName() + "." + name + " with " + args.length + " arguments");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object value(Class<?> type, String text) throws Exception {
        if (type == String.class) {
            // Only the text null stands for a null String; any other text, the empty one included,
            // passes as is.
            return "null".equals(text) ? null : text;
        } else if (type == int.class) {
            return Integer.valueOf(text);
        } else if (type == double.class) {
            return Double.valueOf(text);
        } else if (type == boolean.class) {
            // Any text other than true, in any letter case, gives false.
            return Boolean.valueOf(text);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class) type, text);
        } else if (type.isInterface()) {
            // A callback parameter gets a proxy whose every call is printed and answered by
            // answer().
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, UnityHost::answer);
        }
        // Any other parameter type needs a public constructor that takes one String.
        return type.getConstructor(String.class).newInstance(text);
    }

    /** A callback prints each call it gets and answers with its first argument of the return type. */
    private static Object answer(Object proxy, Method method, Object[] args) {
        Class<?> returns = method.getReturnType();
        System.out.println("  " + method.getName() + " " + Arrays.toString(args));
        // A method with no parameters arrives with args set to null.
        for (Object arg : args == null ? new Object[0] : args) {
            // For a primitive return type isInstance never matches the boxed arguments, so such
            // methods fall through to the defaults below.
            if (returns.isInstance(arg)) {
                return arg;
            }
        }
        return returns == boolean.class ? false : returns == int.class ? 0 : null;
    }
}
