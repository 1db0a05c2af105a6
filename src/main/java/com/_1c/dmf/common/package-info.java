/**
 * Declares method parameters throughout this package non-null by default.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.common;

import com.e1c.annotations.ParametersAreNonnullByDefault;
