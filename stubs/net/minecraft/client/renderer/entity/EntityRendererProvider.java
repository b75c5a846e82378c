// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider: makes a
// renderer from the client's rendering context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    record Context(ItemModelResolver itemModelResolver) {
        public ItemModelResolver getItemModelResolver() {
            return itemModelResolver;
        }
    }
}
