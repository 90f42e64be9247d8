/*
 * Stand-in for the host platform's ApiController annotation.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiController {
    String value() default "";
    String desc() default "";
}
