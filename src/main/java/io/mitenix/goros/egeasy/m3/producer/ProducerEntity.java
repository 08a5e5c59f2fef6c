package io.mitenix.goros.egeasy.m3.producer;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.base.ListDefInstances;
import io.mitenix.goros.egeasy.m3.entity.TGEntity;
import io.mitenix.goros.egeasy.m3.entity.TGListComponents;
import io.mitenix.goros.egeasy.m3.entity.component.TGComponent;
import io.mitenix.goros.egeasy.m3.entity.component.TGForm;
import io.mitenix.goros.egeasy.m3.entity.component.TGSection;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldTable;
import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;

// Productor de entidades
public class ProducerEntity {
	
	// instancia singleton
	private static ProducerEntity instance = null;
	
	// Constructor privado para que sea una clase singleton
	private ProducerEntity()
		{
		super();
		}
	
	// Devuelve la instancia singelton
	public static synchronized ProducerEntity getInstance()
	{
		if (instance == null)
			instance = new ProducerEntity();
		
		return instance;
	}
	
	// Crea una entidad (el tipo de retorno es indiferente, ya que se crea el objeto con todas sus propiedades).
	public TGEntity createEntity(Definition definition)
		{
		// Null for a null definition, for one with no registered class up its parent chain, or
		// when instantiation fails.
		return doCreateEntity(definition);
		}
		
	// Agrega una fila a una tabla
	public TGListComponents addRow(TGFieldTable fieldTable)
		{
		TGEntity item;
		TGListComponents row = new TGListComponents();
		// One cell per column definition. Columns that cannot be created, or that are not
		// TGComponent, are skipped, so a row can hold fewer cells than the table has columns.
		ListDefInstances defFields = fieldTable.getDefinition().getDefinitions();
		for (int i = 0; i < defFields.size(); i++) {
			item = doCreateEntity(defFields.get(i));
			// Se crea cada objeto y se agrega a la fila
			if (item != null && item instanceof TGComponent) {
				// Each cell's domain is the table itself, not the row.
				item.setDomain(fieldTable);
				row.getAComponents().add((TGComponent)item);
			}
		}
		// se agrega la fila a la tabla
		fieldTable.getARows().add(row);
		return row;
		}
	
	// Crea una entidad
	private TGEntity doCreateEntity(Definition definition)
	{
		if (definition == null)
			return null;
		
		// se crea usando la factoria
		TGEntity result = FactoryEntity.getInstance().createEntity(definition);
		// Resources, forms and sections then get their child definitions built through
		// createComponents, which calls back into this method. Nesting depth therefore follows the
		// definition tree.
		if (result == null)
			return null;
		
		// si la entidad es un recurso se crean sus componentes
		if (result instanceof TGResource)
			createComponents(definition.getDefinitions(), ((TGResource) result).getComponents(), result);
		
		// si es una entidad tipo (DTForm y DTSection)
		if (result instanceof TGForm || result instanceof TGSection)
			createComponents(definition.getDefinitions(), ((TGComponent) result).getComponents(), result);
		
		return result;
	}

	// Crear mediante un bucle los componentes de una entidad
	private void createComponents(ListDefInstances definitions, TGListComponents components, TGEntity domain)
	{
		// con un bucle se crean todos los componentes
		for (int i = 0; i < definitions.size(); i++) {
			TGEntity entityComponent = doCreateEntity(definitions.get(i));
			// si item no esta vacio se agrega a los componentes 
			if (entityComponent != null && entityComponent instanceof TGComponent) {
				// The domain is the entity whose definition list is being walked.
				components.getAComponents().add((TGComponent) entityComponent);
				entityComponent.setDomain(domain);
			}
		}
	}

}
