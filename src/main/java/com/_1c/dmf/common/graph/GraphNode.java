package com._1c.dmf.common.graph;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import java8.util.stream.Stream;

/**
 * Representation of graph.
 *
 * @param <T> vertex
 */
public class GraphNode<T> {

	public static <T> GraphBuilder<T> builder() {
		return new GraphBuilder<>();
	}

	public static <T> GraphNode<T> graphNode(final T vertex, final Stream<GraphNode<T>> relations) {
		final GraphNode<T> node = new GraphNode<>(vertex);
		relations.forEach(node.relations::add);
		return node;
	}

	private final T vertex;
	private final Set<GraphNode<T>> relations = Sets.newHashSet();

	private GraphNode(final T vertex) {
		this.vertex = vertex;
	}

	/**
	 * Getter method.
	 *
	 * @return vertex
	 */
	public T getVertex() {
		return vertex;
	}

	/**
	 * Getter method.
	 *
	 * @return relations
	 */
	public Set<GraphNode<T>> getRelations() {
		// Read-only view; only this class adds relations.
		return Collections.unmodifiableSet(relations);
	}

	@Override
	public String toString() {
		return vertex.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) { return true; }
		if (!(o instanceof GraphNode)) { return false; }

		GraphNode<?> graphNode = (GraphNode<?>)o;

		// Equality compares relations recursively, so a graph with a cycle recurses without end
		// here.
		if (!vertex.equals(graphNode.vertex)) { return false; }
		return relations.equals(graphNode.relations);
	}

	@Override
	public int hashCode() {
		// Hashes the vertex alone, so a cycle does not recurse and adding relations does not move
		// the node in hash sets.
		return vertex.hashCode();
	}

	/**
	 * Builder for graph.
	 *
	 * @param <T> vertex
	 */
	public static class GraphBuilder<T> {
		private final Set<T> vertexes = Sets.newHashSet();
		private final SetMultimap<T, T> relations = HashMultimap.create();

		private GraphBuilder() {

		}

		/**
		 * Add vertex.
		 *
		 * @param vertex vertex
		 * @return this
		 */
		public GraphBuilder<T> addVertex(T vertex) {
			vertexes.add(vertex);
			return this;
		}

		/**
		 * Add relation to vertexes.
		 *
		 * @param fromVertex from vertex
		 * @param toVertex to vertex
		 * @return this
		 */
		public GraphBuilder<T> addRelation(T fromVertex, T toVertex) {
			Preconditions.checkNotNull(fromVertex, "fromVertex must not be null");
			Preconditions.checkNotNull(toVertex, "toVertex must not be null");
			// Both ends must be added first, otherwise build would find no node for them.
			Preconditions.checkArgument(vertexes.contains(fromVertex), "graph must contains fromVertex");
			Preconditions.checkArgument(vertexes.contains(toVertex), "graph must contains toVertex");

			relations.put(fromVertex, toVertex);
			return this;
		}

		/**
		 * Returns relations for vertex.
		 *
		 * @param vertex vertex
		 * @return multiple values
		 */
		public Set<T> getRelations(T vertex) {
			return relations.get(vertex);
		}

		/**
		 * Build graph.
		 *
		 * @return graph represented as collection of parentless vertexes
		 */
		public Collection<GraphNode<T>> build() {
			// One node per distinct vertex, so relations share nodes instead of copying them.
			ImmutableMap<T, GraphNode<T>> map = Maps.toMap(vertexes, GraphNode::new);
			for (Map.Entry<T, T> entry : relations.entries()) {
				map.get(entry.getKey()).relations.add(map.get(entry.getValue()));
			}

			// Despite the doc, this returns every vertex, not only parentless ones.
			return map.values();
		}
	}
}
