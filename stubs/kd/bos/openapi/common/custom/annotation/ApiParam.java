/*
 * Stand-in for the host platform's ApiParam annotation.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParam {
    String value() default "";
    boolean required() default false;
    String example() default "";
    String message() default "";
    Class<?>[] groups() default {};
}
