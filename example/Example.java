/*
 * Sorts a three-vertex dependency chain and prints the build order, then stores values in a
 * DiskHashTable and reads them back. Two values go under one key, so this part shows the multimap
 * behaviour.
 */
import com._1c.dmf.common.collect.DefaultDataSerializer;
import com._1c.dmf.common.collect.DiskHashTable;
import com._1c.dmf.common.graph.Algorithms;
import com._1c.dmf.common.graph.GraphNode;

/**
 * Sorts a small dependency graph and puts a few values into a disk hash multimap.
 */
public class Example {
    public static void main(String[] args) {
        GraphNode.GraphBuilder<String> builder = GraphNode.<String>builder()
                .addVertex("app").addVertex("library").addVertex("runtime")
                .addRelation("app", "library")
                .addRelation("library", "runtime");
        // Each relation points from a vertex to the vertex it needs, and that vertex is sorted
        // first, so this prints runtime, library, app.
        System.out.println("Build order: " + Algorithms.topologicalSort(builder.build()));

        // Try-with-resources closes the table, which deletes the temporary file that backs it.
        try (DiskHashTable<String, Object> table = DiskHashTable.create(new DefaultDataSerializer())) {
            table.put("colors", "red");
            table.put("colors", "green");
            table.put("sizes", 42);
            // Both values under one key come back in put order: [red, green].
            System.out.println("colors: " + table.get("colors"));
            System.out.println("sizes: " + table.get("sizes"));
        }
    }
}
