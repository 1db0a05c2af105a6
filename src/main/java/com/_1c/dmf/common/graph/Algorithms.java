package com._1c.dmf.common.graph;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Algorithms for graph.
 *
 */
public final class Algorithms {

	private Algorithms() {

	}

	/**
	 * Sorts vertexes in topological order.
	 * @param graph graph represented as collection of parentless vertexes.
	 * @return vertexes in topological order
	 * @throws GraphContainsCycleException if graph contains a cycle
	 */
	public static <T> List<T> topologicalSort(Collection<GraphNode<T>> graph) {
		// Grey nodes are on the current search path; meeting one again means a cycle.
		Set<GraphNode<T>> greyNodes = Sets.newHashSet();
		// Black nodes are finished and already emitted, so each vertex appears once.
		Set<GraphNode<T>> blackNodes = Sets.newHashSet();

		return StreamSupport.stream(graph)
				.filter(e -> !blackNodes.contains(e))
				.flatMap(e -> StreamSupport.stream(depthFirstSearch(e, greyNodes, blackNodes)))
				.map(n -> n.getVertex())
				.collect(Collectors.toList());
	}

	private static <T> List<GraphNode<T>> depthFirstSearch(GraphNode<T> node, Set<GraphNode<T>> greyNodes, Set<GraphNode<T>> blackNodes) {
		// A grey node revisited from below closes a cycle, so sorting stops.
		if (greyNodes.contains(node)) {
			throw new GraphContainsCycleException();
		}

		greyNodes.add(node);

		List<GraphNode<T>> result = Lists.newArrayList();
		for (GraphNode<T> n : node.getRelations()) {
			if (!blackNodes.contains(n)) {
				result.addAll(depthFirstSearch(n, greyNodes, blackNodes));
			}
		}

		// Finished nodes leave the path and are skipped by later searches.
		greyNodes.remove(node);
		blackNodes.add(node);
		// Added after all relations, so related vertexes come before this one in the result.
		result.add(node);

		return result;
	}
}
