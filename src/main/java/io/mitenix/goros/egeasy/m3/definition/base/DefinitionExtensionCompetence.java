/*
 * Extension holding a task definition; DefinitionUtils.newProcessDefinitions reads it from room
 * and located members.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionCompetence extends DefinitionExtension {
    private Definition definitionTask;

    public Definition getDefinitionTask() {
        return definitionTask;
    }

    public void setDefinitionTask(Definition definitionTask) {
        this.definitionTask = definitionTask;
    }
}
