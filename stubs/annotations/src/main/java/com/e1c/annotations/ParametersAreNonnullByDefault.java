package com.e1c.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for the module com.e1c.annotations, which no registry serves: parameters in the
 * annotated package are non-null unless marked {@link Nullable}.
 */
@Target(ElementType.PACKAGE)
public @interface ParametersAreNonnullByDefault {
}
