/*
 * Node of a labelled tree: each holds an optional TGResource, an ordered child list and a
 * back-link to its parent, which is set only when a node is attached through one of the
 * addChildren overloads. getDefinitions gathers the distinct definitions of a node and all its
 * descendants depth-first and caches the list on the first call.
 */
package io.mitenix.goros.modernizing.egeasy.model;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;

import java.util.ArrayList;
import java.util.List;

/* Nodo del árbol. El cual se definen niveles en el árbol */
public class TreeNodeResource {

    private String label;                       // Label nodo a mostrar en el arbol
    private TGResource res = null;
    private List<TreeNodeResource> childrens = new ArrayList<>();
    private TreeNodeResource parent = null;
    private List<Definition> definitions = null;

    public TreeNodeResource() {
    }

    /**
     * Incorpora el nodo pasado por parametro a sus children, si no estaba ya
     *
     * @param nodeResource Nodo
     */
    public void addChildren(TreeNodeResource nodeResource) {

        // TreeNodeResource does not override equals, so this test is by identity: the same node
        // object is never added twice, but a different node with the same label is.
        if (childrens.contains(nodeResource))
            return;
        nodeResource.setParent(this);
        childrens.add(nodeResource);
    }

    /**
     * Incorpora un nodo a partir del nombre y definicion
     *
     * @param label
     * @param res
     */
    public TreeNodeResource addChildren(String label, TGResource res) {
        TreeNodeResource node = new TreeNodeResource();
        node.setLabel(label);
        node.setResource(res);
        node.setParent(this);
        // No duplicate check here, so two children with the same label can coexist and
        // findChildren returns the first.
        childrens.add(node);
        return node;
    }


    public List<TreeNodeResource> getChildrens() {
        return childrens;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public TGResource getResource() {
        return res;
    }

    public void setResource(TGResource value) {

        res = value;
    }

    private void setParent(TreeNodeResource parent) {

        this.parent = parent;
    }

    public TreeNodeResource getParent() {

        return parent;
    }

    public List<Definition> getDefinitions() {
        // Filled once; children added after the first call are not reflected in the returned list.
        if (definitions == null) {
            definitions = new ArrayList<>();
            fillNodeDefinitions(definitions, this);
        }
        return definitions;
    }

    private void fillNodeDefinitions(List<Definition> definitions, TreeNodeResource node) {
        // Pre-order walk: a node's own definition comes before its children's, and a definition
        // met again deeper down is kept only at its first position.
        Definition definition = node.getResource() != null ? node.getResource().getDefinition() : null;
        if (definition != null && !definitions.contains(definition))
            definitions.add(definition);
        for (TreeNodeResource nodeChildren : node.childrens)
            fillNodeDefinitions(definitions, nodeChildren);
    }

    /**
     * Matches by exact, case-sensitive String.equals in insertion order; null means no child has
     * that label.
     */
    public TreeNodeResource findChildren(String label) {
        for (TreeNodeResource node : childrens)
            if (node.getLabel().equals(label))
                return node;
        return null;
    }

}
