/*
 * Builds the resource tree for the EXAMPLE dictionary with TreeDefinitionsGenerator and compares
 * it with an expected outline held in one string.
 */
package io.mitenix.goros.modernizing.egeasy.generators;

import io.mitenix.goros.egeasy.m3.DictionaryFixture;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import org.junit.jupiter.api.Test;

import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TreeDefinitionsGeneratorTest {

    /**
     * Prints a node's label, with null shown as empty, followed by its children in brackets; a
     * leaf prints only its label. For example, "A[B, C[D]]" is a root A with leaf B and with C
     * holding D.
     */
    private static String outline(TreeNodeResource node) {
        String label = node.getLabel() == null ? "" : node.getLabel();
        if (node.getChildrens().isEmpty()) return label;
        return label + node.getChildrens().stream().map(TreeDefinitionsGeneratorTest::outline).collect(Collectors.joining(", ", "[", "]"));
    }

    @Test
    void sortsContainersTasksAndRoomsUnderModuleAndUnitNodes() throws Exception {
        // Three top nodes group containers, tasks and rooms. Under each, definitions sit below a
        // module node and then a unit node, as Core and Tramitacion show.
        TreeNodeResource tree = new TreeDefinitionsGenerator().createTreeResourcesDefinitions(DictionaryFixture.load(DictionaryFixture.EXAMPLE));

        // the metamodel resource types carry no module or unit, so they sit under empty labels
        assertEquals("[Contenedores[[[CONTENEDOR]], Core[Censo[Persona, Censo], Tramitacion[Expedientes[Expediente], Registro]]], "
                + "Tareas[[[TAREA]], Core[Tramitacion[Tramitar expediente]]], "
                + "Habitaciones[[[HABITACION]], Core[Atencion[Oficina virtual]]]]", outline(tree));
    }
}
