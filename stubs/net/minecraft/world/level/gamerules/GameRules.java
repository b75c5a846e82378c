// Stand-in for Minecraft's net.minecraft.world.level.gamerules.GameRules: the world's rules, each
// at its default.
package net.minecraft.world.level.gamerules;

public final class GameRules {
    public static final Rule<Boolean> MOB_DROPS = new Rule<>("doMobLoot", true);

    public <T> T get(Rule<T> rule) {
        // Always the rule's default in this stub; Minecraft returns the world's current setting.
        return rule.defaultValue();
    }

    public record Rule<T>(String name, T defaultValue) {
    }
}
