/*
 * Generates a getter for a projectile's private owner reference, so other code can read the stored
 * reference rather than a resolved entity.
 */
package pridadex.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read-only access to Projectile's {@code owner} entity reference. */
@Mixin(Projectile.class)
public interface ProjectileAccessor {
    @Accessor("owner")
    EntityReference<Entity> heavensVerdict$getOwnerReference();
}
