package unnamed;

import java.util.Iterator;

/**
 * Serializer for primitive-array fields. Elements go through writeContents and builder appends,
 * never as boxed objects.
 */
public abstract class RepeatedFieldCodec extends CollectionSerializerBase {
    public final ArrayTypeDescriptor descriptor;

    public RepeatedFieldCodec(TypeSerializer elementSerializer) {
        super(elementSerializer);
        this.descriptor = new ArrayTypeDescriptor(elementSerializer.getDescriptor());
    }

    @Override
    public final int builderSize(Object obj) {
        return ((ArrayBuilder) obj).getSize();
    }

    /**
     * Both element-wise hooks throw so no path boxes primitives. Subclasses supply writeContents
     * instead.
     */
    @Override
    public final Iterator collectionIterator(Object obj) {
        throw new IllegalStateException("This method lead to boxing and must not be used, use writeContents instead");
    }

    @Override
    public final void insert(int index, Object builder, Object element) {
        ArrayBuilder arrayBuilder = (ArrayBuilder) builder;
        throw new IllegalStateException("This method lead to boxing and must not be used, use Builder.append instead");
    }

    @Override
    public final Object toResult(Object obj) {
        return ((ArrayBuilder) obj).build();
    }

    @Override
    public final TypeDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public final void serialize(ValueEncoder encoder, Object obj) {
        // Size is taken once and handed to writeContents with the collection encoder for this
        // array descriptor.
        int size = collectionSize(obj);
        writeContents(encoder.beginCollection(this.descriptor), obj, size);
    }

    @Override
    public final Object newBuilder() {
        return (ArrayBuilder) toBuilder(newInstance());
    }

    @Override
    public final Object deserialize(ValueDecoder decoder) {
        return decodeCollection(decoder);
    }

    public abstract Object newInstance();

    public abstract void writeContents(ValueEncoder encoder, Object obj, int size);
}
