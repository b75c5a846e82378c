/*
 * Keeps the client's copy of the server-side Heaven's Verdict config and whether this player may
 * edit it. A sync payload fills both values through accept, and clear resets them. request asks
 * the server for a fresh copy. save sends edits back only when the last sync allowed editing and
 * the server has registered the update channel; otherwise the call does nothing and gives no
 * error.
 */
package pridadex.client.config;

import pridadex.config.HeavensVerdictConfigData;
import pridadex.network.ServerConfigRequestPayload;
import pridadex.network.ServerConfigSyncPayload;
import pridadex.network.ServerConfigUpdatePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class ServerConfigClientState {
    /**
     * Null until the first sync and again after clear, which is what hasServerConfig reports.
     */
    private static HeavensVerdictConfigData config;
    private static boolean editable;

    private ServerConfigClientState() {
    }

    public static boolean hasServerConfig() {
        return config != null;
    }

    public static HeavensVerdictConfigData getConfig() {
        return config;
    }

    public static boolean isEditable() {
        return editable;
    }

    public static void accept(ServerConfigSyncPayload payload) {
        config = payload.config();
        editable = payload.editable();
    }

    public static void clear() {
        config = null;
        editable = false;
    }

    /**
     * Does nothing when the server has no handler for the request channel, so calling it on a
     * server without this mod is harmless.
     */
    public static void request() {
        if (ClientPlayNetworking.canSend(ServerConfigRequestPayload.TYPE)) {
            ClientPlayNetworking.send(ServerConfigRequestPayload.INSTANCE);
        }
    }

    public static void save(HeavensVerdictConfigData updated) {
        if (editable && ClientPlayNetworking.canSend(ServerConfigUpdatePayload.TYPE)) {
            ClientPlayNetworking.send(new ServerConfigUpdatePayload(updated));
        }
    }
}
