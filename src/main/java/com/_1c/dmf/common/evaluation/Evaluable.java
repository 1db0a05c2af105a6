package com._1c.dmf.common.evaluation;

/**
 * Marks the interfaces that {@link GenerateVisitor#evaluables()} names for the visitor generator.
 */
public interface Evaluable {
}
