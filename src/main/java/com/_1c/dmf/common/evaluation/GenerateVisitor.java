package com._1c.dmf.common.evaluation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация для генерации аоптера для реализации паттерна {@code Visitor}.
 * Генерация происходит на этапе компиляции. Вызов "соответствующего" метода происходит через {@code instanceof}.
 * Если генерируемый визитор является наследником {@code Visitor<? extends Object>} то
 * для него также будет сгенерирован {@code AggregatorVisitor}.
 * Поддерживаются адаптеры {@code CloneVisitor<ContextType> extends Visitor<? extends Object>}
 * Поддерживается {@link DslClass} для адаптации аннотированных {@code Evaluable} классов.
 */
@Target(ElementType.PACKAGE)
@Retention(RetentionPolicy.SOURCE)
public @interface GenerateVisitor {
    /**
     * Задать имя возвращаемого класса Visitor.
     * @return - имя возвращаемого класса Visitor
     */
    String visitorName();

    /**
     * Задать имя возвращаемого класса - агрегатора Visitor.
     * @return - имя возвращаемого класса - агрегатора Visitor
     */
    String aggregatorVisitorName() default "";

    /**
     * Задать имя возвращаемого класса - Clone Visitor.
     * @return - имя возвращаемого класса - Clone Visitor
     */
    String cloneVisitorName() default "";

    /**
     * Задать список интерфейсов типа {@link Evaluable} для генерации.
     * @return - список интерфейсов типа {@link Evaluable} для генерации
     */
    Class<? extends Evaluable>[] evaluables();
}
