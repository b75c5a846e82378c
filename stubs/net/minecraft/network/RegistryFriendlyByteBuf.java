// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf: the byte buffer that
// play payloads are encoded into.
package net.minecraft.network;

/**
 * Carries no registry access, unlike vanilla's.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
