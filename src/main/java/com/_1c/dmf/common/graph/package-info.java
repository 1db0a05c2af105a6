/**
 * Applies the non-null default to parameters across the whole graph package.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.common.graph;

import com.e1c.annotations.ParametersAreNonnullByDefault;
