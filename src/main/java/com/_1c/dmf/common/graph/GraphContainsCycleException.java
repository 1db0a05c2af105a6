package com._1c.dmf.common.graph;

/**
 * Thrown when a graph to be sorted contains a cycle.
 */
public class GraphContainsCycleException extends RuntimeException {

	public GraphContainsCycleException() {
		// The text comes from the messages list, and the tests expect "Graph contains a cycle".
		super(IMessagesList.Messages.graph_contains_a_cycle());
	}
}
