/*
 * Reads serialized eGoros entities from a byte array by first indexing their fields and then
 * reading each field on demand by name. openRead checks the start mark and reads the declared
 * field count. It then scans each field header, records its name, type and payload position in a
 * SerializerStatus pushed on the inherited stack, and skips the payload according to its type. The
 * readField methods and readStream look up a name in the top status, check its type, seek to the
 * recorded position and read the leading value. readFieldStream and readStream set a byte bound
 * that the primitive readers respect, and close undoes one openRead.
 */
package io.mitenix.goros.egeasy.m3.serializer;

import io.mitenix.goros.egeasy.m3.entity.TGVariant;
import io.mitenix.goros.egeasy.m3.library.LibraryStream;
import io.mitenix.goros.egeasy.m3.serializer.constant.SerializerConstants;

import it.unimi.dsi.fastutil.io.FastByteArrayInputStream;

import java.io.IOException;
import java.time.ZonedDateTime;

//------------------------------------------------------------------------------------------------
//@brief Clase usada para deserializar entidades eGoros
public class SerializedInputStream
	extends SerializedStream
	{
	// Propiedades
	private FastByteArrayInputStream stream;
	/**
	 * Position just after the length of the stream field last opened; together with fieldSize it
	 * marks the byte range in which primitive reads may start.
	 */
	private Long fieldInitPos = -1L;
	/**
	 * Byte length of that field; -1 means no field bound, so inBoundary falls back to streamSize.
	 */
	private Long fieldSize = -1L;
	
	//------------------------------------------------------------------------------------------------
	//@brief Constructor
	public SerializedInputStream(byte[] data)
		{
		super();
		stream = new FastByteArrayInputStream(data);
		// streamSize starts as the whole array length and may be narrowed by openRead.
		streamSize = stream.length();
		}

	//------------------------------------------------------------------------------------------------
	//@brief Obtiene la posicion actual
	@Override
	public long getPosition()
		{
		return stream.position();
		}

	//------------------------------------------------------------------------------------------------
	//@brief Establece la posicion actual
	@Override
	public void setPosition(Long value)
		{
		stream.position(value.longValue());
		}
	
	//------------------------------------------------------------------------------------------------
	//@brief Cierra el stream
	@Override
	public void close() throws IOException {
		// Only the level pushed by the latest openRead is undone: its saved position is restored
		// through popPosition and its field index is dropped. With nothing pushed, only the
		// underlying stream is closed.
		if (!getStackStatus().isEmpty())
		{
			popPosition();
			getStackStatus().pop();
		}
		stream.close();
	}
	
	//------------------------------------------------------------------------------------------------
	// Preprocesa la entidad
	public void openRead(long size) throws IOException, ESerializedStreamException
	{
		// A negative size keeps the current streamSize, for instance the array length from the
		// constructor; zero or more replaces it.
		if (size >= 0)
			streamSize = size;

		// With no bytes to read nothing is pushed, so later lookups use whatever status was
		// already on top.
		if (streamSize <= 0)
			return;

		// The position and a fresh field index are pushed before any byte is consumed, which lets
		// close restore the caller's position and lets a nested openRead keep its own index above
		// the outer one.
		pushPosition();
		SerializerStatus serializerStatus = new SerializerStatus();
		getStackStatus().push(serializerStatus);

		// posInit is the reference point for counting how many bytes of this entity the scan has
		// consumed, which is compared against streamSize.
		long posInit = getPosition();

		// Marca de comienzo
		byte mark = LibraryStream.readByte(stream);
		if (mark != MARK_START)
			throw new ESerializedStreamException("Error de lectura. Error al leer la marca de comienzo.");

		int fieldCount = LibraryStream.readInt(stream);
		serializerStatus.setFieldCount(fieldCount);
		
		// Se guarda la posicion del primer campo
		long posBeginFields = getPosition();
		// Scanning stops at whichever limit comes first, the declared count or the byte budget.
		// With fieldCount 3 and streamSize 100, it ends after the third field even if bytes
		// remain, or once 100 bytes from posInit are consumed.
		while (streamSize > (getPosition() - posInit) && fieldCount != serializerStatus.getFieldNames().size())
		{
			FieldHeader fieldHeader = readFieldHeader();
			// The position after the header is the payload start, which the readField methods
			// later seek back to.
			long posField = getPosition();
			serializerStatus.addField(fieldHeader.name, posField, fieldHeader.type);

			// Tipos: 2 FIELD_VARIANT, 3 FIELD_STREAM, 4 FIELD_REGISTER, 5 FIELD_ARRAY, 6 FIELD_STREAM_ARRAY
			switch (fieldHeader.type)
			{
				// Each case skips exactly that field's payload so the next header is read from the
				// right place.
				case SerializerConstants.FIELD_VARIANT:
					preloadFieldVariant();
					break;
				case SerializerConstants.FIELD_STREAM:
					preloadFieldStream();
					break;
				// A register payload is an int count followed by that many variants, the same
				// layout as FIELD_ARRAY.
				case SerializerConstants.FIELD_REGISTER:
					preloadFieldRegister();
					break;
				case SerializerConstants.FIELD_STREAM_ARRAY:
					preloadFieldStreamArray();
					break;
				case SerializerConstants.FIELD_ARRAY:
					preloadFieldVariantArray();
					break;					
			}
		}
		// Fewer indexed fields than declared means the byte budget ran out first.
		if (fieldCount != serializerStatus.getFieldNames().size())
			throw new ESerializedStreamException("Error de lectura. Número de campos incompleto.");

		// Leaves the stream at the first field header; reads do not depend on this, because each
		// one seeks to its own recorded position.
		setPosition(posBeginFields);
	}

	//------------------------------------------------------------------------------------------------
	// Lee el encabezado del siguiente campo
	private FieldHeader readFieldHeader()
		throws IOException
	{
		// A header is a name, read with wide set to false, followed by an int type code compared
		// against the SerializerConstants field types.
		String name = LibraryStream.readString(stream, false);
		int type = LibraryStream.readInt(stream);

		return new FieldHeader(name, type);
	}

	//------------------------------------------------------------------------------------------------
	// Preprocesa el campo FIELD_VARIANT
	private void preloadFieldVariant() throws IOException {
		LibraryStream.skipVariant(stream);
	}

	//------------------------------------------------------------------------------------------------
	// Preprocesa el campo FIELD_STREAM
	private void preloadFieldStream() throws IOException {
		LibraryStream.skipStreamEx(stream);
	}

	//------------------------------------------------------------------------------------------------
	// Preprocesa el campo FIELD_REGISTER
	private void preloadFieldRegister() throws IOException {
		int count = LibraryStream.readInt(stream);
		for (int i = 0; i < count; ++i)
			LibraryStream.skipVariant(stream);
	}

	//------------------------------------------------------------------------------------------------
	// Preprocesa el campo FIELD_ARRAY
	private void preloadFieldVariantArray() throws IOException {
		int count = LibraryStream.readInt(stream);
		for (int i = 0; i < count; ++i)
			LibraryStream.skipVariant(stream);
	}

	//------------------------------------------------------------------------------------------------
	// Preprocesa el campo FIELD_STREAM_ARRAY
	private void preloadFieldStreamArray() throws IOException {
		int count = LibraryStream.readInt(stream);
		for (int i = 0; i < count; ++i)
			LibraryStream.skipStreamEx(stream);
	}

	//------------------------------------------------------------------------------------------------
	//@brief Indica si existe el campo en el stream
	public boolean hasField(String name)
	{
		// Looks only in the field index built by the most recent openRead.
		SerializerStatus serializerStatus = getStackStatus().peek();
		return serializerStatus.indexOfField(name) >= 0;
	}

	//------------------------------------------------------------------------------------------------
	//@brief Obtiene el FieldVariant de una entidad
	public TGVariant readFieldVariant(String name) throws ESerializedStreamException {
		SerializerStatus serializerStatus = getStackStatus().peek();

		int idxField = serializerStatus.indexOfField(name);
		if (idxField < 0)
			throw new ESerializedStreamException("Error de lectura. El campo " + name + " no existe.");

		// The stored type must match the method, so a FIELD_ARRAY field cannot be read through
		// readFieldVariant.
		int fieldType = serializerStatus.getFieldTypes().get(idxField);
		if (fieldType != SerializerConstants.FIELD_VARIANT)
			throw new ESerializedStreamException("Error de lectura. El campo " + name + " no es de tipo FIELD_VARIANT.");

		// Seeking to the recorded position lets fields be read in any order and more than once.
		setPosition(serializerStatus.getFieldPositions().get(idxField));
		try {
			return loadVariantValue();
		}
		catch (IOException ex) {
			throw new ESerializedStreamException("Error de lectura. Error al leer el campo FIELD_VARIANT.", ex);
		}
	}

	//------------------------------------------------------------------------------------------------
	//@brief Obtiene el FieldStream de una entidad
	public int readFieldStream(String name) throws ESerializedStreamException {
		SerializerStatus serializerStatus = getStackStatus().peek();

		int idxField = serializerStatus.indexOfField(name);

		if (idxField < 0)
			throw new ESerializedStreamException("Error de lectura. El campo " + name + " no existe.");

		int fieldType = serializerStatus.getFieldTypes().get(idxField);
		if (fieldType != SerializerConstants.FIELD_STREAM)
			throw new ESerializedStreamException("Error de lectura. El campo " + name + " no es de tipo FIELD_STREAM.");

		setPosition(serializerStatus.getFieldPositions().get(idxField));
		try
		{
			// A stream payload begins with its byte length, and storing it with the position after
			// it bounds the primitive reads. For example, a length of 10 read ending at position
			// 200 allows reads starting at 200 through 209.
			fieldSize = (long) loadStreamValue();
			fieldInitPos = stream.position();

			return fieldSize.intValue();
		}
		catch (IOException ex)
		{
			throw new ESerializedStreamException("Error de lectura. Error al leer el campo FIELD_STREAM.", ex);
		}
	}

	//------------------------------------------------------------------------------------------------
	//@brief Obtiene el FieldRegister de una entidad
	public int readFieldRegister(String name) throws ESerializedStreamException {
		SerializerStatus serializerStatus = getStackStatus().peek();

		int idxField = serializerStatus.indexOfField(name);

		if (idxField < 0)
			throw new ESerializedStreamException("Error de lectura. El campo " + name + " no existe.");

		int fieldType = serializerStatus.getFieldTypes().get(idxField);
		if (fieldType != SerializerConstants.FIELD_REGISTER)
			throw new ESerializedStreamException("Error de lectura. El campo " + name + " no es de tipo FIELD_REGISTER.");

		setPosition(serializerStatus.getFieldPositions().get(idxField));
		try
		{
			// The register's leading int counts variants, not bytes, so reads are bounded by the
			// stream alone.
			fieldSize = -1L;

			// Returns the variant count and leaves the stream at the first variant, so readVariant
			// can follow.
			return loadRegisterValue();
		}
		catch (IOException ex)
		{
			throw new ESerializedStreamException("Error de lectura. Error al leer el campo FIELD_REGISTER.", ex);
		}
	}

	//------------------------------------------------------------------------------------------------
	//@brief Obtiene el FIELD_ARRAY de una entidad
	public TGVariant[] readFieldArray(String name) throws ESerializedStreamException {
		SerializerStatus serializerStatus = getStackStatus().peek();

		int idxField = serializerStatus.indexOfField(name);

		if (idxField < 0)
			throw new ESerializedStreamException("Error de lectura. El campo " + name + " no existe.");

		int fieldType = serializerStatus.getFieldTypes().get(idxField);
		if (fieldType != SerializerConstants.FIELD_ARRAY)
			throw new ESerializedStreamException("Error de lectura. El campo " + name + " no es de tipo FIELD_ARRAY.");

		setPosition(serializerStatus.getFieldPositions().get(idxField));
		try {
			// Unlike the stream readers, this leaves fieldSize and fieldInitPos as they were;
			// loadArrayValue reads every element at once.
			return loadArrayValue();
		}
		catch (IOException ex) {
			throw new ESerializedStreamException("Error de lectura. Error al leer el campo FIELD_ARRAY.", ex);
		}
	}

	//------------------------------------------------------------------------------------------------
	//@brief Obtiene el FIELD_STREAM_ARRAY de una entidad
	public int readFieldStreamArray(String name) throws ESerializedStreamException {
		SerializerStatus serializerStatus = getStackStatus().peek();

		int idxField = serializerStatus.indexOfField(name);

		if (idxField < 0)
			throw new ESerializedStreamException("Error de lectura. El campo " + name + " no existe.");

		int fieldType = serializerStatus.getFieldTypes().get(idxField);
		if (fieldType != SerializerConstants.FIELD_STREAM_ARRAY)
			throw new ESerializedStreamException("Error de lectura. El campo " + name + " no es de tipo FIELD_STREAM_ARRAY.");

		setPosition(serializerStatus.getFieldPositions().get(idxField));
		try {
			// Only the element count is read; a single element is reached through readStream with
			// its index.
			return loadStreamArrayValue();
		}
		catch (IOException ex) {
			throw new ESerializedStreamException("Error de lectura. Error al leer el campo FIELD_STREAM_ARRAY.", ex);
		}
	}

	//------------------------------------------------------------------------------------------------
	//@brief Obtiene el variant del campo FIELD_VARIANT
	private TGVariant loadVariantValue()
			throws IOException
	{
		return LibraryStream.readVariant(stream);
	}

	//------------------------------------------------------------------------------------------------
	//@brief Lee el tamaño del stream de un campo FIELD_STREAM
	private int loadStreamValue()
			throws IOException
	{

		return LibraryStream.readInt(stream);
	}

	//------------------------------------------------------------------------------------------------
	//@brief Lee el tamaño del campo FIELD_REGISTER
	private int loadRegisterValue()
			throws IOException
	{
		return LibraryStream.readInt(stream);
	}

	//------------------------------------------------------------------------------------------------
	//@brief  Devuelve el vector de variants del campo FIELD_ARRAY
	private TGVariant[] loadArrayValue() throws IOException {

		int size = LibraryStream.readInt(stream);
		// The count is checked against the bytes left before the array is allocated. A count of
		// 1000 with 50 bytes remaining throws, and the caller wraps that in
		// ESerializedStreamException; negative counts are rejected the same way.
		if (size < 0 || size > stream.length() - stream.position())
			throw new IOException("Número de elementos no válido: " + size);
		TGVariant[] result = new TGVariant[size];
		for (int i = 0; i < size; ++i)
			result[i] = LibraryStream.readVariant(stream);

		return result;
	}

	//------------------------------------------------------------------------------------------------
	//@brief  Indica el número de elementos del FIELD_STREAM_ARRAY
	private int loadStreamArrayValue() throws IOException
	{
		return LibraryStream.readInt(stream);
	}

	//------------------------------------------------------------------------------------------------
	//@brief Lee un indice de un stream
	public int readStream(String name, int index) throws ESerializedStreamException {
		SerializerStatus serializerStatus = getStackStatus().peek();

		int idxField = serializerStatus.indexOfField(name);
		if (idxField < 0)
			throw new ESerializedStreamException("Error de lectura. El campo " + name + " no existe.");

		int fieldType = serializerStatus.getFieldTypes().get(idxField);
		if (fieldType != SerializerConstants.FIELD_STREAM_ARRAY)
			throw new ESerializedStreamException("Error de lectura. El campo " + name + " no es de tipo STREAM_ARRAY.");

		setPosition(serializerStatus.getFieldPositions().get(idxField));

		int itemsCount;
		try {
			// The payload starts with the element count, as in preloadFieldStreamArray.
			itemsCount = LibraryStream.readInt(stream);
		}
		catch (IOException ex) {
			throw new ESerializedStreamException("Error de lectura. Error al leer el campo.", ex);
		}

		// An index equal to or above the count is rejected before any skipping.
		if (index >= itemsCount)
			throw new ESerializedStreamException("Error de lectura. El indice buscado en el campo " + name + " está fuera de límites.");

		try
		{
			// Elements before the target are skipped whole: for index 2 the first two streams are
			// passed over and the third one's length is read next.
			for (int i = 0; i < index; ++i)
				LibraryStream.skipStreamEx(stream);
		}
		catch (IOException ex)
		{
			throw new ESerializedStreamException("Error de lectura. Error al leer el campo.", ex);
		}
		
		try
		{
			// Sets the same bound as readFieldStream, but for the chosen element only.
			fieldSize = (long) LibraryStream.readInt(stream);
			fieldInitPos = stream.position();

			return fieldSize.intValue();
		}
		catch (IOException ex)
		{
			throw new ESerializedStreamException("Error de lectura. Error al leer el campo.", ex);
		}
	}

	//------------------------------------------------------------------------------------------------
	//@brief Indica si la posicion actual esta dentro del campo leido o, si no hay campo, del stream
	private boolean inBoundary()
	{
		// With a field bound, the offset from fieldInitPos must be below fieldSize, so a stream of
		// length 0 makes every read out of bounds.
		if (fieldSize >= 0)
			return stream.position() - fieldInitPos < fieldSize;
		
		// Otherwise the absolute position is compared with streamSize.
		return stream.position() < streamSize;
	}

	//------------------------------------------------------------------------------------------------
	// Stream operations

	public boolean readBoolean() throws IOException
		{
		// Reads past the bound return a default instead of throwing: false here, 0 for readInt,
		// null for strings and dates, an empty TGVariant for variants, and skipStream does
		// nothing. Only the start position is checked, so a value that begins inside the bound is
		// read in full.
		if (!inBoundary())
			return false;
			
		return LibraryStream.readBoolean(stream);
		}
	
	public int readInt() throws IOException
		{
		if (!inBoundary())
			return 0;
		
		return LibraryStream.readInt(stream);
		}
	
	public String readString(boolean wide) throws IOException
		{
		if (!inBoundary())
			return null;
		
		return LibraryStream.readString(stream, wide);
		}
	
	public ZonedDateTime readDateTime() throws IOException
		{
		if (!inBoundary())
			return null;
		
		return LibraryStream.readDateTime(stream);
		}
	
	public TGVariant readVariant() throws IOException
		{
		if (!inBoundary())
			return new TGVariant();

		return LibraryStream.readVariant(stream);
		}
	
	public void skipStream(int size) throws IOException
		{
		if (!inBoundary())
			return;
		
		// Moves forward by size bytes through LibraryStream.skipStream; as with the readers, only
		// the start position is checked.
		LibraryStream.skipStream(stream, size);
		}

	}
