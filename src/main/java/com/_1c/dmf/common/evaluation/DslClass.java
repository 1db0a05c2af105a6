package com._1c.dmf.common.evaluation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Аннотация для генерации адаптеров.
 * На вход в аннотацию передается список классов, адаптеры для которых мы будем дополнять.
 */
@Target({ElementType.TYPE})
public @interface DslClass {
    /**
     * Список классов, к которым применяется оптимизация.
     * @return - Список классов, к которым применяется оптимизация.
     */
    Class<?>[] value();
}
