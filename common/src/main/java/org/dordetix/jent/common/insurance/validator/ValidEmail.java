/*
 * Bean Validation constraint for strings, checked by the nested Validator. A null value passes.
 * Any other value must be a run of characters that are neither @ nor whitespace, then an @, then a
 * part that holds a dot with such characters on both sides.
 */
package org.dordetix.jent.common.insurance.validator;

import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;
import java.util.regex.Pattern;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * The annotated string, if set, is an email address: name@domain.tld.
 */
@Documented
@Constraint(validatedBy = ValidEmail.Validator.class)
@Target({ FIELD, METHOD, PARAMETER })
@Retention(RUNTIME)
public @interface ValidEmail {
    String message() default "Invalid email address";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<ValidEmail, String> {
        private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            // Null counts as valid, which leaves a required value to a separate null check.
            return value == null || EMAIL.matcher(value).matches();
        }
    }
}
