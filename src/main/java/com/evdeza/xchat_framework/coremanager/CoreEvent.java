package com.evdeza.xchat_framework.coremanager;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the annotation can be read through reflection on methods.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CoreEvent {
    /**
     * 事件所属的Client
     * <p>
     * The same client interface may also be named through {@link #coreClientClass()} or
     * {@link #value()}; CoreManager2 uses whichever of the three is set. The default,
     * ICoreClient itself, means "not set".
     */
    Class<?> clientType() default ICoreClient.class;

    /**
     * Same meaning as clientType, for callers written as {@code @CoreEvent(coreClientClass = X.class)}.
     */
    Class<?> coreClientClass() default ICoreClient.class;

    /**
     * Same meaning as clientType, for callers written as {@code @CoreEvent(X.class)} or
     * {@code @CoreEvent(value = X.class)}.
     */
    Class<?> value() default ICoreClient.class;
}
