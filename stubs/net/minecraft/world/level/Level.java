// Stand-in for Minecraft's net.minecraft.world.level.Level: a dimension's blocks and entities,
// its game time, and the entity queries and block collisions the game needs.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", "the_nether"));
    private static final RegistryAccess REGISTRY_ACCESS = new RegistryAccess();
    private final boolean clientSide;
    private final ResourceKey<Level> dimension;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    /**
     * Until setGroundY is called, every position reads as air, so nothing collides and clipBlocks
     * finds no block.
     */
    private int groundY = Integer.MIN_VALUE;
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    public int getMinY() {
        // Fixed for every dimension in this stub; in Minecraft the dimension type sets it, and the
        // Nether's minimum is 0.
        return -64;
    }

    public RegistryAccess registryAccess() {
        return REGISTRY_ACCESS;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    /** Blocks below this height are solid (a flat world's ground). */
    public void setGroundY(int groundY) {
        this.groundY = groundY;
    }

    public BlockState getBlockState(BlockPos pos) {
        return pos.getY() < groundY ? BlockState.STONE : BlockState.AIR;
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        // A second entity with the same UUID replaces the first here, and the call still returns
        // true; Minecraft's server level refuses the duplicate and returns false.
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID(), entity);
    }

    public Entity getEntity(UUID uuid) {
        Entity entity = entities.get(uuid);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    /** Every entity in the level that is not removed, in the order they were added. */
    public List<Entity> getAllEntities() {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (!entity.isRemoved()) {
                result.add(entity);
            }
        }
        return result;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, entity -> entity != except && filter.test(entity));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                result.add(type.cast(entity));
            }
        }
        return result;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    /** Ticks every entity once, then forgets the removed ones. */
    protected void tickEntities() {
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.isRemoved() && entity.level() == this) {
                entity.tick();
            }
        }
        entities.values().removeIf(entity -> entity.isRemoved() || entity.level() != this);
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    private boolean isSolid(int x, int y, int z) {
        return getBlockState(new BlockPos(x, y, z)).blocksMotion();
    }

    /** The first point where the segment enters a solid block, in steps of a tenth of a block. */
    public BlockHitResult clipBlocks(Vec3 from, Vec3 to) {
        double length = to.distanceTo(from);
        int steps = Math.max(1, (int) Math.ceil(length * 10.0));
        for (int step = 1; step <= steps; step++) {
            Vec3 point = from.lerp(to, step / (double) steps);
            BlockPos pos = BlockPos.containing(point);
            if (isSolid(pos.getX(), pos.getY(), pos.getZ())) {
                return new BlockHitResult(from.lerp(to, (step - 1) / (double) steps));
            }
        }
        return null;
    }

    /** How much of the movement the box can make before solid blocks stop it, axis by axis (y, x, z). */
    public Vec3 collide(AABB box, Vec3 movement) {
        double dy = clipAxis(box, 1, movement.y);
        box = box.move(new Vec3(0.0, dy, 0.0));
        double dx = clipAxis(box, 0, movement.x);
        box = box.move(new Vec3(dx, 0.0, 0.0));
        double dz = clipAxis(box, 2, movement.z);
        return new Vec3(dx, dy, dz);
    }

    private double clipAxis(AABB box, int axis, double delta) {
        if (delta == 0.0) {
            return 0.0;
        }
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        int[] lo = new int[3];
        int[] hi = new int[3];
        for (int i = 0; i < 3; i++) {
            double low = i == axis ? Math.min(min[i], min[i] + delta) : min[i];
            double high = i == axis ? Math.max(max[i], max[i] + delta) : max[i];
            lo[i] = (int) Math.floor(low);
            hi[i] = (int) Math.ceil(high) - 1;
        }
        double allowed = delta;
        for (int x = lo[0]; x <= hi[0]; x++) {
            for (int y = lo[1]; y <= hi[1]; y++) {
                for (int z = lo[2]; z <= hi[2]; z++) {
                    if (!isSolid(x, y, z)) {
                        continue;
                    }
                    int[] cell = {x, y, z};
                    if (delta > 0.0 && cell[axis] >= max[axis] - 1.0E-7) {
                        allowed = Math.min(allowed, cell[axis] - max[axis]);
                    } else if (delta < 0.0 && cell[axis] + 1 <= min[axis] + 1.0E-7) {
                        allowed = Math.max(allowed, cell[axis] + 1 - min[axis]);
                    }
                }
            }
        }
        return allowed;
    }

    /** A particle spawned in a level, as the host reads it back. */
    public record ParticleRecord(ParticleOptions type, double x, double y, double z, int count) {
    }
}
