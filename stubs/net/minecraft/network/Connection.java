// Stand-in for Minecraft's net.minecraft.network.Connection: the single-player loopback link
// between the integrated server and the client. Each side queues what the other side runs on its
// next tick, in order.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public final class Connection {
    private final Queue<Consumer<ServerPlayer>> toServer = new ArrayDeque<>();
    private final Queue<Consumer<Minecraft>> toClient = new ArrayDeque<>();
    private boolean connected = true;
    private int sentToServer;

    public void sendToServer(Consumer<ServerPlayer> packet) {
        if (connected) {
            toServer.add(packet);
            sentToServer++;
        }
    }

    /** How many packets the client has sent so far. */
    public int sentToServer() {
        return sentToServer;
    }

    public void sendToClient(Consumer<Minecraft> packet) {
        if (connected) {
            toClient.add(packet);
        }
    }

    public void handleServerbound(ServerPlayer player) {
        Consumer<ServerPlayer> packet;
        while (connected && (packet = toServer.poll()) != null) {
            packet.accept(player);
        }
    }

    public void handleClientbound(Minecraft client) {
        Consumer<Minecraft> packet;
        while (connected && (packet = toClient.poll()) != null) {
            packet.accept(client);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
        toServer.clear();
        toClient.clear();
    }
}
