/*
 * Mirrors each distant Final Judgement monument into Distant Horizons as a group of coloured
 * boxes, reaching that library only through reflection so the game runs without it. The caller
 * passes one snapshot at a time to updateAndUse, which resolves the reflective Api once and finds
 * the wrapper for the client level. It then builds or rebuilds a cached GroupHandle in GROUPS,
 * keyed by entity UUID, and turns it on only while the vanilla renderer is not showing the
 * monument. The box geometry comes from the item model JSON and texture, parsed once into
 * MODEL_PIXELS. remove and clear unregister groups; on any failure the group is switched off and
 * false is returned.
 */
package pridadex.client.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import pridadex.HeavenSVerdict;
import pridadex.entity.ColossalVerdictEntity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class FinalJudgementDistantHorizonsCompat {
    private static final String RESOURCE_LOCATION = "heavens-verdict:final_judgement";
    private static final String MODEL_RESOURCE = "/assets/heavens-verdict/models/item/pridadex.json";
    private static final String TEXTURE_RESOURCE = "/assets/heavens-verdict/textures/item/pridadex.png";
    /**
     * Factors for rotating the flat model by 45 degrees in the Y-Z plane and for turning a pixel's
     * half-edge into the half-diagonal of that rotated square.
     */
    private static final double INV_SQRT_2 = 1.0D / Math.sqrt(2.0D);
    private static final double SQRT_2 = Math.sqrt(2.0D);
    /**
     * One handle per monument UUID. deactivate only hides a handle; just remove and clear take
     * entries out.
     */
    private static final Map<UUID, GroupHandle> GROUPS = new HashMap<>();
    /**
     * Null until the first parse succeeds; a failed parse leaves it null, so the next group
     * creation tries again.
     */
    private static List<PixelSpec> MODEL_PIXELS;
    private static Api API;
    /**
     * Set once a Distant Horizons class cannot be found, so later calls stop retrying the lookup.
     * Other lookup failures are not remembered.
     */
    private static boolean apiClassMissing;
    /**
     * Limits the integration warning to the first failure while the class is loaded.
     */
    private static boolean loggedFailure;

    private FinalJudgementDistantHorizonsCompat() {
    }

    /**
     * Returns true when Distant Horizons is usable and a group exists for the snapshot, even if
     * that group is currently hidden because vanilla is drawing. Returns false when the library,
     * its generic rendering setting, the level wrapper or the register is unavailable, or when
     * anything throws.
     */
    public static boolean updateAndUse(
            Minecraft minecraft,
            ClientLevel level,
            FinalJudgementFarClientRegistry.Snapshot snapshot,
            boolean vanillaVisible
    ) {
        if (minecraft == null || level == null) {
            return false;
        }
        try {
            Api api = api();
            // With the library missing or generic rendering turned off, an existing group is
            // hidden but kept, so it can come back without being rebuilt.
            if (api == null || !api.genericRenderingEnabled()) {
                deactivate(snapshot.entityUuid());
                return false;
            }
            Object levelWrapper = api.findLevelWrapper(level);
            if (levelWrapper == null) {
                deactivate(snapshot.entityUuid());
                return false;
            }
            Object renderRegister = api.levelGetRenderRegister.invoke(levelWrapper);
            Object factory = api.delayedCustomRenderObjectFactory.get(null);
            if (renderRegister == null || factory == null) {
                deactivate(snapshot.entityUuid());
                return false;
            }
            GroupHandle handle = GROUPS.get(snapshot.entityUuid());
            // A group is rebuilt when the level wrapper, the register, the dimension, the position
            // or the scale has changed. The old group is unregistered first so the library never
            // holds two groups for one monument.
            if (handle == null || !handle.matches(snapshot, levelWrapper, renderRegister)) {
                remove(snapshot.entityUuid());
                handle = createGroup(api, snapshot, levelWrapper, renderRegister, factory);
                GROUPS.put(snapshot.entityUuid(), handle);
            }
            // At most one of the two renderers shows the monument: the Distant Horizons group is
            // active only when vanilla rendering is not visible.
            boolean farActive = !vanillaVisible;
            handle.setActive(api, farActive);
            if (farActive) {
                // Fade colours are only recomputed while the group is on screen.
                handle.updateFade(api, snapshot, level.getGameTime());
            }
            return true;
        } catch (Throwable throwable) {
            if (!loggedFailure) {
                loggedFailure = true;
                HeavenSVerdict.LOGGER.warn(
                        "Distant Horizons Final Judgement integration failed; falling back to the vanilla far renderer.",
                        throwable
                );
            }
            deactivate(snapshot.entityUuid());
            return false;
        }
    }

    public static void remove(UUID uuid) {
        // The map entry is dropped before the unregister call, so a failing call still leaves no
        // stale handle behind.
        GroupHandle handle = GROUPS.remove(uuid);
        if (handle == null) {
            return;
        }
        try {
            Api api = api();
            if (api != null) {
                api.registerRemove.invoke(handle.renderRegister, handle.groupId);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void clear() {
        // Iterates over a copy because remove changes GROUPS while the loop runs.
        Set<UUID> ids = new HashSet<>(GROUPS.keySet());
        for (UUID uuid : ids) {
            remove(uuid);
        }
        GROUPS.clear();
    }

    private static void deactivate(UUID uuid) {
        GroupHandle handle = GROUPS.get(uuid);
        if (handle == null) {
            return;
        }
        try {
            Api api = api();
            if (api != null) {
                handle.setActive(api, false);
            }
        } catch (Throwable ignored) {
        }
    }

    private static GroupHandle createGroup(
            Api api,
            FinalJudgementFarClientRegistry.Snapshot snapshot,
            Object levelWrapper,
            Object renderRegister,
            Object factory
    ) throws Exception {
        // Scales below 1 are treated as 1. For scale 4, pixelHalf is 4/32 = 0.125, which is half
        // of one model pixel's edge (scale/16), and diamondHalf is 0.125 × 1.414 ≈ 0.177.
        float scale = Math.max(1.0F, snapshot.renderScale());
        double pixelHalf = scale / 32.0D;
        double diamondHalf = pixelHalf * SQRT_2;
        double visualOriginY = ColossalVerdictEntity.FINAL_JUDGEMENT_EMBED_OFFSET_PER_SCALE * scale;
        List<PixelSpec> pixels = modelPixels();
        // Three boxes are made per pixel. baseRgb stays index-aligned with boxes so that
        // updateFade can recolour box i from entry i.
        ArrayList<Object> boxes = new ArrayList<>(pixels.size() * 3);
        ArrayList<Integer> baseRgb = new ArrayList<>(pixels.size() * 3);
        for (PixelSpec pixel : pixels) {
            // Maps a pixel column or row in 0..15 to its centre in -0.5..0.5; for example, pixel 0
            // gives (0.5)/16 - 0.5 = -0.46875.
            double localCenterX = (pixel.modelX() + 0.5D) / 16.0D - 0.5D;
            double localCenterY = (pixel.modelY() + 0.5D) / 16.0D - 0.5D;
            // Every box spans X from 0 to 2*pixelHalf, so the monument is one pixel thick and
            // stands in the Y-Z plane.
            double centerX = pixelHalf;
            // Rotates the model plane by 45 degrees. With scale 4 and pixel (0,0), centerY =
            // visualOriginY + 0.9375 × 0.707 × 4 ≈ visualOriginY + 2.65, and centerZ = 0.
            double centerY = visualOriginY - (localCenterX + localCenterY) * INV_SQRT_2 * scale;
            double centerZ = (localCenterX - localCenterY) * INV_SQRT_2 * scale;
            // Three stacked boxes approximate the rotated square: lower third of the height (Z
            // half-width 2/3), middle third (full width), upper third (2/3). Each is given as a
            // fraction of diamondHalf.
            addDiamondSlice(
                    api,
                    boxes,
                    baseRgb,
                    pixel,
                    centerX,
                    centerY,
                    centerZ,
                    pixelHalf,
                    diamondHalf,
                    -1.0D,
                    -1.0D / 3.0D,
                    2.0D / 3.0D
            );
            addDiamondSlice(
                    api,
                    boxes,
                    baseRgb,
                    pixel,
                    centerX,
                    centerY,
                    centerZ,
                    pixelHalf,
                    diamondHalf,
                    -1.0D / 3.0D,
                    1.0D / 3.0D,
                    1.0D
            );
            addDiamondSlice(
                    api,
                    boxes,
                    baseRgb,
                    pixel,
                    centerX,
                    centerY,
                    centerZ,
                    pixelHalf,
                    diamondHalf,
                    1.0D / 3.0D,
                    1.0D,
                    2.0D / 3.0D
            );
        }
        // The boxes are in coordinates relative to this origin at the monument's position.
        Object origin = api.vec3Constructor.newInstance(snapshot.x(), snapshot.y(), snapshot.z());
        Object group = api.factoryCreateRelativeGroup.invoke(factory, RESOURCE_LOCATION, origin, boxes);
        // Lighting is fixed at full sky light with no block light and no ambient occlusion, so the
        // colours do not depend on the surroundings.
        api.groupSetSkyLight.invoke(group, 15);
        api.groupSetBlockLight.invoke(group, 0);
        api.groupSetSsaoEnabled.invoke(group, false);
        // The group is registered hidden, which matches GroupHandle.active starting false;
        // setActive then shows it when needed.
        api.groupSetActive.invoke(group, false);
        api.registerAdd.invoke(renderRegister, group);
        // The register removes groups by this id, so it is stored in the handle for remove.
        long groupId = ((Number) api.groupGetId.invoke(group)).longValue();
        return new GroupHandle(
                levelWrapper,
                renderRegister,
                group,
                groupId,
                snapshot.dimensionId().toString(),
                snapshot.x(),
                snapshot.y(),
                snapshot.z(),
                snapshot.renderScale(),
                boxes,
                baseRgb
        );
    }

    /**
     * Builds one axis-aligned box for a horizontal slice of a pixel's diamond. minYFactor and
     * maxYFactor set the slice's vertical extent and zHalfFactor sets its depth, all as multiples
     * of diamondHalf.
     */
    private static void addDiamondSlice(
            Api api,
            List<Object> boxes,
            List<Integer> baseRgb,
            PixelSpec pixel,
            double centerX,
            double centerY,
            double centerZ,
            double pixelHalf,
            double diamondHalf,
            double minYFactor,
            double maxYFactor,
            double zHalfFactor
    ) throws Exception {
        Object min = api.vec3Constructor.newInstance(
                centerX - pixelHalf,
                centerY + diamondHalf * minYFactor,
                centerZ - diamondHalf * zHalfFactor
        );
        Object max = api.vec3Constructor.newInstance(
                centerX + pixelHalf,
                centerY + diamondHalf * maxYFactor,
                centerZ + diamondHalf * zHalfFactor
        );
        // Pixels whose model element emits light use the illuminated material; all others use the
        // metal one.
        Object material = pixel.emissive() ? api.illuminatedMaterial : api.metalMaterial;
        // The box starts fully opaque, while baseRgb keeps the 24-bit colour so later fades can
        // apply a new alpha.
        Object box = api.boxConstructor.newInstance(min, max, new Color(pixel.rgb() | 0xFF000000, true), material);
        boxes.add(box);
        baseRgb.add(pixel.rgb());
    }

    /**
     * Turns every model element into one coloured pixel by sampling the texture at the centre of
     * the element's face UV rectangle. The result is cached after the first success.
     */
    private static List<PixelSpec> modelPixels() throws Exception {
        if (MODEL_PIXELS != null) {
            return MODEL_PIXELS;
        }
        try (InputStream modelStream = FinalJudgementDistantHorizonsCompat.class.getResourceAsStream(MODEL_RESOURCE);
             InputStream textureStream = FinalJudgementDistantHorizonsCompat.class.getResourceAsStream(TEXTURE_RESOURCE)) {
            // A missing resource throws, which fails createGroup and makes updateAndUse return
            // false. Nothing is cached, so the next call tries again.
            if (modelStream == null || textureStream == null) {
                throw new IllegalStateException("Could not load Heaven's Verdict model resources.");
            }
            JsonObject root = JsonParser.parseString(new String(modelStream.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            BufferedImage texture = ImageIO.read(textureStream);
            if (texture == null) {
                throw new IllegalStateException("Could not decode Heaven's Verdict texture.");
            }
            ArrayList<PixelSpec> pixels = new ArrayList<>();
            // Only the element's "from" X and Y are used for its position; its size and Z are
            // ignored.
            for (JsonElement elementValue : root.getAsJsonArray("elements")) {
                JsonObject element = elementValue.getAsJsonObject();
                JsonArray from = element.getAsJsonArray("from");
                int modelX = from.get(0).getAsInt();
                int modelY = from.get(1).getAsInt();
                JsonObject faces = element.getAsJsonObject("faces");
                // Prefers the north face and otherwise takes the first face listed. An element
                // with no faces throws here.
                JsonObject face = faces.has("north")
                        ? faces.getAsJsonObject("north")
                        : faces.entrySet().iterator().next().getValue().getAsJsonObject();
                JsonArray uv = face.getAsJsonArray("uv");
                // UVs are on a 0-16 scale. With uv [2,3,3,4] and a 16×16 texture, u = 2.5 and v =
                // 3.5, which gives texel (2, 3).
                double u = (uv.get(0).getAsDouble() + uv.get(2).getAsDouble()) * 0.5D;
                double v = (uv.get(1).getAsDouble() + uv.get(3).getAsDouble()) * 0.5D;
                // Clamps to the image bounds so that a UV of exactly 16 cannot index past the last
                // texel.
                int textureX = Math.max(0, Math.min(texture.getWidth() - 1, (int) Math.floor(u / 16.0D * texture.getWidth())));
                int textureY = Math.max(0, Math.min(texture.getHeight() - 1, (int) Math.floor(v / 16.0D * texture.getHeight())));
                // Drops the texel's alpha; opacity is applied later through the box colour.
                int rgb = texture.getRGB(textureX, textureY) & 0xFFFFFF;
                boolean emissive = element.has("light_emission") && element.get("light_emission").getAsInt() > 0;
                pixels.add(new PixelSpec(modelX, modelY, rgb, emissive));
            }
            MODEL_PIXELS = List.copyOf(pixels);
            return MODEL_PIXELS;
        }
    }

    /**
     * Builds the reflective Api on first use. After a success it returns the cached object. After
     * ClassNotFoundException it keeps returning null. After any other failure it returns null but
     * tries again on the next call.
     */
    private static Api api() {
        if (API != null) {
            return API;
        }
        if (apiClassMissing) {
            return null;
        }
        try {
            API = new Api();
            return API;
        } catch (ClassNotFoundException exception) {
            apiClassMissing = true;
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private record PixelSpec(int modelX, int modelY, int rgb, boolean emissive) {
    }

    /**
     * Holds one registered Distant Horizons group together with the inputs it was built from, so
     * matches can spot stale groups. It also keeps the mutable box objects, so fading can recolour
     * them in place.
     */
    private static final class GroupHandle {
        private final Object levelWrapper;
        private final Object renderRegister;
        private final Object group;
        private final long groupId;
        private final String dimensionId;
        private final double x;
        private final double y;
        private final double z;
        private final float scale;
        private final List<Object> boxes;
        private final List<Integer> baseRgb;
        private boolean active;
        /**
         * Starts at 255 because boxes are created opaque, so no recolour happens until the
         * computed alpha first differs.
         */
        private int lastAlphaByte = 255;

        private GroupHandle(
                Object levelWrapper,
                Object renderRegister,
                Object group,
                long groupId,
                String dimensionId,
                double x,
                double y,
                double z,
                float scale,
                List<Object> boxes,
                List<Integer> baseRgb
        ) {
            this.levelWrapper = levelWrapper;
            this.renderRegister = renderRegister;
            this.group = group;
            this.groupId = groupId;
            this.dimensionId = dimensionId;
            this.x = x;
            this.y = y;
            this.z = z;
            this.scale = scale;
            this.boxes = boxes;
            this.baseRgb = baseRgb;
        }

        /**
         * The level wrapper and register are compared by identity, because a new wrapper or
         * register means the old group belongs to a world that is gone.
         */
        private boolean matches(FinalJudgementFarClientRegistry.Snapshot snapshot, Object currentLevelWrapper, Object currentRenderRegister) {
            return levelWrapper == currentLevelWrapper
                    && renderRegister == currentRenderRegister
                    && dimensionId.equals(snapshot.dimensionId().toString())
                    && Double.compare(x, snapshot.x()) == 0
                    && Double.compare(y, snapshot.y()) == 0
                    && Double.compare(z, snapshot.z()) == 0
                    && Float.compare(scale, snapshot.renderScale()) == 0;
        }

        /**
         * Skips the reflective call when the state is already as requested.
         */
        private void setActive(Api api, boolean shouldBeActive) throws Exception {
            if (active == shouldBeActive) {
                return;
            }
            api.groupSetActive.invoke(group, shouldBeActive);
            active = shouldBeActive;
        }

        /**
         * Fades out over the final tenth of the lifetime, with at least 1 tick. Permanent
         * monuments and those with totalTicks 0 stay at 255. For example, totalTicks 200 gives
         * fadeTicks 20, and 10 remaining ticks give round(255 × 0.5) = 128.
         */
        private void updateFade(Api api, FinalJudgementFarClientRegistry.Snapshot snapshot, long gameTime) throws Exception {
            int alphaByte = 255;
            if (!snapshot.permanent() && snapshot.totalTicks() > 0) {
                int remaining = snapshot.remainingTicks(gameTime);
                double fadeTicks = Math.max(1.0D, snapshot.totalTicks() * 0.1D);
                if (remaining < fadeTicks) {
                    alphaByte = (int) Math.round(255.0D * Math.max(0.0D, Math.min(1.0D, remaining / fadeTicks)));
                }
            }
            // The boxes are only rewritten when the alpha value actually changes, so a fully
            // visible monument costs no recolouring work.
            if (alphaByte == lastAlphaByte) {
                return;
            }
            for (int index = 0; index < boxes.size(); index++) {
                Object box = boxes.get(index);
                int rgb = baseRgb.get(index);
                // Writes the public colour field directly, combining the new alpha with the stored
                // 24-bit colour.
                api.boxColorField.set(box, new Color((alphaByte << 24) | rgb, true));
            }
            // Tells the group that its boxes changed, since the field writes above bypass any
            // setter.
            api.groupTriggerBoxChange.invoke(group);
            lastAlphaByte = alphaByte;
        }
    }

    /**
     * Resolves every Distant Horizons class, member and material constant once. Any missing member
     * throws from the constructor, so api() yields null instead of a partially usable object.
     */
    private static final class Api {
        private final Field delayedWorldProxy;
        private final Field delayedCustomRenderObjectFactory;
        private final Field delayedConfigs;
        private final Method worldGetAllLoadedLevelWrappers;
        private final Method levelGetWrappedMcObject;
        private final Method levelGetRenderRegister;
        private final Constructor<?> vec3Constructor;
        private final Constructor<?> boxConstructor;
        private final Method factoryCreateRelativeGroup;
        private final Method registerAdd;
        private final Method registerRemove;
        private final Method groupGetId;
        private final Method groupSetActive;
        private final Method groupSetSkyLight;
        private final Method groupSetBlockLight;
        private final Method groupSetSsaoEnabled;
        private final Method groupTriggerBoxChange;
        private final Field boxColorField;
        private final Method configGraphics;
        private final Method graphicsGenericRendering;
        private final Method genericRenderingEnabled;
        private final Method configValueGetValue;
        private final Object metalMaterial;
        private final Object illuminatedMaterial;

        private Api() throws Exception {
            Class<?> delayedClass = Class.forName("com.seibel.distanthorizons.api.DhApi$Delayed");
            Class<?> worldProxyClass = Class.forName("com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy");
            Class<?> levelWrapperClass = Class.forName("com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper");
            Class<?> factoryClass = Class.forName("com.seibel.distanthorizons.api.interfaces.render.IDhApiCustomRenderObjectFactory");
            Class<?> registerClass = Class.forName("com.seibel.distanthorizons.api.interfaces.render.IDhApiCustomRenderRegister");
            Class<?> groupClass = Class.forName("com.seibel.distanthorizons.api.interfaces.render.IDhApiRenderableBoxGroup");
            Class<?> vec3Class = Class.forName("com.seibel.distanthorizons.api.objects.math.DhApiVec3d");
            Class<?> boxClass = Class.forName("com.seibel.distanthorizons.api.objects.render.DhApiRenderableBox");
            Class<?> materialClass = Class.forName("com.seibel.distanthorizons.api.enums.rendering.EDhApiBlockMaterial");
            Class<?> configClass = Class.forName("com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig");
            Class<?> graphicsClass = Class.forName("com.seibel.distanthorizons.api.interfaces.config.client.IDhApiGraphicsConfig");
            Class<?> genericConfigClass = Class.forName("com.seibel.distanthorizons.api.interfaces.config.client.IDhApiGenericRenderingConfig");
            Class<?> configValueClass = Class.forName("com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue");
            delayedWorldProxy = delayedClass.getField("worldProxy");
            delayedCustomRenderObjectFactory = delayedClass.getField("customRenderObjectFactory");
            delayedConfigs = delayedClass.getField("configs");
            worldGetAllLoadedLevelWrappers = worldProxyClass.getMethod("getAllLoadedLevelWrappers");
            levelGetWrappedMcObject = levelWrapperClass.getMethod("getWrappedMcObject");
            levelGetRenderRegister = levelWrapperClass.getMethod("getRenderRegister");
            vec3Constructor = vec3Class.getConstructor(double.class, double.class, double.class);
            boxConstructor = boxClass.getConstructor(vec3Class, vec3Class, Color.class, materialClass);
            factoryCreateRelativeGroup = factoryClass.getMethod("createRelativePositionedGroup", String.class, vec3Class, List.class);
            registerAdd = registerClass.getMethod("add", groupClass);
            registerRemove = registerClass.getMethod("remove", long.class);
            groupGetId = groupClass.getMethod("getId");
            groupSetActive = groupClass.getMethod("setActive", boolean.class);
            groupSetSkyLight = groupClass.getMethod("setSkyLight", int.class);
            groupSetBlockLight = groupClass.getMethod("setBlockLight", int.class);
            groupSetSsaoEnabled = groupClass.getMethod("setSsaoEnabled", boolean.class);
            groupTriggerBoxChange = groupClass.getMethod("triggerBoxChange");
            boxColorField = boxClass.getField("color");
            configGraphics = configClass.getMethod("graphics");
            graphicsGenericRendering = graphicsClass.getMethod("genericRendering");
            genericRenderingEnabled = genericConfigClass.getMethod("renderingEnabled");
            configValueGetValue = configValueClass.getMethod("getValue");
            metalMaterial = materialClass.getField("METAL").get(null);
            illuminatedMaterial = materialClass.getField("ILLUMINATED").get(null);
        }

        /**
         * Reads the generic rendering toggle from the configs. It returns false when the configs
         * are not yet available and true if reading them throws.
         */
        private boolean genericRenderingEnabled() {
            try {
                Object configs = delayedConfigs.get(null);
                if (configs == null) {
                    return false;
                }
                Object graphics = configGraphics.invoke(configs);
                Object generic = graphicsGenericRendering.invoke(graphics);
                Object value = genericRenderingEnabled.invoke(generic);
                return Boolean.TRUE.equals(configValueGetValue.invoke(value));
            } catch (Throwable ignored) {
                return true;
            }
        }

        /**
         * Finds the loaded level wrapper whose wrapped object is this exact ClientLevel instance,
         * and returns null when the world proxy or a matching wrapper is absent.
         */
        private Object findLevelWrapper(ClientLevel level) throws Exception {
            Object worldProxy = delayedWorldProxy.get(null);
            if (worldProxy == null) {
                return null;
            }
            Object wrappersObject = worldGetAllLoadedLevelWrappers.invoke(worldProxy);
            if (!(wrappersObject instanceof Iterable<?> wrappers)) {
                return null;
            }
            for (Object wrapper : wrappers) {
                if (wrapper == null) {
                    continue;
                }
                Object wrapped = levelGetWrappedMcObject.invoke(wrapper);
                if (wrapped == level) {
                    return wrapper;
                }
            }
            return null;
        }
    }
}
