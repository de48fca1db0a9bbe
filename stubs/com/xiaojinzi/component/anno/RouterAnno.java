/*
 * Stand-in for the Component router's route annotation (the router is not served): names the
 * route (host and path) of a screen.
 */
package com.xiaojinzi.component.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterAnno {
    String host() default "";

    String path();
}
