/*
 * Declares a minimal Evaluable interface whose DslClass annotation names the interface itself.
 */
package com._1c.dmf.common.evaluation.sample;

import com._1c.dmf.common.evaluation.DslClass;
import com._1c.dmf.common.evaluation.Evaluable;

@DslClass(SampleExpression.class)
interface SampleExpression extends Evaluable {
}
