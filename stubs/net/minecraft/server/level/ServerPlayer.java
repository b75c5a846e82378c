// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a player on the integrated
// server, with its permission level, overlay messages and connection to the client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public Connection connection;
    private PermissionLevel permissionLevel = PermissionLevel.ALL;
    private final List<Component> overlayMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void setPermissionLevel(PermissionLevel permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /** Operators pass checks up to their level; the node is not looked up further here. */
    public boolean checkPermission(Identifier node, PermissionLevel required) {
        return permissionLevel.isEqualOrHigherThan(required);
    }

    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    public List<Component> getOverlayMessages() {
        return overlayMessages;
    }

    /** Drops the stack: an item entity appears in front of the player. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        // Unlike Minecraft, stack and throwRandomly are ignored: the item entity carries no stack
        // and gets no throw motion.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ());
        level().addFreshEntity(item);
        return item;
    }

    /** Moves the player to another level at the position. */
    public void teleportTo(ServerLevel target, double x, double y, double z) {
        if (target != level()) {
            level().removeEntity(this);
            target.addFreshEntity(this);
        }
        teleportTo(x, y, z);
    }

    @Override
    public void tick() {
        super.tick();
    }
}
