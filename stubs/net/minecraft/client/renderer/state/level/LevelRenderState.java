// Stand-in for Minecraft's net.minecraft.client.renderer.state.level.LevelRenderState: what was
// extracted from the level for one frame.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class LevelRenderState {
    public final List<EntityRenderState> entityRenderStates = new ArrayList<>();
    public int lastEntityRenderStateCount;
}
