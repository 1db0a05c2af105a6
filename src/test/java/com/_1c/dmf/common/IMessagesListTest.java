/*
 * Checks that a message method fills its pattern's placeholders from the call's arguments.
 */
package com._1c.dmf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IMessagesListTest {

    @Test
    void fillsPlaceholdersFromArguments() {
        // The Class argument is printed through toString, which adds the "class " prefix.
        assertEquals("Unexpected value H2 for enum type class com._1c.dmf.common.DatabaseType",
                IMessagesList.Messages.unexpected_enum_value(DatabaseType.H2, DatabaseType.class));
    }
}
