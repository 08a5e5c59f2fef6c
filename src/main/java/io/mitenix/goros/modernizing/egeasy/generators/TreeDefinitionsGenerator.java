/*
 * Builds a tree of definitions from a dictionary: a root holding three fixed category nodes
 * (containers, tasks, rooms), each grouping definitions by the value of their COMPILACION.MODULO
 * attribute and then by the levels of their COMPILACION.UNIDAD path. Definition types are walked
 * first and definition instances second. Each one is classified by the DefinitionUtils checks and
 * handed to addDefResource, which finds or creates the module node, walks or creates the unit path
 * beneath it, and attaches a new leaf whose TGResource wraps the definition. Definitions that
 * match no category are left out of the tree.
 */
package io.mitenix.goros.modernizing.egeasy.generators;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.dictionary.Dictionary;
import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;
import io.mitenix.goros.egeasy.m3.utils.DefinitionUtils;
import io.mitenix.goros.modernizing.egeasy.model.Constants;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;

import java.util.List;

public class TreeDefinitionsGenerator {

    public TreeDefinitionsGenerator() {
    }

    public TreeNodeResource createTreeResourcesDefinitions(Dictionary dictionary) {

        TreeNodeResource tree = new TreeNodeResource();

        // The three category nodes carry no resource, and their order here fixes their order among
        // the root's children.
        TreeNodeResource treeNodeContainers = tree.addChildren(Constants.TREE_DEFINITIONS_NODE_CONTAINERS, null);
        TreeNodeResource treeNodeTasks = tree.addChildren(Constants.TREE_DEFINITIONS_NODE_TASKS, null);
        TreeNodeResource treeNodeRooms = tree.addChildren(Constants.TREE_DEFINITIONS_NODE_ROOMS, null);

        // The checks run in container, task, room order, so a definition matching more than one
        // goes only under the first; types are added before instances, so within a unit they come
        // first.
        for (Definition def : dictionary.getDefinitionTypes()) {
            if (DefinitionUtils.isContainerDefinition(def))
                addDefResource(treeNodeContainers, def);
            else if (DefinitionUtils.isTaskDefinition(def))
                addDefResource(treeNodeTasks, def);
            else if (DefinitionUtils.isRoomDefinition(def))
                addDefResource(treeNodeRooms, def);

        }
        for (Definition def : dictionary.getDefInstances()) {
            if (DefinitionUtils.isContainerDefinition(def))
                addDefResource(treeNodeContainers, def);
            else if (DefinitionUtils.isTaskDefinition(def))
                addDefResource(treeNodeTasks, def);
            else if (DefinitionUtils.isRoomDefinition(def))
                addDefResource(treeNodeRooms, def);
        }

        return tree;
    }

    private TreeNodeResource createNodeResource(Definition definition) {

        TGResource res = new TGResource();
        res.setDefinition(definition);
        TreeNodeResource node = new TreeNodeResource();
        node.setResource(res);
        if (definition != null)
            node.setLabel(definition.getName());
        return node;
    }

    /**
     * Only the first value found is used; when the attribute is absent the result is an empty
     * string, which still becomes a node label.
     */
    private String getDefinitionAttribute(Definition definition, String atribute) {

        List<String> attributes = definition.getAttributes().findAttribute(atribute);

        if (attributes.isEmpty())
            return "";
        else
            return attributes.get(0);
    }

    /**
     * Obtiene el nodo del nivel de modulo de compilacion
     *
     * @param tree   Nodo padre
     * @param module Modulo
     */
    private TreeNodeResource findNodeModule(TreeNodeResource tree, String module) {

        // Find-or-create keeps one node per module value, so definitions sharing a module share
        // its node.
        TreeNodeResource node = tree.findChildren(module);
        if (node == null)
            node = tree.addChildren(module, null);
        return node;
    }

    /**
     * Obtiene el nodo de unidad
     *
     * @param nodeModule Nodo de modulo
     * @param unit       Unidad
     */
    private TreeNodeResource findNodeUnit(TreeNodeResource nodeModule, String unit) {

        if (nodeModule == null)
            return null;

        TreeNodeResource parentNode = nodeModule;
        TreeNodeResource unitNode = null;
        // The regex matches one backslash, so a unit "A\B" gives levels A then B under the module,
        // each reused if it already exists.
        String[] units = unit.split("\\\\");
        for (String partialUnit : units) {

            unitNode = parentNode.findChildren(partialUnit);
            if (unitNode == null)
                unitNode = parentNode.addChildren(partialUnit, null);
            parentNode = unitNode;
        }
        return unitNode;
    }

    private void addDefResource(TreeNodeResource tree, Definition definition) {

        TreeNodeResource nodeResourceDefinition = createNodeResource(definition);
        String module = getDefinitionAttribute(definition, "COMPILACION.MODULO");
        String unit = getDefinitionAttribute(definition, "COMPILACION.UNIDAD");
        TreeNodeResource nodeModule = findNodeModule(tree, module);
        TreeNodeResource nodeUnit = findNodeUnit(nodeModule, unit);
        // Each call builds a fresh leaf, so a definition listed twice in the dictionary yields two
        // leaves.
        nodeUnit.addChildren(nodeResourceDefinition);
    }


}
