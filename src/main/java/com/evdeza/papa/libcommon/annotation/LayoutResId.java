/*
 * Carries one required layout id per type; RUNTIME retention keeps it readable through reflection
 * while the app runs.
 */
package com.evdeza.papa.libcommon.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//用于修饰类的布局(layoutResId)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutResId {
    int layoutResId();
}
