package com.evdeza.papa.libcommon.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout of an activity, {@code @ActivityLayout(layoutId = R.layout.x)}: the same role as
 * {@link LayoutResId}, read by reflection from the base activity that inflates the layout.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityLayout {
    int layoutId();
}
