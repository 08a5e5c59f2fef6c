/*
 * Builds a target resource (3000) and a task (3100) from the RULES fixture. It checks that
 * LibraryTask finds the task's signature and approval fields inside the target. It also checks
 * that SolverEntity.findEntityByPath resolves paths to the same component, or gives null.
 */
package io.mitenix.goros.egeasy.m3.solverentity;

import io.mitenix.goros.egeasy.m3.entity.field.TGFieldApproval;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldSignature;
import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;
import io.mitenix.goros.egeasy.m3.entity.task.TGTask;
import io.mitenix.goros.egeasy.m3.library.LibraryTask;
import io.mitenix.goros.egeasy.m3.producer.ProducerEntity;
import org.junit.jupiter.api.Test;

import static io.mitenix.goros.egeasy.m3.DictionaryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

class SolverEntityTest {

    @Test
    void tasksFindTheirSignatureAndApprovalFieldsInTheTarget() throws Exception {
        load(RULES);
        TGResource target = (TGResource) ProducerEntity.getInstance().createEntity(definition(3000));
        TGTask task = (TGTask) ProducerEntity.getInstance().createEntity(definition(3100));

        // Both lookups take the task and search the target, returning the target's own components.
        TGFieldSignature signature = LibraryTask.findSignatureField(task, target);
        TGFieldApproval approval = LibraryTask.findApprovalField(task, target);

        assertEquals("Firma", signature.getName());
        assertEquals(3013, approval.getDRC());
        // A path may begin with THIS or with a bracketed name. Both forms reach the very instance
        // the signature lookup returned.
        assertSame(signature, SolverEntity.findEntityByPath(target, "THIS.Datos.Firma"));
        assertSame(signature, SolverEntity.findEntityByPath(target, "[Datos].Firma"));
    }

    @Test
    void aPathNamingNoEntityGivesNull() throws Exception {
        load(RULES);
        TGResource target = (TGResource) ProducerEntity.getInstance().createEntity(definition(3000));

        // Each path fails in a different way: a missing member, a missing first step, an unknown
        // separator, an empty path, a trailing dot and an unclosed bracket. All of them yield null
        // rather than throwing.
        assertNull(SolverEntity.findEntityByPath(target, "Datos.Nada"));
        assertNull(SolverEntity.findEntityByPath(target, "Nada.Firma"));
        assertNull(SolverEntity.findEntityByPath(target, "Datos->Firma"));
        assertNull(SolverEntity.findEntityByPath(target, ""));
        assertNull(SolverEntity.findEntityByPath(target, "Datos."));
        assertNull(SolverEntity.findEntityByPath(target, "[Datos.Firma"));
    }
}
