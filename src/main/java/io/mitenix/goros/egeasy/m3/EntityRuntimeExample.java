/*
 * Loads a dictionary file into the metamodel's base types and activates inheritance. It then
 * builds the container resource whose DRC is args[1], prints its component tree and collects every
 * component in depth-first order. Each table field gets a row, and one sample variant for each of
 * string, currency and integer is written to a serialized stream under a matching component's name
 * and read back by that name. Last, it builds the task from args[2] and prints the signature and
 * approval fields LibraryTask finds for it in the container.
 */
package io.mitenix.goros.egeasy.m3;

import io.mitenix.goros.egeasy.m3.definition.dictionary.Dictionary;
import io.mitenix.goros.egeasy.m3.definition.dictionary.SerializerDictionary;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.egeasy.m3.entity.TGBase;
import io.mitenix.goros.egeasy.m3.entity.TGEntity;
import io.mitenix.goros.egeasy.m3.entity.TGVariant;
import io.mitenix.goros.egeasy.m3.entity.component.TGComponent;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldTable;
import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;
import io.mitenix.goros.egeasy.m3.entity.task.TGTask;
import io.mitenix.goros.egeasy.m3.library.LibraryTask;
import io.mitenix.goros.egeasy.m3.producer.ProducerEntity;
import io.mitenix.goros.egeasy.m3.serializer.SerializedInputStream;
import io.mitenix.goros.egeasy.m3.serializer.SerializedOutputStream;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Runs the entity runtime on a dictionary. Arguments: the dictionary file, the DRC of a container and the DRC of a task. */
public class EntityRuntimeExample {

    public static void main(String[] args) throws Exception {
        Metamodel metamodel = Metamodel.getInstance();
        new SerializerDictionary().deserializeDictionary(new File(args[0]), metamodel.getBaseTypes());
        Dictionary.getInstance().activeInheritance();
        ProducerEntity producer = ProducerEntity.getInstance();
        // Integer.parseInt throws on a non-numeric argument, and the cast throws
        // ClassCastException when the created entity is not a TGResource.
        TGResource container = (TGResource) producer.createEntity(Dictionary.getInstance().findDefinition(Integer.parseInt(args[1])));
        System.out.println(container.getName() + " (" + container.getClass().getSimpleName() + ")");
        List<TGComponent> components = print(container.getComponents().getAComponents(), "  ", new ArrayList<>());

        // Map.of builds an immutable map and throws IllegalArgumentException on duplicate keys;
        // the HashMap copy is what lets the loop remove entries.
        Map<Integer, TGVariant> values = new HashMap<>(Map.of(
                metamodel.DTString.getTypeValue(), new TGVariant(TGBase.varWideString, "Licencia de obras"),
                metamodel.DTCurrency.getTypeValue(), new TGVariant(TGBase.varCurrency, 1250L),
                metamodel.DTInteger.getTypeValue(), new TGVariant(TGBase.varInteger, 42)));
        List<String> names = new ArrayList<>();
        SerializedOutputStream out = new SerializedOutputStream();
        out.openWrite();
        for (TGComponent component : components) {
            if (component instanceof TGFieldTable) {
                producer.addRow((TGFieldTable) component);
                System.out.println(component.getName() + " rows: " + ((TGFieldTable) component).getARows().size());
            }
            // Removing the entry gives each value to one component only: the first component with
            // the string type value takes the string variant, and a later one with that type value
            // finds null and writes nothing.
            TGVariant value = values.remove(component.getDefinition().getTypeValue());
            if (value != null) {
                // The recorded names keep write order, so the read loop asks for the same fields
                // in turn.
                names.add(component.getName());
                out.writeFieldVariant(component.getName(), value, true);
            }
        }
        out.close();
        SerializedInputStream in = new SerializedInputStream(out.getBytes());
        in.openRead(-1);
        for (String name : names) {
            TGVariant value = in.readFieldVariant(name);
            System.out.println("read back " + name + " (" + new TGBase().getTypeName(value.getType()) + "): " + value.asString());
        }

        TGTask task = (TGTask) producer.createEntity(Dictionary.getInstance().findDefinition(Integer.parseInt(args[2])));
        System.out.println("task " + task.getName() + ": signature field " + nameOf(LibraryTask.findSignatureField(task, container))
                + ", approval field " + nameOf(LibraryTask.findApprovalField(task, container)));
    }

    /**
     * Adds each component before its children and indents two more spaces per level; for a form
     * holding one field it prints the form at two spaces and the field at four, and returns [form,
     * field] in the list it was given.
     */
    private static List<TGComponent> print(List<TGComponent> components, String indent, List<TGComponent> all) {
        for (TGComponent component : components) {
            System.out.println(indent + component.getName() + " (" + component.getClass().getSimpleName() + ")");
            all.add(component);
            print(component.getComponents().getAComponents(), indent + "  ", all);
        }
        return all;
    }

    /**
     * A field that the lookup did not find prints as "none".
     */
    private static String nameOf(TGEntity field) {
        return field != null ? field.getName() : "none";
    }
}
