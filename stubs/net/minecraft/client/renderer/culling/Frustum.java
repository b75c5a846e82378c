// Stand-in for Minecraft's net.minecraft.client.renderer.culling.Frustum: what the camera sees;
// here everything within a viewing distance of the camera.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record Frustum(Vec3 camera, double distance) {
    public boolean isVisible(AABB box) {
        return box.inflate(distance).contains(camera);
    }
}
