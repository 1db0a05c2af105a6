/**
 * Applies the visitor-generator annotations as a generated package would; it only has to compile.
 */
@GenerateVisitor(visitorName = "SampleVisitor", evaluables = SampleExpression.class)
package com._1c.dmf.common.evaluation.sample;

import com._1c.dmf.common.evaluation.GenerateVisitor;
