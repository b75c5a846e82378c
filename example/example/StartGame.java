// The example host: starts the stand-in single-player game with Heaven's Verdict loaded through
// fabric.mod.json and the agent, puts a player in the world, ticks it, and prints what the mod
// registered and where its config file is.
package example;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.main.StandInGame;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import pridadex.config.HeavensVerdictConfig;
import pridadex.item.ModItems;

public final class StartGame {
    private StartGame() {
    }

    public static void main(String[] args) {
        // Starting the game loads the mod, so the static items below are registered before the
        // player is given one.
        StandInGame game = StandInGame.start();
        ServerPlayer player = game.join("Player");
        player.setItemInHand(InteractionHand.MAIN_HAND, ModItems.PRIDADEX.getDefaultInstance());
        // After these 20 ticks, the printed tick count shows how long the held item has been in
        // the world.
        game.tick(20);

        // Only ids in the "heavens-verdict" namespace are printed. Any name not matched in the
        // switch falls through to the data component registry.
        for (String registry : new String[] {"item", "entity_type", "mob_effect", "data_component_type"}) {
            Iterable<Identifier> ids = switch (registry) {
                case "item" -> BuiltInRegistries.ITEM.keySet();
                case "entity_type" -> BuiltInRegistries.ENTITY_TYPE.keySet();
                case "mob_effect" -> BuiltInRegistries.MOB_EFFECT.keySet();
                default -> BuiltInRegistries.DATA_COMPONENT_TYPE.keySet();
            };
            for (Identifier id : ids) {
                if (id.getNamespace().equals("heavens-verdict")) {
                    System.out.println("registered " + registry + ": " + id);
                }
            }
        }
        // This prints every key mapping, including vanilla ones, not only the mod's.
        for (KeyMapping mapping : KeyMapping.all()) {
            System.out.println("key mapping: " + mapping.getName());
        }
        System.out.println("player " + player.getScoreboardName() + " holds " + player.getMainHandItem()
                + " (generation " + ModItems.generation(player.getMainHandItem()) + ") after "
                + game.server().getTickCount() + " ticks");
        System.out.println("config file: " + HeavensVerdictConfig.getPath());
    }
}
