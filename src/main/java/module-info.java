/**
 * Declares the module: annotations, Guava and streamsupport pass on to its readers, and two
 * packages are opened to the i18n module for reflective access.
 */
module com._1c.dmf.common {
    requires transitive com.e1c.annotations;
    requires com.e1c.g5i18n;
    requires transitive com.google.common;
    requires transitive streamsupport;

    exports com._1c.dmf.common;
    exports com._1c.dmf.common.collect;
    exports com._1c.dmf.common.evaluation;
    exports com._1c.dmf.common.graph;

    opens com._1c.dmf.common to com.e1c.g5i18n;
    opens com._1c.dmf.common.graph to com.e1c.g5i18n;
}
