/*
 * Maps metamodel definitions to the Java classes that implement them and creates entities by
 * reflection. A single shared instance is built lazily, and its constructor fills the map with the
 * base types from Metamodel before any caller can reach it. createEntity walks up from the given
 * definition through its parent chain until it finds a registered class. It then creates an
 * instance with the no-argument constructor and attaches the original definition to it. Callers
 * can add or replace mappings with registerEntityClass.
 */
package io.mitenix.goros.egeasy.m3.producer;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.egeasy.m3.entity.TGEntity;
import io.mitenix.goros.egeasy.m3.entity.TGEnumeration;
import io.mitenix.goros.egeasy.m3.entity.component.TGCatalog;
import io.mitenix.goros.egeasy.m3.entity.component.TGClassifier;
import io.mitenix.goros.egeasy.m3.entity.component.TGCollection;
import io.mitenix.goros.egeasy.m3.entity.component.TGEntitySet;
import io.mitenix.goros.egeasy.m3.entity.component.TGForm;
import io.mitenix.goros.egeasy.m3.entity.component.TGInventory;
import io.mitenix.goros.egeasy.m3.entity.component.TGSection;
import io.mitenix.goros.egeasy.m3.entity.component.TGTaskEvolution;
import io.mitenix.goros.egeasy.m3.entity.component.TGTaskSet;
import io.mitenix.goros.egeasy.m3.entity.component.TGVariable;
import io.mitenix.goros.egeasy.m3.entity.document.TGDocument;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldApproval;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldCheckTable;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldCode;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldCurrency;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldDocumentCertificate;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldDocumentStamp;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldFile;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldImage;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldReference;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldSignature;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldSimple;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldStamp;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldTable;
import io.mitenix.goros.egeasy.m3.entity.field.TGFieldUrl;
import io.mitenix.goros.egeasy.m3.entity.resource.TGContainer;
import io.mitenix.goros.egeasy.m3.entity.resource.TGRole;
import io.mitenix.goros.egeasy.m3.entity.resource.TGUser;
import io.mitenix.goros.egeasy.m3.entity.room.TGRoom;
import io.mitenix.goros.egeasy.m3.entity.task.TGTask;

import java.util.HashMap;

// Factoria de entidades
public class FactoryEntity {
	
	// Clase singleton
	private static FactoryEntity instance = null;
	
	// Tabla hash (Clase de definicion - Clase de la entidad)
	private HashMap<Definition, Object> entityClasses;
	
	// Constructor privado para que sea una clase singleton
	private FactoryEntity()
	{
		super();
		// Keys are definitions and values are Class objects; createEntity casts each value it
		// finds to Class, so anything registered must be a Class.
		entityClasses = new HashMap<Definition, Object>();
		// Registration runs inside the constructor, so the instance handed out by getInstance
		// already holds every base mapping.
		registerBaseTypes();
	}
	
	// Devuelve la instancia singleton
	public static synchronized FactoryEntity getInstance()
	{
		// The synchronized modifier makes the null check and the construction atomic, so
		// concurrent first calls still create only one instance.
		if (instance == null)
			instance = new FactoryEntity();
		
		return instance;
	}
	
	// Registra una clase para una clase de definicion
	public void registerEntityClass(Definition definition, Object classEntity)
		{
		// put replaces any class already mapped to the same definition, so a later registration
		// overrides a base type.
		entityClasses.put(definition, classEntity);
		}
	
	// Crea una entidad
	public TGEntity createEntity(Definition definition)
	{
		Class<?> centity = null;
		// defRoot climbs the hierarchy while definition itself stays unchanged for setDefinition
		// below.
		Definition defRoot = definition;
		// Se busca los definiciones desde la clase a crear hasta el base de forma ascendente
		while (centity == null && defRoot != null) {
			// The nearest registered ancestor wins: for an unregistered definition whose parent is
			// DTForm, the lookup misses on the definition, moves to DTForm and finds TGForm.
			centity = (Class<?>) entityClasses.get(defRoot);
			// When the top of the chain is passed without a match, getParent yields null and the
			// loop ends with centity still null.
			if (centity == null) 
				defRoot = defRoot.getParent();
		}

		// si es null no se ha encontrado definicion
		if (centity == null)
			return null;
		// si no es null se crea objeto
		else {
			try {
				// The class needs an accessible no-argument constructor; any exception from
				// instantiation or from the cast to TGEntity is caught below and ends in the null
				// return.
				TGEntity result = (TGEntity) centity.newInstance();
				// The entity receives the requested definition, not the ancestor whose class was
				// used, so in the DTForm example the TGForm carries the child definition.
				result.setDefinition(definition);
				return result;
			} catch (Exception e) {
				// si no se puede instanciar se devuelve null
			}
		}

			// Reached only when instantiation failed, since both other paths have already
			// returned.
			return null;
		}
	
	/******************************************************************************************/
	// Metodos privados que agrupan los distintos tipos posibles de entidades que existen
	/******************************************************************************************/
	private void registerBaseTypes()
	{
		// Para saber que clase entidad va con determinada definicion se registran aqui los tipos
		registerEntityClass(Metamodel.getInstance().DTContainer, TGContainer.class);
		// Each call fetches the Metamodel singleton again; the order of these calls would matter
		// only if two of them used the same definition, in which case the later class would win.
		registerEntityClass(Metamodel.getInstance().DTRoom, TGRoom.class);
		registerEntityClass(Metamodel.getInstance().DTEnumeration, TGEnumeration.class);
		registerEntityClass(Metamodel.getInstance().DTTask, TGTask.class);
		registerEntityClass(Metamodel.getInstance().DTRole, TGRole.class);
		registerEntityClass(Metamodel.getInstance().DTUser, TGUser.class);
		// DTUser and DTUserSelf map to the same class, so they differ only in the definition set
		// on the created TGUser.
		registerEntityClass(Metamodel.getInstance().DTUserSelf, TGUser.class);
		registerEntityClass(Metamodel.getInstance().DTEntitySet, TGEntitySet.class);
		registerEntityClass(Metamodel.getInstance().DTCollection, TGCollection.class);
		registerEntityClass(Metamodel.getInstance().DTDocument, TGDocument.class);
		registerEntityClass(Metamodel.getInstance().DTForm, TGForm.class);
		registerEntityClass(Metamodel.getInstance().DTSection, TGSection.class);
		registerEntityClass(Metamodel.getInstance().DTClassifier, TGClassifier.class);
		registerEntityClass(Metamodel.getInstance().DTCatalog, TGCatalog.class);
		registerEntityClass(Metamodel.getInstance().DTTaskSet, TGTaskSet.class);
		registerEntityClass(Metamodel.getInstance().DTTaskEvolution, TGTaskEvolution.class);
		registerEntityClass(Metamodel.getInstance().DTVariable, TGVariable.class);
		registerEntityClass(Metamodel.getInstance().DTInventory, TGInventory.class);
		// DTInteger, DTDate, DTTime, DTBoolean, DTMemo, DTSingle, DTString and DTDateTime all
		// share TGFieldSimple; the attached definition is what tells them apart.
		registerEntityClass(Metamodel.getInstance().DTInteger, TGFieldSimple.class);
		registerEntityClass(Metamodel.getInstance().DTDate, TGFieldSimple.class);
		registerEntityClass(Metamodel.getInstance().DTTime, TGFieldSimple.class);
		registerEntityClass(Metamodel.getInstance().DTSignature, TGFieldSignature.class);
		registerEntityClass(Metamodel.getInstance().DTImage, TGFieldImage.class);	
		registerEntityClass(Metamodel.getInstance().DTCheckTable, TGFieldCheckTable.class);
		registerEntityClass(Metamodel.getInstance().DTBoolean, TGFieldSimple.class);
		registerEntityClass(Metamodel.getInstance().DTMemo, TGFieldSimple.class);
		registerEntityClass(Metamodel.getInstance().DTCurrency, TGFieldCurrency.class);
		registerEntityClass(Metamodel.getInstance().DTSingle, TGFieldSimple.class);
		registerEntityClass(Metamodel.getInstance().DTString, TGFieldSimple.class);
		registerEntityClass(Metamodel.getInstance().DTTable, TGFieldTable.class);	
		registerEntityClass(Metamodel.getInstance().DTReference, TGFieldReference.class);	
		registerEntityClass(Metamodel.getInstance().DTStamp, TGFieldStamp.class);
		registerEntityClass(Metamodel.getInstance().DTCode, TGFieldCode.class);
		registerEntityClass(Metamodel.getInstance().DTFile, TGFieldFile.class);	
		registerEntityClass(Metamodel.getInstance().DTUrl, TGFieldUrl.class);	
		registerEntityClass(Metamodel.getInstance().DTDateTime, TGFieldSimple.class);	
		registerEntityClass(Metamodel.getInstance().DTApproval, TGFieldApproval.class);	
		registerEntityClass(Metamodel.getInstance().DTDocumentCertificate, TGFieldDocumentCertificate.class);
		registerEntityClass(Metamodel.getInstance().DTDocumentStamp, TGFieldDocumentStamp.class);
	}

	
}
