/*
 * Finds the signature or approval field that a task's definition points at inside a target
 * resource. Each lookup gets a field path from LibraryDefinitions for the task definition and
 * resolves it against the target with SolverEntity.findEntityByPath. It returns the entity only if
 * it has the expected field type, otherwise null.
 */
package io.mitenix.goros.egeasy.m3.library;

import io.mitenix.goros.egeasy.m3.entity.TGEntity;
import io.mitenix.goros.egeasy.m3.entity.field.TGField;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldApproval;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldSignature;
import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;
import io.mitenix.goros.egeasy.m3.entity.task.TGTask;
import io.mitenix.goros.egeasy.m3.solverentity.SolverEntity;

public class LibraryTask {

  /**
   * Delegates to findSignatureField, so the result is always a signature field or null.
   */
  public static TGField findSignableField(TGTask task, TGResource taskTarget) {
    return findSignatureField(task, taskTarget);
  }

  public static TGFieldSignature findSignatureField(TGTask task, TGResource taskTarget) {
    String fieldPath = LibraryDefinitions.getAtFieldSignature(task.getDefinition());
    TGEntity fieldEntity = SolverEntity.findEntityByPath(taskTarget, fieldPath);
    // instanceof is false for null, so a missing entity and an entity of another type both give
    // null.
    return fieldEntity instanceof TGFieldSignature ? (TGFieldSignature)fieldEntity : null;
  }

  public static TGFieldApproval findApprovalField(TGTask task, TGResource taskTarget) {
    String fieldPath = LibraryDefinitions.getAtFieldApproval(task.getDefinition());
    TGEntity fieldEntity = SolverEntity.findEntityByPath(taskTarget, fieldPath);
    return fieldEntity instanceof TGFieldApproval ? (TGFieldApproval)fieldEntity : null;
  }
}
