/*
 * The constraint on a record's in/out flag: "on" (in) and "off" (out) pass, and so does an empty
 * value, since the flag is optional.
 */
package kd.wtc.wtis.webapi.punchcard.constraints;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = InOut.Validator.class)
public @interface InOut {

    String message() default "inout,value must on-in or off-out  ErrorCode=002";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<InOut, String> {

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            return value == null || value.isEmpty() || "on".equals(value) || "off".equals(value);
        }
    }
}
