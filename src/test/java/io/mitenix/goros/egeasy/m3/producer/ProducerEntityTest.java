/*
 * Builds the entity tree for container definition 1000 of the EXAMPLE fixture through
 * ProducerEntity. The tree's shape is checked as a text outline. The test then finds the table
 * field "Lineas" by name and adds one row to it. Each check also confirms that a component's
 * domain points back to its parent.
 */
package io.mitenix.goros.egeasy.m3.producer;

import io.mitenix.goros.egeasy.m3.entity.TGEntity;
import io.mitenix.goros.egeasy.m3.entity.TGListComponents;
import io.mitenix.goros.egeasy.m3.entity.component.TGComponent;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldTable;
import io.mitenix.goros.egeasy.m3.entity.resource.TGContainer;
import io.mitenix.goros.egeasy.m3.library.LibraryEntity;
import org.junit.jupiter.api.Test;

import java.util.stream.Collectors;

import static io.mitenix.goros.egeasy.m3.DictionaryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

class ProducerEntityTest {

    /**
     * Writes each component as "name:ClassSimpleName", with its children in brackets when it has
     * any, joined by ", ". For example, a form with two simple fields prints as
     * "F:TGForm[A:TGFieldSimple, B:TGFieldSimple]".
     */
    private static String outline(TGListComponents components) {
        return components.getAComponents().stream()
                .map(c -> c.getName() + ":" + c.getClass().getSimpleName() + (c.getComponents().getAComponents().isEmpty() ? "" : "[" + outline(c.getComponents()) + "]"))
                .collect(Collectors.joining(", "));
    }

    @Test
    void producesAContainerWithAComponentPerFormSectionAndField() throws Exception {
        load(EXAMPLE);

        TGEntity entity = ProducerEntity.getInstance().createEntity(definition(1000));

        TGContainer container = assertInstanceOf(TGContainer.class, entity);
        // Most fields become TGFieldSimple, while currency, reference, table, file, URL, signature
        // and approval fields each get their own class. A section nests its own fields, and the
        // document sits beside the form.
        assertEquals("Datos generales:TGForm[Titulo:TGFieldSimple, Numero:TGFieldSimple, Fecha de alta:TGFieldSimple, Urgente:TGFieldSimple, "
                + "Observaciones:TGFieldSimple, Estado:TGFieldSimple, Tasa:TGFieldCurrency, Titular:TGFieldReference, Lineas:TGFieldTable, "
                + "Notificacion:TGSection[Direccion:TGFieldSimple, Fecha de notificacion:TGFieldSimple], Adjunto:TGFieldFile, Enlace:TGFieldUrl, "
                + "Codigo postal:TGFieldSimple, Referencia interna:TGFieldSimple, Firma:TGFieldSignature, Visto bueno:TGFieldApproval], Informe:TGDocument", outline(container.getComponents()));
        TGComponent form = container.getComponents().getAComponents().get(0);
        // The form's domain is the container, and the domain of the form's first field is the
        // form.
        assertSame(container, form.getDomain());
        assertSame(form, form.getComponents().getAComponents().get(0).getDomain());

        TGFieldTable table = (TGFieldTable) LibraryEntity.findEntity(container, "Lineas");
        // addRow returns the new row's components and appends the row to the table, so one call
        // leaves exactly one row.
        TGListComponents row = ProducerEntity.getInstance().addRow(table);

        assertEquals("Concepto:TGFieldSimple, Precio:TGFieldCurrency", outline(row));
        assertEquals(1, table.getARows().size());
        // A row cell's domain is the table itself.
        assertSame(table, row.getAComponents().get(1).getDomain());
    }
}
