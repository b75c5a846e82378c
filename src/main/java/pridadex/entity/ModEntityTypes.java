package pridadex.entity;

import pridadex.HeavenSVerdict;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

/**
 * Registration runs once, when the class is first loaded. initialize() must run before anything
 * looks up colossal_verdict by id.
 */
public final class ModEntityTypes {
    /**
     * The colossal spear of Colossal Verdict; it keeps a thrown trident's size, and its renderer
     * scales it.
     */
    public static final EntityType<ColossalVerdictEntity> COLOSSAL_VERDICT = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            HeavenSVerdict.id("colossal_verdict"),
            EntityType.Builder.<ColossalVerdictEntity>of(ColossalVerdictEntity::new).sized(0.5F, 0.5F).build()
    );

    private ModEntityTypes() {
    }

    /**
     * Empty on purpose; calling it loads the class, which runs the static registration above.
     */
    public static void initialize() {
    }
}
