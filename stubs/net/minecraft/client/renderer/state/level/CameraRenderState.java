// Stand-in for Minecraft's net.minecraft.client.renderer.state.level.CameraRenderState.
package net.minecraft.client.renderer.state.level;

public record CameraRenderState(double x, double y, double z) {
}
