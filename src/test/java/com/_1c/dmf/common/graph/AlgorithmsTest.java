/*
 * Checks topological sort over graphs built with the builder or nested directly. Each vertex comes
 * after every vertex it relates to, and relations to vertexes never added are refused. A cycle
 * raises GraphContainsCycleException with its message.
 */
package com._1c.dmf.common.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import java8.util.stream.RefStreams;

class AlgorithmsTest {

	@Test
	void sortsRelatedVertexesFirst() {
		GraphNode.GraphBuilder<String> builder = GraphNode.<String>builder()
				.addVertex("a").addVertex("b").addVertex("c")
				.addRelation("a", "b").addRelation("b", "c").addRelation("a", "c");
		// c has no outgoing relations, so it comes first, then b, then a; the extra a-to-c
		// relation changes nothing.
		assertEquals(Arrays.asList("c", "b", "a"), Algorithms.topologicalSort(builder.build()));

		// The same chain written as nested nodes, each with a stream of children, sorts the same
		// way.
		GraphNode<String> tree = GraphNode.graphNode("a", RefStreams.of(
				GraphNode.graphNode("b", RefStreams.of(GraphNode.graphNode("c", RefStreams.empty())))));
		assertEquals(Arrays.asList("c", "b", "a"), Algorithms.topologicalSort(Arrays.asList(tree)));
	}

	@Test
	void refusesRelationToVertexNotAdded() {
		GraphNode.GraphBuilder<String> builder = GraphNode.<String>builder().addVertex("a");
		// Both ends of a relation must already be added; either end missing throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> builder.addRelation("a", "b"));
		assertThrows(IllegalArgumentException.class, () -> builder.addRelation("b", "a"));
	}

	@Test
	void cycleThrowsLocalizedException() {
		GraphNode.GraphBuilder<String> twoVertexes = GraphNode.<String>builder()
				.addVertex("a").addVertex("b").addRelation("a", "b").addRelation("b", "a");
		// A relation from a vertex to itself counts as a cycle too.
		GraphNode.GraphBuilder<String> selfLoop = GraphNode.<String>builder().addVertex("a").addRelation("a", "a");
		for (GraphNode.GraphBuilder<String> builder : Arrays.asList(twoVertexes, selfLoop)) {
			GraphContainsCycleException e = assertThrows(GraphContainsCycleException.class,
					() -> Algorithms.topologicalSort(builder.build()));
			// The message is the text from the messages interface's DefaultString annotation.
			assertEquals("Graph contains a cycle", e.getMessage());
		}
	}
}
