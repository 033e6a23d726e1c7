/*
 * Keeps two static registries behind separate locks. For cores, CORE_LOCK guards sCoreClasses,
 * sCores and sCreating; for clients, sClients has its own lock, and each class's handler map sits
 * in sHandlerCache under another. A core is built by reflection on its no-argument constructor the
 * first time getCore asks for it. It stays until registerCore gives its interface a different
 * class or clearCores drops every instance, and either step also takes the dropped cores off the
 * client lists. Events go from notifyClients, moved to the main thread if needed, into dispatch.
 * dispatch walks a snapshot of the interface's client list and chooses one handler per client
 * through pick, then pickPadded, then invokes it.
 */
package com.evdeza.xchat_framework.coremanager;

import android.os.Handler;
import android.os.Looper;

import com.evdeza.xchat_framework.util.util.log.Logger2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 核心管理：
 * <ul>
 * <li>core 注册表：CoreRegisterCenter 用 {@link #registerCore(Class, Class)} 登记
 * 接口 → 实现类，{@link #getCore(Class)} 在第一次取用时创建唯一实例；</li>
 * <li>client 事件分发：{@link #addClient(Object)}/{@link #register(Object)} 登记一个对象，
 * 它的 {@link CoreEvent} 方法按所注明的 client 接口归类；core 调用
 * {@link #notifyClients(Class, String, Object...)} 时，所有为该接口登记了同名方法的对象在主线程
 * 上被调用。按参数选方法：个数相同、类型相符的优先；没有时取参数更多的（缺的尾部对象参数
 * 传 null）；都不符时记日志、跳过该对象。</li>
 * </ul>
 */
public final class CoreManager2 {

    private static final String TAG = "CoreManager2";

    /**
     * One lock for sCoreClasses, sCores and sCreating together. getCore holds it across
     * construction, so a constructor that calls getCore for another core re-enters it on the same
     * thread (Java monitors are reentrant). Other threads wait until the whole chain is built.
     */
    private static final Object CORE_LOCK = new Object();
    /** core interface -> implementation class. */
    private static final Map<Class<?>, Class<?>> sCoreClasses = new HashMap<>();
    /** core interface -> the one instance, made on first getCore. */
    private static final Map<Class<?>, Object> sCores = new LinkedHashMap<>();
    /** cores under construction, so a construction cycle fails instead of recursing forever. */
    private static final Set<Class<?>> sCreating = new HashSet<>();

    /** client interface -> objects that have at least one @CoreEvent method for it. */
    private static final Map<Class<?>, CopyOnWriteArrayList<Object>> sClients = new HashMap<>();
    /** object class -> (client interface -> (method name -> handler methods)), built once per class. */
    private static final Map<Class<?>, Map<Class<?>, Map<String, List<Method>>>> sHandlerCache = new HashMap<>();

    /**
     * Created on first use by mainHandler(), which synchronizes on the class. notifyClients posts
     * to it only from threads other than the main one.
     */
    private static Handler sMainHandler;

    private CoreManager2() {
    }

    /**
     * 初始化框架：设置框架日志（Logger2）写入的目录。
     */
    public static void init(String logDir) {
        Logger2.setLogDir(logDir);
        Logger2.info(TAG, "init, log dir: " + logDir);
    }

    // ------------------------------------------------------------------ cores

    /**
     * 登记 core 接口的实现类。实例在第一次 getCore 时用无参构造器创建。重新登记同一接口会
     * 丢弃已创建的旧实例。
     */
    public static <T> void registerCore(Class<T> coreInterface, Class<? extends T> implClass) {
        if (coreInterface == null || implClass == null) {
            throw new IllegalArgumentException("registerCore needs both the interface and the implementation");
        }
        Object old;
        synchronized (CORE_LOCK) {
            sCoreClasses.put(coreInterface, implClass);
            old = sCores.get(coreInterface);
            // Only an instance of a different class is dropped; registering the same
            // implementation again keeps the existing instance. Example: registering A for an
            // interface twice keeps the A instance, while registering B afterwards removes it, and
            // the next getCore builds a B.
            if (old != null && old.getClass() != implClass) {
                sCores.remove(coreInterface);
            } else {
                // Cleared so that the step after the lock leaves alone a core that stays in use.
                old = null;
            }
        }
        if (old != null) {
            // The replaced core is taken off every client list so it stops receiving events; this
            // runs after CORE_LOCK is released.
            removeClient(old);
        }
    }

    /**
     * 丢弃所有已创建的 core 实例（登记的实现类保留），下次 getCore 时重新创建，例如切换服务器
     * 环境之后。被丢弃的 core 若登记为 client，也一并移除。
     */
    public static void clearCores() {
        List<Object> old;
        synchronized (CORE_LOCK) {
            // The instances are copied before clearing, so they can be unregistered after the lock
            // is released.
            old = new ArrayList<>(sCores.values());
            sCores.clear();
        }
        for (Object core : old) {
            removeClient(core);
        }
    }

    /**
     * 取 core 的唯一实例，第一次取用时创建。没有登记实现类的接口返回 null（并记日志）；
     * 直接传入一个具体类时，没有登记也按该类本身创建。
     */
    public static <T> T getCore(Class<T> coreInterface) {
        if (coreInterface == null) {
            return null;
        }
        synchronized (CORE_LOCK) {
            Object core = sCores.get(coreInterface);
            if (core != null) {
                // Fast path: an existing instance is returned without touching sCreating.
                return coreInterface.cast(core);
            }
            Class<?> implClass = sCoreClasses.get(coreInterface);
            if (implClass == null) {
                // With no registration, an interface or abstract class cannot be instantiated, so
                // the call logs and returns null. A concrete class C falls through and is built as
                // its own implementation, then cached under C.
                if (coreInterface.isInterface() || Modifier.isAbstract(coreInterface.getModifiers())) {
                    Logger2.error(TAG, "no core registered for " + coreInterface.getName());
                    return null;
                }
                implClass = coreInterface;
            }
            // Because CORE_LOCK is held, only the creating thread itself can reach this point with
            // the interface already in sCreating. That happens when its constructor asked for it
            // again, directly or through another core's constructor.
            if (!sCreating.add(coreInterface)) {
                throw new IllegalStateException("core " + coreInterface.getName()
                        + " was asked for while it is being created (its constructor, directly or not, asks for itself)");
            }
            try {
                // getDeclaredConstructor also finds a private no-argument constructor, and
                // setAccessible lets it be called.
                Constructor<?> constructor = implClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                core = constructor.newInstance();
            } catch (InvocationTargetException e) {
                // The constructor's own exception is unwrapped from InvocationTargetException and
                // rethrown as the cause.
                throw new RuntimeException("creating core " + implClass.getName() + " failed", e.getCause());
            } catch (Exception e) {
                // Other failures here, such as NoSuchMethodException or InstantiationException,
                // mean the class has no usable no-argument constructor or cannot be instantiated.
                throw new RuntimeException("cannot create core " + implClass.getName()
                        + " (it needs a no-argument constructor)", e);
            } finally {
                // Runs on success and failure alike, so a later getCore retries a failed
                // construction instead of reporting it as a cycle.
                sCreating.remove(coreInterface);
            }
            // Cached only after the constructor has returned; a failed construction leaves no
            // entry.
            sCores.put(coreInterface, core);
            return coreInterface.cast(core);
        }
    }

    // ------------------------------------------------------------------ clients

    /**
     * 登记 client：对象（及其父类）里每个 @CoreEvent 方法按其 client 接口登记。同一对象重复
     * 登记只算一次；没有 @CoreEvent 方法的对象不登记。
     */
    public static void addClient(Object client) {
        if (client == null) {
            return;
        }
        // The reflective scan is cached per class, so registering many objects of one class scans
        // that class once. The scan happens before the sClients lock is taken.
        Map<Class<?>, Map<String, List<Method>>> handlers = handlersOf(client.getClass());
        if (handlers.isEmpty()) {
            // An object with no handlers joins no list, so removeClient and dispatch never see it.
            return;
        }
        synchronized (sClients) {
            for (Class<?> clientType : handlers.keySet()) {
                CopyOnWriteArrayList<Object> list = sClients.get(clientType);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    sClients.put(clientType, list);
                }
                // Membership is by identity. The same object registered twice is listed once,
                // while two distinct objects that are equal() are both listed.
                if (indexOf(list, client) < 0) {
                    list.add(client);
                }
            }
        }
    }

    /**
     * 移除 client；之后它不再收到任何事件。未登记的对象忽略。
     */
    public static void removeClient(Object client) {
        if (client == null) {
            return;
        }
        synchronized (sClients) {
            // Every list is searched because the object may be listed under several client
            // interfaces. A list left empty stays in the map.
            for (CopyOnWriteArrayList<Object> list : sClients.values()) {
                int index = indexOf(list, client);
                if (index >= 0) {
                    // CopyOnWriteArrayList.remove copies the array, so a dispatch already
                    // iterating keeps its old snapshot and relies on its indexOf check to skip
                    // this client.
                    list.remove(index);
                }
            }
        }
    }

    /**
     * Same as {@link #addClient(Object)}.
     */
    public static void register(Object client) {
        addClient(client);
    }

    /**
     * Same as {@link #removeClient(Object)}.
     */
    public static void unregister(Object client) {
        removeClient(client);
    }

    /**
     * 通知所有为 clientType 登记了 methodName 方法的 client。在主线程调用时立即同步分发，
     * 否则投递到主线程。一个 client 的方法抛出异常时记日志，其余 client 照常通知。
     */
    public static void notifyClients(final Class<? extends ICoreClient> clientType, final String methodName, final Object... args) {
        // A null interface or method name is ignored without a log.
        if (clientType == null || methodName == null) {
            return;
        }
        // On the main thread, handlers run before notifyClients returns. From any other thread the
        // call returns at once, and handlers run later in main-queue order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(clientType, methodName, args);
        } else {
            // The posted Runnable holds the same args array, so the array's contents are read only
            // when the main thread runs it.
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dispatch(clientType, methodName, args);
                }
            });
        }
    }

    /**
     * Calls the chosen handler of each client listed for clientType, in list order, on the main
     * thread. A client without a usable handler is skipped, and the rest still run.
     */
    private static void dispatch(Class<?> clientType, String methodName, Object[] args) {
        CopyOnWriteArrayList<Object> clients;
        synchronized (sClients) {
            // Only the lookup is locked. Iteration uses the CopyOnWriteArrayList snapshot, so
            // handlers may add or remove clients while no lock is held.
            clients = sClients.get(clientType);
        }
        if (clients == null || clients.isEmpty()) {
            return;
        }
        // Clients added by a handler during this loop are not in the snapshot and miss this event.
        for (Object client : clients) {
            // A client removed by an earlier handler of this same event is skipped.
            if (indexOf(clients, client) < 0) {
                continue;
            }
            Map<String, List<Method>> byName = handlersOf(client.getClass()).get(clientType);
            List<Method> methods = byName == null ? null : byName.get(methodName);
            // A client listed for the interface but with no handler of this name is skipped
            // without a log. For example, a client handling only onGetWithdrawList never receives
            // onBinderBank.
            if (methods == null) {
                continue;
            }
            Object[] callArgs = args;
            // First choice: a handler whose parameter count equals the number of arguments and
            // whose parameter types accept them.
            Method method = pick(methods, callArgs);
            if (method == null && args == null) {
                // notifyClients(type, name, null) passes a null array; read it as one null argument.
                callArgs = new Object[]{null};
                // If this also fails, args is still null, and pickPadded below treats it as zero
                // arguments.
                method = pick(methods, callArgs);
            }
            if (method == null) {
                method = pickPadded(methods, args);
                if (method != null) {
                    // Arrays.copyOf fills the missing trailing slots with null. Example:
                    // onBinderBankFail sent with no arguments arrives as an empty array, so pick
                    // finds no zero-parameter handler. pickPadded then takes
                    // onBinderBankFail(String), and callArgs becomes [null].
                    callArgs = Arrays.copyOf(args == null ? new Object[0] : args, method.getParameterTypes().length);
                }
            }
            if (method == null) {
                // A mismatch is logged with the sent argument types, and only this client is
                // skipped.
                Logger2.error(TAG, client.getClass().getName() + "." + methodName
                        + " does not take the arguments " + describe(args) + " sent for " + clientType.getSimpleName());
                continue;
            }
            try {
                // callArgs is null only when args was null and a zero-parameter handler matched;
                // invoke then gets an empty array.
                method.invoke(client, callArgs == null ? new Object[0] : callArgs);
            } catch (InvocationTargetException e) {
                // The handler's own exception is unwrapped and logged, so one failing client does
                // not stop the others.
                Logger2.error(TAG, "client " + client.getClass().getName() + "." + methodName + " threw", e.getCause());
            } catch (IllegalAccessException e) {
                Logger2.error(TAG, "cannot call " + client.getClass().getName() + "." + methodName, e);
            }
        }
    }

    /**
     * Returns the first fitting handler in list order. When several overloads fit, that order
     * comes from getDeclaredMethods, which promises no particular order.
     */
    private static Method pick(List<Method> methods, Object[] args) {
        int count = args == null ? 0 : args.length;
        for (Method method : methods) {
            Class<?>[] types = method.getParameterTypes();
            if (types.length != count) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < count && fits; i++) {
                fits = accepts(types[i], args[i]);
            }
            if (fits) {
                return method;
            }
        }
        return null;
    }

    /**
     * A handler that takes more (object) parameters than were sent, the missing trailing ones
     * given as null: WithdrawCoreImpl sends some "...Fail" events without the message that its
     * handlers take.
     */
    private static Method pickPadded(List<Method> methods, Object[] args) {
        int count = args == null ? 0 : args.length;
        for (Method method : methods) {
            Class<?>[] types = method.getParameterTypes();
            // Only handlers with strictly more parameters than sent arguments qualify; equal
            // counts were already tried by pick.
            if (types.length <= count) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                // Each sent position must accept its argument, and each missing position must be a
                // reference type, since it will receive null. Example: with one String sent,
                // onFail(String, String) fits but onFail(String, int) does not.
                fits = i < count ? accepts(types[i], args[i]) : !types[i].isPrimitive();
            }
            if (fits) {
                return method;
            }
        }
        return null;
    }

    private static boolean accepts(Class<?> type, Object arg) {
        if (arg == null) {
            // null fits any reference parameter but no primitive one.
            return !type.isPrimitive();
        }
        if (type.isPrimitive()) {
            // Reflection hands primitive arguments over boxed, so the check is against the wrapper
            // class, with no widening. A long parameter accepts a Long but not an Integer, so
            // sending 5 never reaches a handler that takes a long.
            type = boxed(type);
        }
        return type.isInstance(arg);
    }

    private static Class<?> boxed(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        if (primitive == char.class) return Character.class;
        // void.class is the only primitive type left, and it maps to Void.class.
        return Void.class;
    }

    /**
     * The @CoreEvent handlers of a class and its superclasses, grouped by client interface and
     * method name. A handler overridden in a subclass is taken once, from the subclass.
     */
    private static Map<Class<?>, Map<String, List<Method>>> handlersOf(Class<?> cls) {
        // The scan runs under the cache lock, so two threads registering a new class at once scan
        // it only once.
        synchronized (sHandlerCache) {
            Map<Class<?>, Map<String, List<Method>>> handlers = sHandlerCache.get(cls);
            if (handlers != null) {
                return handlers;
            }
            handlers = new HashMap<>();
            // Signatures already met are skipped, and the walk starts at the object's own class,
            // so a subclass method claims its signature first. As a result, an override without
            // @CoreEvent hides an annotated superclass method with the same signature.
            Set<String> seen = new HashSet<>();
            // The walk stops at the first class whose name starts with a platform prefix, so
            // framework superclasses such as Activity are never scanned.
            for (Class<?> c = cls; c != null && !isPlatformClass(c); c = c.getSuperclass()) {
                Method[] declared;
                try {
                    declared = c.getDeclaredMethods();
                } catch (LinkageError e) {
                    Logger2.error(TAG, "cannot read the methods of " + c.getName(), e);
                    continue;
                }
                for (Method method : declared) {
                    // Bridge and synthetic methods are skipped, so each declared handler is
                    // counted once, by its own parameter types.
                    if (method.isBridge() || method.isSynthetic()) {
                        continue;
                    }
                    // The return type is left out, since name plus parameter types is what an
                    // override shares with the method it overrides.
                    String signature = method.getName() + Arrays.toString(method.getParameterTypes());
                    if (!seen.add(signature)) {
                        continue;
                    }
                    CoreEvent event = method.getAnnotation(CoreEvent.class);
                    if (event == null) {
                        continue;
                    }
                    Class<?> clientType = clientTypeOf(event);
                    if (clientType == null) {
                        Logger2.error(TAG, c.getName() + "." + method.getName() + " has @CoreEvent without a client interface");
                        continue;
                    }
                    // Lets dispatch invoke private and package-private handlers later.
                    method.setAccessible(true);
                    Map<String, List<Method>> byName = handlers.get(clientType);
                    if (byName == null) {
                        byName = new HashMap<>();
                        handlers.put(clientType, byName);
                    }
                    List<Method> list = byName.get(method.getName());
                    if (list == null) {
                        list = new ArrayList<>();
                        byName.put(method.getName(), list);
                    }
                    // Overloads with one name share a list, and pick and pickPadded choose among
                    // them by argument fit.
                    list.add(method);
                }
            }
            // Classes with no handlers are cached too, as an empty map, so addClient does not
            // rescan them. The map is unmodifiable because callers read it outside this lock.
            handlers = Collections.unmodifiableMap(handlers);
            sHandlerCache.put(cls, handlers);
            return handlers;
        }
    }

    /**
     * clientType, coreClientClass and value all name the client interface; the first one set
     * (not left at its ICoreClient default) wins.
     */
    private static Class<?> clientTypeOf(CoreEvent event) {
        if (event.clientType() != ICoreClient.class) {
            return event.clientType();
        }
        if (event.coreClientClass() != ICoreClient.class) {
            return event.coreClientClass();
        }
        if (event.value() != ICoreClient.class) {
            // Example: @CoreEvent(IWithdrawCoreClient.class) sets only value, so this branch
            // returns it.
            return event.value();
        }
        return null;
    }

    private static boolean isPlatformClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.") || name.startsWith("kotlin.");
    }

    private static int indexOf(List<Object> list, Object client) {
        for (int i = 0; i < list.size(); i++) {
            // Compares identity rather than equals(), so a client whose equals() matches another
            // object is never confused with it.
            if (list.get(i) == client) {
                return i;
            }
        }
        return -1;
    }

    private static String describe(Object[] args) {
        // Builds the argument-type list for the mismatch log: args {"x", null, 3} gives "(String,
        // null, Integer)", and a null array gives "(null)".
        if (args == null) {
            return "(null)";
        }
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(args[i] == null ? "null" : args[i].getClass().getSimpleName());
        }
        return sb.append(')').toString();
    }

    /**
     * static synchronized locks CoreManager2.class, so concurrent first posts create only one
     * Handler bound to the main looper.
     */
    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
