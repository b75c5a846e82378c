// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer: copies a synched
// value when it is sent to the other side.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    T copy(T value);
}
