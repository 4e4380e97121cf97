package sk.quarerex.sudoku.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Package-info or class field which means all returned values or all arguments - not primitives should be non-null
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.PACKAGE, ElementType.TYPE })
public @interface NonNullByDefault {
}
