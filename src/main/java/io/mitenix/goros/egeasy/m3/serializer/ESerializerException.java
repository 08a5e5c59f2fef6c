package io.mitenix.goros.egeasy.m3.serializer;

// Excepcion creada en el serializador. Propaga errores
public class ESerializerException extends Exception {

	// Constructor
	public ESerializerException(String message)
		{
		// Message only; the second constructor also keeps the underlying cause.
		super(message);
		}
	
	// Constructor
	public ESerializerException(String message, Throwable cause)
		{
		super(message, cause);
		}

}
