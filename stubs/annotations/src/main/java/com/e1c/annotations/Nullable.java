package com.e1c.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for the module com.e1c.annotations, which no registry serves: marks a parameter or a
 * method result that may be null.
 */
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface Nullable {
}
