/*
 * Holds localizable message text for the graph package, read through one shared instance.
 */
package com._1c.dmf.common.graph;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

@Localizable
interface IMessagesList {

	/**
	 * Created once by the localization factory from this interface.
	 */
	IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	@DefaultString("Graph contains a cycle")
	String graph_contains_a_cycle();
}
