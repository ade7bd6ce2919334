// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;

// A ByteBuf that reads and writes through the wrapped buffer, plus the game's own encodings.
public class FriendlyByteBuf extends ByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf m_130103_(long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
        return this;
    }

    public long m_130258_() {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
            if (shift > 70) throw new RuntimeException("VarLong too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf m_130070_(String text) { return m_130072_(text, 32767); }

    // VarInt byte length, then the UTF-8 bytes.
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String m_130277_() { return m_130136_(32767); }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        String text = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
        buf.readerIndex(buf.readerIndex() + length);
        if (text.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        return text;
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() { return new UUID(buf.readLong(), buf.readLong()); }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        buf.writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() { return BlockPos.m_122022_(buf.readLong()); }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }

    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(32767)); }

    // A null tag is the single byte 0; else the tag in binary NBT as a named root compound.
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            buf.writeByte(0);
            return this;
        }
        try {
            NbtIo.m_128941_(tag, new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public CompoundTag m_130260_() {
        int start = buf.readerIndex();
        if (buf.readByte() == 0) return null;
        buf.readerIndex(start);
        try {
            return NbtIo.m_128928_(new ByteBufInputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Present flag; then the item id, the count as a byte and the tag.
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            buf.writeBoolean(false);
            return this;
        }
        buf.writeBoolean(true);
        m_130085_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        buf.writeByte(stack.m_41613_());
        return m_130079_(stack.m_41783_());
    }

    public ItemStack m_130267_() {
        if (!buf.readBoolean()) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(m_130281_());
        ItemStack stack = new ItemStack(item, buf.readByte());
        stack.m_41751_(m_130260_());
        return stack;
    }

    public <T> void m_236828_(Collection<T> collection, BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(collection.size());
        for (T element : collection) writer.accept(this, element);
    }

    public <T, C extends Collection<T>> C m_236838_(IntFunction<C> factory, Function<FriendlyByteBuf, T> reader) {
        int size = m_130242_();
        C collection = factory.apply(size);
        for (int i = 0; i < size; i++) collection.add(reader.apply(this));
        return collection;
    }

    // Everything below hands the call to the wrapped buffer.

    public int capacity() {
        return buf.capacity();
    }

    public ByteBuf capacity(int a0) {
        ByteBuf r = buf.capacity(a0);
        return r == buf ? this : r;
    }

    public int maxCapacity() {
        return buf.maxCapacity();
    }

    public ByteBufAllocator alloc() {
        return buf.alloc();
    }

    public java.nio.ByteOrder order() {
        return buf.order();
    }

    public ByteBuf order(java.nio.ByteOrder a0) {
        ByteBuf r = buf.order(a0);
        return r == buf ? this : r;
    }

    public ByteBuf unwrap() {
        return buf;
    }

    public boolean isDirect() {
        return buf.isDirect();
    }

    public boolean isReadOnly() {
        return buf.isReadOnly();
    }

    public ByteBuf asReadOnly() {
        ByteBuf r = buf.asReadOnly();
        return r == buf ? this : r;
    }

    public int readerIndex() {
        return buf.readerIndex();
    }

    public ByteBuf readerIndex(int a0) {
        ByteBuf r = buf.readerIndex(a0);
        return r == buf ? this : r;
    }

    public int writerIndex() {
        return buf.writerIndex();
    }

    public ByteBuf writerIndex(int a0) {
        ByteBuf r = buf.writerIndex(a0);
        return r == buf ? this : r;
    }

    public ByteBuf setIndex(int a0, int a1) {
        ByteBuf r = buf.setIndex(a0, a1);
        return r == buf ? this : r;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public int writableBytes() {
        return buf.writableBytes();
    }

    public int maxWritableBytes() {
        return buf.maxWritableBytes();
    }

    public boolean isReadable() {
        return buf.isReadable();
    }

    public boolean isReadable(int a0) {
        return buf.isReadable(a0);
    }

    public boolean isWritable() {
        return buf.isWritable();
    }

    public boolean isWritable(int a0) {
        return buf.isWritable(a0);
    }

    public ByteBuf clear() {
        ByteBuf r = buf.clear();
        return r == buf ? this : r;
    }

    public ByteBuf markReaderIndex() {
        ByteBuf r = buf.markReaderIndex();
        return r == buf ? this : r;
    }

    public ByteBuf resetReaderIndex() {
        ByteBuf r = buf.resetReaderIndex();
        return r == buf ? this : r;
    }

    public ByteBuf markWriterIndex() {
        ByteBuf r = buf.markWriterIndex();
        return r == buf ? this : r;
    }

    public ByteBuf resetWriterIndex() {
        ByteBuf r = buf.resetWriterIndex();
        return r == buf ? this : r;
    }

    public ByteBuf discardReadBytes() {
        ByteBuf r = buf.discardReadBytes();
        return r == buf ? this : r;
    }

    public ByteBuf discardSomeReadBytes() {
        ByteBuf r = buf.discardSomeReadBytes();
        return r == buf ? this : r;
    }

    public ByteBuf ensureWritable(int a0) {
        ByteBuf r = buf.ensureWritable(a0);
        return r == buf ? this : r;
    }

    public int ensureWritable(int a0, boolean a1) {
        return buf.ensureWritable(a0, a1);
    }

    public boolean getBoolean(int a0) {
        return buf.getBoolean(a0);
    }

    public byte getByte(int a0) {
        return buf.getByte(a0);
    }

    public short getUnsignedByte(int a0) {
        return buf.getUnsignedByte(a0);
    }

    public short getShort(int a0) {
        return buf.getShort(a0);
    }

    public short getShortLE(int a0) {
        return buf.getShortLE(a0);
    }

    public int getUnsignedShort(int a0) {
        return buf.getUnsignedShort(a0);
    }

    public int getUnsignedShortLE(int a0) {
        return buf.getUnsignedShortLE(a0);
    }

    public int getMedium(int a0) {
        return buf.getMedium(a0);
    }

    public int getMediumLE(int a0) {
        return buf.getMediumLE(a0);
    }

    public int getUnsignedMedium(int a0) {
        return buf.getUnsignedMedium(a0);
    }

    public int getUnsignedMediumLE(int a0) {
        return buf.getUnsignedMediumLE(a0);
    }

    public int getInt(int a0) {
        return buf.getInt(a0);
    }

    public int getIntLE(int a0) {
        return buf.getIntLE(a0);
    }

    public long getUnsignedInt(int a0) {
        return buf.getUnsignedInt(a0);
    }

    public long getUnsignedIntLE(int a0) {
        return buf.getUnsignedIntLE(a0);
    }

    public long getLong(int a0) {
        return buf.getLong(a0);
    }

    public long getLongLE(int a0) {
        return buf.getLongLE(a0);
    }

    public char getChar(int a0) {
        return buf.getChar(a0);
    }

    public float getFloat(int a0) {
        return buf.getFloat(a0);
    }

    public double getDouble(int a0) {
        return buf.getDouble(a0);
    }

    public ByteBuf getBytes(int a0, ByteBuf a1) {
        ByteBuf r = buf.getBytes(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf getBytes(int a0, ByteBuf a1, int a2) {
        ByteBuf r = buf.getBytes(a0, a1, a2);
        return r == buf ? this : r;
    }

    public ByteBuf getBytes(int a0, ByteBuf a1, int a2, int a3) {
        ByteBuf r = buf.getBytes(a0, a1, a2, a3);
        return r == buf ? this : r;
    }

    public ByteBuf getBytes(int a0, byte[] a1) {
        ByteBuf r = buf.getBytes(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) {
        ByteBuf r = buf.getBytes(a0, a1, a2, a3);
        return r == buf ? this : r;
    }

    public ByteBuf getBytes(int a0, java.nio.ByteBuffer a1) {
        ByteBuf r = buf.getBytes(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf getBytes(int a0, java.io.OutputStream a1, int a2) throws java.io.IOException {
        ByteBuf r = buf.getBytes(a0, a1, a2);
        return r == buf ? this : r;
    }

    public int getBytes(int a0, java.nio.channels.GatheringByteChannel a1, int a2) throws java.io.IOException {
        return buf.getBytes(a0, a1, a2);
    }

    public int getBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException {
        return buf.getBytes(a0, a1, a2, a3);
    }

    public CharSequence getCharSequence(int a0, int a1, java.nio.charset.Charset a2) {
        return buf.getCharSequence(a0, a1, a2);
    }

    public ByteBuf setBoolean(int a0, boolean a1) {
        ByteBuf r = buf.setBoolean(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setByte(int a0, int a1) {
        ByteBuf r = buf.setByte(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setShort(int a0, int a1) {
        ByteBuf r = buf.setShort(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setShortLE(int a0, int a1) {
        ByteBuf r = buf.setShortLE(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setMedium(int a0, int a1) {
        ByteBuf r = buf.setMedium(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setMediumLE(int a0, int a1) {
        ByteBuf r = buf.setMediumLE(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setInt(int a0, int a1) {
        ByteBuf r = buf.setInt(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setIntLE(int a0, int a1) {
        ByteBuf r = buf.setIntLE(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setLong(int a0, long a1) {
        ByteBuf r = buf.setLong(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setLongLE(int a0, long a1) {
        ByteBuf r = buf.setLongLE(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setChar(int a0, int a1) {
        ByteBuf r = buf.setChar(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setFloat(int a0, float a1) {
        ByteBuf r = buf.setFloat(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setDouble(int a0, double a1) {
        ByteBuf r = buf.setDouble(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setBytes(int a0, ByteBuf a1) {
        ByteBuf r = buf.setBytes(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setBytes(int a0, ByteBuf a1, int a2) {
        ByteBuf r = buf.setBytes(a0, a1, a2);
        return r == buf ? this : r;
    }

    public ByteBuf setBytes(int a0, ByteBuf a1, int a2, int a3) {
        ByteBuf r = buf.setBytes(a0, a1, a2, a3);
        return r == buf ? this : r;
    }

    public ByteBuf setBytes(int a0, byte[] a1) {
        ByteBuf r = buf.setBytes(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) {
        ByteBuf r = buf.setBytes(a0, a1, a2, a3);
        return r == buf ? this : r;
    }

    public ByteBuf setBytes(int a0, java.nio.ByteBuffer a1) {
        ByteBuf r = buf.setBytes(a0, a1);
        return r == buf ? this : r;
    }

    public int setBytes(int a0, java.io.InputStream a1, int a2) throws java.io.IOException {
        return buf.setBytes(a0, a1, a2);
    }

    public int setBytes(int a0, java.nio.channels.ScatteringByteChannel a1, int a2) throws java.io.IOException {
        return buf.setBytes(a0, a1, a2);
    }

    public int setBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException {
        return buf.setBytes(a0, a1, a2, a3);
    }

    public ByteBuf setZero(int a0, int a1) {
        ByteBuf r = buf.setZero(a0, a1);
        return r == buf ? this : r;
    }

    public int setCharSequence(int a0, CharSequence a1, java.nio.charset.Charset a2) {
        return buf.setCharSequence(a0, a1, a2);
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public byte readByte() {
        return buf.readByte();
    }

    public short readUnsignedByte() {
        return buf.readUnsignedByte();
    }

    public short readShort() {
        return buf.readShort();
    }

    public short readShortLE() {
        return buf.readShortLE();
    }

    public int readUnsignedShort() {
        return buf.readUnsignedShort();
    }

    public int readUnsignedShortLE() {
        return buf.readUnsignedShortLE();
    }

    public int readMedium() {
        return buf.readMedium();
    }

    public int readMediumLE() {
        return buf.readMediumLE();
    }

    public int readUnsignedMedium() {
        return buf.readUnsignedMedium();
    }

    public int readUnsignedMediumLE() {
        return buf.readUnsignedMediumLE();
    }

    public int readInt() {
        return buf.readInt();
    }

    public int readIntLE() {
        return buf.readIntLE();
    }

    public long readUnsignedInt() {
        return buf.readUnsignedInt();
    }

    public long readUnsignedIntLE() {
        return buf.readUnsignedIntLE();
    }

    public long readLong() {
        return buf.readLong();
    }

    public long readLongLE() {
        return buf.readLongLE();
    }

    public char readChar() {
        return buf.readChar();
    }

    public float readFloat() {
        return buf.readFloat();
    }

    public double readDouble() {
        return buf.readDouble();
    }

    public ByteBuf readBytes(int a0) {
        ByteBuf r = buf.readBytes(a0);
        return r == buf ? this : r;
    }

    public ByteBuf readSlice(int a0) {
        ByteBuf r = buf.readSlice(a0);
        return r == buf ? this : r;
    }

    public ByteBuf readRetainedSlice(int a0) {
        ByteBuf r = buf.readRetainedSlice(a0);
        return r == buf ? this : r;
    }

    public ByteBuf readBytes(ByteBuf a0) {
        ByteBuf r = buf.readBytes(a0);
        return r == buf ? this : r;
    }

    public ByteBuf readBytes(ByteBuf a0, int a1) {
        ByteBuf r = buf.readBytes(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf readBytes(ByteBuf a0, int a1, int a2) {
        ByteBuf r = buf.readBytes(a0, a1, a2);
        return r == buf ? this : r;
    }

    public ByteBuf readBytes(byte[] a0) {
        ByteBuf r = buf.readBytes(a0);
        return r == buf ? this : r;
    }

    public ByteBuf readBytes(byte[] a0, int a1, int a2) {
        ByteBuf r = buf.readBytes(a0, a1, a2);
        return r == buf ? this : r;
    }

    public ByteBuf readBytes(java.nio.ByteBuffer a0) {
        ByteBuf r = buf.readBytes(a0);
        return r == buf ? this : r;
    }

    public ByteBuf readBytes(java.io.OutputStream a0, int a1) throws java.io.IOException {
        ByteBuf r = buf.readBytes(a0, a1);
        return r == buf ? this : r;
    }

    public int readBytes(java.nio.channels.GatheringByteChannel a0, int a1) throws java.io.IOException {
        return buf.readBytes(a0, a1);
    }

    public CharSequence readCharSequence(int a0, java.nio.charset.Charset a1) {
        return buf.readCharSequence(a0, a1);
    }

    public int readBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException {
        return buf.readBytes(a0, a1, a2);
    }

    public ByteBuf skipBytes(int a0) {
        ByteBuf r = buf.skipBytes(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeBoolean(boolean a0) {
        ByteBuf r = buf.writeBoolean(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeByte(int a0) {
        ByteBuf r = buf.writeByte(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeShort(int a0) {
        ByteBuf r = buf.writeShort(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeShortLE(int a0) {
        ByteBuf r = buf.writeShortLE(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeMedium(int a0) {
        ByteBuf r = buf.writeMedium(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeMediumLE(int a0) {
        ByteBuf r = buf.writeMediumLE(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeInt(int a0) {
        ByteBuf r = buf.writeInt(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeIntLE(int a0) {
        ByteBuf r = buf.writeIntLE(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeLong(long a0) {
        ByteBuf r = buf.writeLong(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeLongLE(long a0) {
        ByteBuf r = buf.writeLongLE(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeChar(int a0) {
        ByteBuf r = buf.writeChar(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeFloat(float a0) {
        ByteBuf r = buf.writeFloat(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeDouble(double a0) {
        ByteBuf r = buf.writeDouble(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeBytes(ByteBuf a0) {
        ByteBuf r = buf.writeBytes(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeBytes(ByteBuf a0, int a1) {
        ByteBuf r = buf.writeBytes(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf writeBytes(ByteBuf a0, int a1, int a2) {
        ByteBuf r = buf.writeBytes(a0, a1, a2);
        return r == buf ? this : r;
    }

    public ByteBuf writeBytes(byte[] a0) {
        ByteBuf r = buf.writeBytes(a0);
        return r == buf ? this : r;
    }

    public ByteBuf writeBytes(byte[] a0, int a1, int a2) {
        ByteBuf r = buf.writeBytes(a0, a1, a2);
        return r == buf ? this : r;
    }

    public ByteBuf writeBytes(java.nio.ByteBuffer a0) {
        ByteBuf r = buf.writeBytes(a0);
        return r == buf ? this : r;
    }

    public int writeBytes(java.io.InputStream a0, int a1) throws java.io.IOException {
        return buf.writeBytes(a0, a1);
    }

    public int writeBytes(java.nio.channels.ScatteringByteChannel a0, int a1) throws java.io.IOException {
        return buf.writeBytes(a0, a1);
    }

    public int writeBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException {
        return buf.writeBytes(a0, a1, a2);
    }

    public ByteBuf writeZero(int a0) {
        ByteBuf r = buf.writeZero(a0);
        return r == buf ? this : r;
    }

    public int writeCharSequence(CharSequence a0, java.nio.charset.Charset a1) {
        return buf.writeCharSequence(a0, a1);
    }

    public int indexOf(int a0, int a1, byte a2) {
        return buf.indexOf(a0, a1, a2);
    }

    public int bytesBefore(byte a0) {
        return buf.bytesBefore(a0);
    }

    public int bytesBefore(int a0, byte a1) {
        return buf.bytesBefore(a0, a1);
    }

    public int bytesBefore(int a0, int a1, byte a2) {
        return buf.bytesBefore(a0, a1, a2);
    }

    public int forEachByte(io.netty.util.ByteProcessor a0) {
        return buf.forEachByte(a0);
    }

    public int forEachByte(int a0, int a1, io.netty.util.ByteProcessor a2) {
        return buf.forEachByte(a0, a1, a2);
    }

    public int forEachByteDesc(io.netty.util.ByteProcessor a0) {
        return buf.forEachByteDesc(a0);
    }

    public int forEachByteDesc(int a0, int a1, io.netty.util.ByteProcessor a2) {
        return buf.forEachByteDesc(a0, a1, a2);
    }

    public ByteBuf copy() {
        ByteBuf r = buf.copy();
        return r == buf ? this : r;
    }

    public ByteBuf copy(int a0, int a1) {
        ByteBuf r = buf.copy(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf slice() {
        ByteBuf r = buf.slice();
        return r == buf ? this : r;
    }

    public ByteBuf retainedSlice() {
        ByteBuf r = buf.retainedSlice();
        return r == buf ? this : r;
    }

    public ByteBuf slice(int a0, int a1) {
        ByteBuf r = buf.slice(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf retainedSlice(int a0, int a1) {
        ByteBuf r = buf.retainedSlice(a0, a1);
        return r == buf ? this : r;
    }

    public ByteBuf duplicate() {
        ByteBuf r = buf.duplicate();
        return r == buf ? this : r;
    }

    public ByteBuf retainedDuplicate() {
        ByteBuf r = buf.retainedDuplicate();
        return r == buf ? this : r;
    }

    public int nioBufferCount() {
        return buf.nioBufferCount();
    }

    public java.nio.ByteBuffer nioBuffer() {
        return buf.nioBuffer();
    }

    public java.nio.ByteBuffer nioBuffer(int a0, int a1) {
        return buf.nioBuffer(a0, a1);
    }

    public java.nio.ByteBuffer internalNioBuffer(int a0, int a1) {
        return buf.internalNioBuffer(a0, a1);
    }

    public java.nio.ByteBuffer[] nioBuffers() {
        return buf.nioBuffers();
    }

    public java.nio.ByteBuffer[] nioBuffers(int a0, int a1) {
        return buf.nioBuffers(a0, a1);
    }

    public boolean hasArray() {
        return buf.hasArray();
    }

    public byte[] array() {
        return buf.array();
    }

    public int arrayOffset() {
        return buf.arrayOffset();
    }

    public boolean hasMemoryAddress() {
        return buf.hasMemoryAddress();
    }

    public long memoryAddress() {
        return buf.memoryAddress();
    }

    public String toString(java.nio.charset.Charset a0) {
        return buf.toString(a0);
    }

    public String toString(int a0, int a1, java.nio.charset.Charset a2) {
        return buf.toString(a0, a1, a2);
    }

    public int hashCode() {
        return buf.hashCode();
    }

    public boolean equals(Object a0) {
        return buf.equals(a0);
    }

    public int compareTo(ByteBuf a0) {
        return buf.compareTo(a0);
    }

    public String toString() {
        return buf.toString();
    }

    public ByteBuf retain(int a0) {
        ByteBuf r = buf.retain(a0);
        return r == buf ? this : r;
    }

    public ByteBuf retain() {
        ByteBuf r = buf.retain();
        return r == buf ? this : r;
    }

    public ByteBuf touch() {
        ByteBuf r = buf.touch();
        return r == buf ? this : r;
    }

    public ByteBuf touch(Object a0) {
        ByteBuf r = buf.touch(a0);
        return r == buf ? this : r;
    }

    public int refCnt() {
        return buf.refCnt();
    }

    public boolean release() {
        return buf.release();
    }

    public boolean release(int a0) {
        return buf.release(a0);
    }
}
