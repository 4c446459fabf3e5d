/*
 * Records, on the client, where shulker boxes of one chosen color were last seen, and saves them
 * as JSON per server and color, with shared settings in a separate file. tick drives all of it: at
 * fixed tick intervals it counts the carried boxes and records boxes found in the inventory, in
 * open containers, in the looked-at block and in nearby dropped items. A drop in the carried count
 * opens a pending loss, which ends when the box is seen outside or, after about a second, leaves a
 * fallback record at the spot where the count fell. put keeps at most one external location per
 * dimension, and markRecordsChanged invalidates the cached newest-first list and the waypoint
 * target that renderWaypointHud points at. Record writes are batched through dirty flags, while
 * settings changes are written at once.
 */
package com.fentania.shulkersentinel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * One instance owns the record map, both save paths and all pending-loss state, and every public
 * method reads or changes that state directly.
 */
public final class ShulkerTracker {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type RECORD_LIST = new TypeToken<List<ShulkerRecord>>() {}.getType();
    /**
     * An unchanged record is replaced only when its lastSeen is more than 30 seconds newer, so
     * repeated sightings of a box that has not moved do not mark the data dirty on every scan.
     */
    private static final long PASSIVE_REFRESH_MS = 30_000L;
    private static final Type SETTINGS_TYPE = new TypeToken<Settings>() {}.getType();
    /**
     * Together with PLACED_SCAN_VERTICAL this gives an 11 x 7 x 11 block box around the player,
     * used both for placed-box searches and for guessing a container's position.
     */
    private static final int PLACED_SCAN_RADIUS = 5;

    private static final int PLACED_SCAN_VERTICAL = 3;
    /**
     * Interval values are in ticks. Because 20 is a multiple of 10, the inventory refresh inside
     * the 10-tick check runs on every second check.
     */
    private static final int INVENTORY_CHECK_INTERVAL = 10;
    private static final int INVENTORY_REMEMBER_INTERVAL = 20;
    /**
     * Dropped items are scanned every 100 ticks, or on every tick while a loss is pending.
     */
    private static final int DROPPED_ITEM_REFRESH_INTERVAL = 100;
    private static final int TARGET_PRUNE_INTERVAL = 20;
    private static final int DISK_FLUSH_INTERVAL = 100;
    /**
     * Keyed by record id. Ids for non-inventory sources contain the position, so the same box seen
     * at the same spot updates one entry instead of adding another.
     */
    private final Map<String, ShulkerRecord> records = new LinkedHashMap<>();
    private Path saveFile;
    private Path settingsFile;
    /**
     * Sanitized server address joined with the color id. The empty string matches no real scope,
     * which forces ensureScope to reload.
     */
    private String scope = "";
    /**
     * -1 means there is no baseline yet; the first count after a reset becomes the baseline, so no
     * loss is reported for it.
     */
    private int previousInventoryShulkers = -1;
    private int tickCounter;
    private boolean waypointLineEnabled;
    private TrackedShulkerColor trackedColor = TrackedShulkerColor.LIME;
    private UiLanguage language = UiLanguage.EN;
    private boolean dirty;

    /**
     * Both flags are set together by markRecordsChanged and cleared by records() and
     * targetRecord() after they rebuild their caches.
     */
    private boolean recordsViewDirty = true;
    private boolean targetRecordDirty = true;

    private boolean settingsDirty;
    private boolean settingsLoaded;
    /**
     * Pending-loss fields are captured when the carried count falls and are read back when the
     * loss is resolved.
     */
    private boolean pendingInventoryLoss;
    private int pendingLossTick;
    private int pendingLossExpectedCount;
    private BlockPos pendingLossPos;
    private String pendingLossDimension;
    /**
     * Menu identity is compared to detect a newly opened container, so its position is resolved
     * only once per opening.
     */
    private AbstractContainerMenu lastContainerMenu;
    private BlockPos activeContainerPos;
    /**
     * Last container the crosshair rested on, and the tick at which that happened. It is trusted
     * for up to 40 ticks.
     */
    private BlockPos lastLookedContainerPos;
    private int lastLookedContainerTick;

    private List<ShulkerRecord> recordsView = List.of();
    private ShulkerRecord targetRecordCache;

    public void tick(Minecraft client) {
        // Outside a world, pending writes are saved and all per-session tracking is dropped, so a
        // later join starts without a baseline.
        if (client.player == null || client.level == null) {
            flush();
            flushSettings();
            previousInventoryShulkers = -1;
            pendingInventoryLoss = false;
            lastContainerMenu = null;
            activeContainerPos = null;
            lastLookedContainerPos = null;
            return;
        }

        // Runs before any scan so that records go into the map and file of the current server and
        // color.
        ensureScope(client);

        tickCounter++;
        updateLookedContainer(client);
        if (tickCounter % INVENTORY_CHECK_INTERVAL == 0) {
            int inventoryShulkers = countInventoryShulkers(client);
            if (inventoryShulkers > 0 && tickCounter % INVENTORY_REMEMBER_INTERVAL == 0) {
                scanInventory(client);
            }
            // While a non-player menu is open, its slots are read; otherwise the container
            // position is forgotten.
            if (client.player.containerMenu != client.player.inventoryMenu) {
                scanOpenContainer(client);
            } else {
                lastContainerMenu = client.player.inventoryMenu;
                activeContainerPos = null;
            }
            scanLookedAtBlock(client);
            // Holding any tracked box means the outside locations are out of date, so this step
            // runs before loss detection.
            clearExternalTargetsWhenCarried(inventoryShulkers);
            if (previousInventoryShulkers < 0) {
                previousInventoryShulkers = inventoryShulkers;
            }
            // Example: the previous count is 2 and the new count is 1, so a loss starts with 1
            // expected. If the next check sees 2, the pending loss is cancelled.
            if (previousInventoryShulkers >= 0 && inventoryShulkers < previousInventoryShulkers) {
                startPendingLoss(client, inventoryShulkers);
            } else if (inventoryShulkers > previousInventoryShulkers) {
                pendingInventoryLoss = false;
            }
            previousInventoryShulkers = inventoryShulkers;
            // Called after the baseline update, so a loss that starts on this check is judged
            // against the count that started it.
            resolvePendingLoss(client, inventoryShulkers);
        }
        // While a loss is pending, dropped items are scanned every tick so that a thrown box is
        // recorded quickly.
        if (pendingInventoryLoss || tickCounter % DROPPED_ITEM_REFRESH_INTERVAL == 0) {
            scanDroppedItems(client);
        }
        // Finding a placed box near the player ends the pending loss inside
        // scanNearbyPlacedShulkers.
        if (pendingInventoryLoss && tickCounter % 2 == 0) {
            scanNearbyPlacedShulkers(client);
        }
        if (tickCounter % TARGET_PRUNE_INTERVAL == 0) {
            pruneMissingTarget(client);
        }
        if (dirty && tickCounter % DISK_FLUSH_INTERVAL == 0) {
            flush();
        }
        if (settingsDirty && tickCounter % DISK_FLUSH_INTERVAL == 0) {
            flushSettings();
        }
    }

    /**
     * Returns a cached list sorted by lastSeen, newest first. Stream.toList makes it unmodifiable,
     * and it is rebuilt only after markRecordsChanged.
     */
    public List<ShulkerRecord> records() {
        if (recordsViewDirty) {
            recordsView = records.values().stream()
                .sorted(Comparator.comparingLong((ShulkerRecord record) -> record.lastSeen).reversed())
                .toList();
            recordsViewDirty = false;
        }
        return recordsView;
    }

    public boolean isWaypointLineEnabled() {
        return waypointLineEnabled;
    }

    /**
     * Turning the line on needs a target in the current dimension; turning it off always works.
     * The change is written to disk at once.
     */
    public void toggleWaypointLine() {
        if (!waypointLineEnabled && !hasWaypointTargetForCurrentDimension()) {
            return;
        }
        waypointLineEnabled = !waypointLineEnabled;
        settingsDirty = true;
        flushSettings();
    }

    public boolean hasWaypointTargetForCurrentDimension() {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return false;
        }
        ShulkerRecord target = targetRecord();
        // The dimension is compared in the same ResourceKey toString form that records store.
        return target != null && Objects.equals(target.dimension, client.level.dimension().toString());
    }

    public TrackedShulkerColor trackedColor() {
        return trackedColor;
    }

    public UiLanguage language() {
        return language;
    }

    public void cycleLanguage() {
        language = language.next();
        settingsDirty = true;
        flushSettings();
    }

    public void cycleTrackedColor(int direction) {
        setTrackedColor(trackedColor.next(direction));
    }

    /**
     * The old records are saved to the old color's file before the map is cleared. Resetting scope
     * then makes ensureScope point saveFile at the new color's file and load it.
     */
    public void setTrackedColor(TrackedShulkerColor color) {
        if (color == trackedColor) {
            return;
        }
        trackedColor = color;
        settingsDirty = true;
        flushSettings();
        flush();
        records.clear();
        markRecordsChanged();
        scope = "";
        previousInventoryShulkers = -1;
        ensureScope(Minecraft.getInstance());
    }

    public void renderWaypointHud(GuiGraphicsExtractor graphics) {
        Minecraft client = Minecraft.getInstance();
        // Drawn only when the line is enabled, while playing and with no screen open.
        if (!waypointLineEnabled || client.player == null || client.level == null || client.screen != null) {
            return;
        }
        ShulkerRecord target = targetRecord();
        if (target == null || !Objects.equals(target.dimension, client.level.dimension().toString())) {
            return;
        }

        int width = client.getWindow().getGuiScaledWidth();
        int height = client.getWindow().getGuiScaledHeight();
        int centerX = width / 2;
        int centerY = height / 2;

        // Offsets run to the block centre; the vertical offset is measured from the eyes.
        double dx = target.x + 0.5 - client.player.getX();
        double dy = target.y + 0.5 - (client.player.getY() + client.player.getEyeHeight());
        double dz = target.z + 0.5 - client.player.getZ();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        // Converts atan2 output into yaw, where 0 faces +Z. Example: a target straight along +Z
        // gives dx=0 and dz=1, so atan2 is 90 degrees and the bearing is 0.
        double bearing = Math.toDegrees(Math.atan2(dz, dx)) - 90.0;
        // The sign is negated because the player's pitch is negative when looking up.
        double targetPitch = -Math.toDegrees(Math.atan2(dy, horizontalDistance));
        // wrapDegrees keeps the turn within the range of -180 to 180, so the line points along the
        // shorter turn.
        double yawDelta = Mth.wrapDegrees(bearing - client.player.getYRot());
        double pitchDelta = clampDouble(targetPitch - client.player.getXRot(), -55.0, 55.0);

        // The scale is 3.2 px per degree of yaw and 2.5 px per degree of pitch. Example: a yaw
        // delta of 30 places the end 96 px right of centre. The margins are 24 px on each side, 34
        // px at the top and 86 px at the bottom.
        int endX = centerX + clamp((int) Math.round(yawDelta * 3.2), -width / 2 + 24, width / 2 - 24);
        int endY = centerY + clamp((int) Math.round(pitchDelta * 2.5), -height / 2 + 34, height / 2 - 86);
        int color = colorFor(target.source);
        // A dark 3 px underlay is drawn first so that the 1 px colored line stays visible on any
        // background.
        drawHudLine(graphics, centerX, centerY - 8, endX, endY, 0x99000000, 3);
        drawHudLine(graphics, centerX, centerY - 8, endX, endY, color, 1);
        drawArrowHead(graphics, centerX, centerY - 8, endX, endY, color);
        // A 7x7 dark square frames the 5x5 colored end marker.
        graphics.fill(endX - 3, endY - 3, endX + 4, endY + 4, 0xCC000000);
        graphics.fill(endX - 2, endY - 2, endX + 3, endY + 3, color);
        graphics.text(client.font, distanceToPlayer(target, client) + " " + language.text("blocks"), endX + 7,
            endY - 4, 0xFFE6EDF3, true);

        graphics.text(client.font, "X " + target.x + "  Y " + target.y + "  Z " + target.z,
            centerX - 58, centerY + 12, 0xFFCDE8B5, true);
    }

    private void ensureScope(Minecraft client) {
        if (client == null || client.level == null) {
            return;
        }
        ensureSettingsLoaded();
        // Singleplayer has no server entry, so a fixed name stands in for the address.
        String server = client.getCurrentServer() == null ? "singleplayer" : client.getCurrentServer().ip;
        String nextScope = sanitize(server + "_" + trackedColor.id);
        if (Objects.equals(scope, nextScope)) {
            return;
        }
        // Flushing happens while saveFile still points at the old scope, so unsaved changes land
        // in the old file.
        flush();
        records.clear();
        markRecordsChanged();
        scope = nextScope;
        saveFile = FabricLoader.getInstance().getConfigDir().resolve("shulker_sentinel").resolve(scope + ".json");
        load();
        previousInventoryShulkers = -1;
    }

    /**
     * Sums stack counts over every inventory slot, not the number of slots.
     */
    private int countInventoryShulkers(Minecraft client) {
        int count = 0;
        for (int i = 0; i < client.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = client.player.getInventory().getItem(i);
            if (isTrackedShulker(stack)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    private void scanInventory(Minecraft client) {
        for (int i = 0; i < client.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = client.player.getInventory().getItem(i);
            if (isTrackedShulker(stack)) {
                // Inventory ids carry no position, so each distinct item name has one record,
                // moved to wherever the player stands.
                remember(stack, client, "inventory", client.player.blockPosition());
            }
        }
    }

    private void scanOpenContainer(Minecraft client) {
        if (client.player.containerMenu == client.player.inventoryMenu) {
            lastContainerMenu = client.player.inventoryMenu;
            activeContainerPos = null;
            return;
        }
        // A new menu object means a new container; its position is resolved once and reused on
        // later scans of that menu.
        if (client.player.containerMenu != lastContainerMenu) {
            lastContainerMenu = client.player.containerMenu;
            activeContainerPos = openedContainerPosition(client);
        }
        // Falls back to a fresh guess on each scan when no position was fixed at opening.
        BlockPos pos = activeContainerPos == null ? bestContainerPosition(client) : activeContainerPos;
        for (Slot slot : client.player.containerMenu.slots) {
            // Skips slots backed by the player's own inventory so that only container slots count.
            if (slot.container == client.player.getInventory()) {
                continue;
            }
            ItemStack stack = slot.getItem();
            if (isTrackedShulker(stack)) {
                remember(stack, client, "container", pos);
            }
        }
    }

    private void scanDroppedItems(Minecraft client) {
        for (Entity entity : client.level.entitiesForRendering()) {
            // The check is against 96 blocks, compared squared so no square root is needed.
            if (entity instanceof ItemEntity itemEntity
                && distanceSquared(itemEntity.getX(), itemEntity.getY(), itemEntity.getZ(), client.player.getX(), client.player.getY(), client.player.getZ()) < 96.0 * 96.0
                && isTrackedShulker(itemEntity.getItem())) {
                remember(itemEntity.getItem(), client, "dropped", itemEntity.blockPosition());
            }
        }
    }

    private void scanLookedAtBlock(Minecraft client) {
        if (!(client.hitResult instanceof BlockHitResult blockHit) || blockHit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        BlockPos pos = blockHit.getBlockPos();
        if (isTrackedShulkerBlock(client.level.getBlockState(pos).getBlock())) {
            // A null stack marks the record as a placed block in remember.
            remember(null, client, "placed", pos);
        }
    }

    /**
     * Keeps the nearest tracked block by squared offset. On equal distances the first one found in
     * x, then y, then z order wins.
     */
    private void scanNearbyPlacedShulkers(Minecraft client) {
        BlockPos playerPos = client.player.blockPosition();
        BlockPos best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int x = -PLACED_SCAN_RADIUS; x <= PLACED_SCAN_RADIUS; x++) {
            for (int y = -PLACED_SCAN_VERTICAL; y <= PLACED_SCAN_VERTICAL; y++) {
                for (int z = -PLACED_SCAN_RADIUS; z <= PLACED_SCAN_RADIUS; z++) {
                    BlockPos pos = playerPos.offset(x, y, z);
                    if (!isTrackedShulkerBlock(client.level.getBlockState(pos).getBlock())) {
                        continue;
                    }
                    int distance = x * x + y * y + z * z;
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = pos;
                    }
                }
            }
        }
        if (best != null) {
            remember(null, client, "placed", best);
            pendingInventoryLoss = false;
        }
    }

    /**
     * Runs every tick, so the container last looked at can still be used up to 40 ticks later,
     * when its menu opens.
     */
    private void updateLookedContainer(Minecraft client) {
        if (!(client.hitResult instanceof BlockHitResult blockHit) || blockHit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        BlockPos pos = blockHit.getBlockPos();
        if (isLikelyContainerBlock(client, pos)) {
            lastLookedContainerPos = pos;
            lastLookedContainerTick = tickCounter;
        }
    }

    private void rememberPendingLossLocation(String source) {
        // A same-dimension container, drop or placed sighting from the last 2.5 seconds already
        // explains the loss, so no fallback record is written.
        if (hasRecentExternalDestination()) {
            return;
        }
        BlockPos pos = pendingLossPos == null ? Minecraft.getInstance().player.blockPosition() : pendingLossPos;
        String dimension = pendingLossDimension == null ? Minecraft.getInstance().level.dimension().toString() : pendingLossDimension;
        // One loss record per dimension; a later loss overwrites it through put.
        String id = "last_inventory_loss_" + dimension;
        // The color "unknown" is kept on load only because isCurrentRecord accepts every
        // inventory-loss record.
        put(new ShulkerRecord(id, dimension, source, "Last shulker action", "unknown",
            pos.getX(), pos.getY(), pos.getZ(), System.currentTimeMillis()));
    }

    private void startPendingLoss(Minecraft client, int inventoryShulkers) {
        pendingInventoryLoss = true;
        pendingLossTick = tickCounter;
        pendingLossExpectedCount = inventoryShulkers;
        pendingLossPos = client.player.blockPosition();
        pendingLossDimension = client.level.dimension().toString();
    }

    private void resolvePendingLoss(Minecraft client, int inventoryShulkers) {
        if (!pendingInventoryLoss) {
            return;
        }
        // A count above the expected value means a box came back into the inventory.
        if (inventoryShulkers > pendingLossExpectedCount) {
            pendingInventoryLoss = false;
            return;
        }
        // Checks run every 10 ticks from the starting tick, so the first check that passes 12
        // comes 20 ticks after the loss began.
        if (tickCounter - pendingLossTick >= 12) {
            rememberPendingLossLocation("inventory-loss");
            client.player.sendSystemMessage(Component.translatable("message.shulker_sentinel.inventory_loss"));
            pendingInventoryLoss = false;
        }
    }

    private boolean hasRecentExternalDestination() {
        long recentAfter = System.currentTimeMillis() - 2_500L;
        for (ShulkerRecord record : records.values()) {
            if ((record.source.equals("container") || record.source.equals("dropped") || record.source.equals("placed"))
                && record.lastSeen >= recentAfter
                && Objects.equals(record.dimension, pendingLossDimension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only placed targets in the current dimension are checked, and only when their chunk is
     * loaded, so an unloaded area never deletes a record.
     */
    private void pruneMissingTarget(Minecraft client) {
        ShulkerRecord target = targetRecord();
        if (target == null) {
            if (waypointLineEnabled) {
                waypointLineEnabled = false;
                settingsDirty = true;
                flushSettings();
            }
            return;
        }
        if (!target.source.equals("placed") || !Objects.equals(target.dimension, client.level.dimension().toString())) {
            return;
        }
        BlockPos pos = new BlockPos(target.x, target.y, target.z);
        if (!client.level.hasChunkAt(pos)) {
            return;
        }
        if (!isTrackedShulkerBlock(client.level.getBlockState(pos).getBlock())) {
            records.remove(target.id);
            dirty = true;
            markRecordsChanged();
            // After the removal, another record may become the target, so the line stays on only
            // if one exists.
            if (targetRecord() == null) {
                waypointLineEnabled = false;
                settingsDirty = true;
                flushSettings();
            }
        }
    }

    private void clearExternalTargetsWhenCarried(int inventoryShulkers) {
        if (inventoryShulkers <= 0) {
            return;
        }
        // Removes every outside record, including loss records, because a carried box makes them
        // stale.
        boolean removed = records.values().removeIf(record ->
            record.source.equals("placed")
                || record.source.equals("dropped")
                || record.source.equals("container")
                || record.source.equals("inventory-loss"));
        if (removed) {
            dirty = true;
            markRecordsChanged();
        }
        // The waypoint is switched off whenever a box is carried, even if no record was removed.
        if (waypointLineEnabled) {
            waypointLineEnabled = false;
            settingsDirty = true;
            flushSettings();
        }
    }

    private void remember(ItemStack stack, Minecraft client, String source, BlockPos pos) {
        // Placed blocks have no stack, so the color and name come from the tracked color. Example
        // ids: inventory_<sanitized id and name> versus container_<id>_x_y_z.
        String color = stack == null ? trackedColor.id + "_placed" : stack.getItem().getDescriptionId();
        String name = stack == null ? trackedColor.label + " Shulker Box" : stack.getHoverName().getString();
        String id = source.equals("inventory") ? source + "_" + sanitize(color + "_" + name) : source + "_" + color + "_" + pos.getX() + "_" + pos.getY() + "_" + pos.getZ();
        put(new ShulkerRecord(id, client.level.dimension().toString(), source, name, color, pos.getX(), pos.getY(), pos.getZ(), System.currentTimeMillis()));
    }

    /**
     * Fallback order: the block under the crosshair, then a container looked at within 40 ticks,
     * then the nearest container in the scan box. If none is found, the player's own position is
     * returned.
     */
    private BlockPos bestContainerPosition(Minecraft client) {
        if (client.hitResult instanceof BlockHitResult blockHit && blockHit.getType() == HitResult.Type.BLOCK) {
            BlockPos hitPos = blockHit.getBlockPos();
            if (isLikelyContainerBlock(client, hitPos)) {
                return hitPos;
            }
        }
        if (lastLookedContainerPos != null && tickCounter - lastLookedContainerTick <= 40) {
            return lastLookedContainerPos;
        }
        BlockPos playerPos = client.player.blockPosition();
        BlockPos best = playerPos;
        int bestDistance = Integer.MAX_VALUE;
        for (int x = -PLACED_SCAN_RADIUS; x <= PLACED_SCAN_RADIUS; x++) {
            for (int y = -PLACED_SCAN_VERTICAL; y <= PLACED_SCAN_VERTICAL; y++) {
                for (int z = -PLACED_SCAN_RADIUS; z <= PLACED_SCAN_RADIUS; z++) {
                    BlockPos pos = playerPos.offset(x, y, z);
                    if (!isLikelyContainerBlock(client, pos)) {
                        continue;
                    }
                    int distance = x * x + y * y + z * z;
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = pos;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Tries the crosshair and the recent look first, then defers to the full search in
     * bestContainerPosition.
     */
    private BlockPos openedContainerPosition(Minecraft client) {
        if (client.hitResult instanceof BlockHitResult blockHit && blockHit.getType() == HitResult.Type.BLOCK) {
            BlockPos hitPos = blockHit.getBlockPos();
            if (isLikelyContainerBlock(client, hitPos)) {
                return hitPos;
            }
        }
        if (lastLookedContainerPos != null && tickCounter - lastLookedContainerTick <= 40) {
            return lastLookedContainerPos;
        }
        return bestContainerPosition(client);
    }

    /**
     * Accepts chests, trapped chests, barrels and every shulker box color; any other block gives
     * false.
     */
    private boolean isLikelyContainerBlock(Minecraft client, BlockPos pos) {
        Block block = client.level.getBlockState(pos).getBlock();
        return block == Blocks.CHEST
            || block == Blocks.TRAPPED_CHEST
            || block == Blocks.BARREL
            || block == Blocks.SHULKER_BOX
            || block == Blocks.WHITE_SHULKER_BOX
            || block == Blocks.ORANGE_SHULKER_BOX
            || block == Blocks.MAGENTA_SHULKER_BOX
            || block == Blocks.LIGHT_BLUE_SHULKER_BOX
            || block == Blocks.YELLOW_SHULKER_BOX
            || block == Blocks.LIME_SHULKER_BOX
            || block == Blocks.PINK_SHULKER_BOX
            || block == Blocks.GRAY_SHULKER_BOX
            || block == Blocks.LIGHT_GRAY_SHULKER_BOX
            || block == Blocks.CYAN_SHULKER_BOX
            || block == Blocks.PURPLE_SHULKER_BOX
            || block == Blocks.BLUE_SHULKER_BOX
            || block == Blocks.BROWN_SHULKER_BOX
            || block == Blocks.GREEN_SHULKER_BOX
            || block == Blocks.RED_SHULKER_BOX
            || block == Blocks.BLACK_SHULKER_BOX;
    }

    private void put(ShulkerRecord record) {
        // Any outside sighting deletes the loss records of the same dimension.
        if (record.source.equals("container") || record.source.equals("dropped") || record.source.equals("placed")) {
            boolean removedLoss = records.values().removeIf(old ->
                old.source.equals("inventory-loss")
                    && Objects.equals(old.dimension, record.dimension));
            if (removedLoss) {
                dirty = true;
                markRecordsChanged();
            }
        }
        // Placed and container sightings also delete other outside records in the same dimension,
        // leaving one current location there. Dropped sightings do not delete others.
        if (record.source.equals("placed") || record.source.equals("container")) {
            boolean removedOldExternal = records.values().removeIf(old ->
                !Objects.equals(old.id, record.id)
                    && (old.source.equals("placed") || old.source.equals("container") || old.source.equals("dropped"))
                    && Objects.equals(old.dimension, record.dimension));
            if (removedOldExternal) {
                dirty = true;
                markRecordsChanged();
            }
        }
        ShulkerRecord old = records.get(record.id);
        // lastSeen alone does not count as a change, and color is not compared.
        boolean changed = old == null
            || old.x != record.x
            || old.y != record.y
            || old.z != record.z
            || !Objects.equals(old.dimension, record.dimension)
            || !Objects.equals(old.source, record.source)
            || !Objects.equals(old.name, record.name);
        // When old is null, changed is already true, so old.lastSeen is never read.
        if (changed || record.lastSeen - old.lastSeen > PASSIVE_REFRESH_MS) {
            records.put(record.id, record);
            dirty = true;
            markRecordsChanged();
        }
    }

    private boolean isTrackedShulker(ItemStack stack) {
        return !stack.isEmpty()
            && stack.getItem() instanceof BlockItem blockItem
            && isTrackedShulkerBlock(blockItem.getBlock());
    }

    private boolean isTrackedShulkerBlock(Block block) {
        return block == trackedColor.block;
    }

    /**
     * Entries without an id, or that fail isCurrentRecord, are skipped. A read error keeps
     * whatever was loaded before it.
     */
    private void load() {
        if (saveFile == null || !Files.exists(saveFile)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(saveFile)) {
            List<ShulkerRecord> loaded = GSON.fromJson(reader, RECORD_LIST);
            if (loaded != null) {
                for (ShulkerRecord record : loaded) {
                    if (record.id != null && isCurrentRecord(record)) {
                        records.put(record.id, record);
                        markRecordsChanged();
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * dirty is cleared only after a successful write, so a failed write is retried at the next
     * flush interval.
     */
    private void flush() {
        if (!dirty || saveFile == null) {
            return;
        }
        try {
            Files.createDirectories(saveFile.getParent());
            try (Writer writer = Files.newBufferedWriter(saveFile)) {
                GSON.toJson(new ArrayList<>(records.values()), RECORD_LIST, writer);
            }
            dirty = false;
        } catch (IOException ignored) {
        }
    }

    /**
     * Runs once per tracker and is the only place that sets settingsFile, so flushSettings does
     * nothing until it has run.
     */
    private void ensureSettingsLoaded() {
        if (settingsLoaded) {
            return;
        }
        settingsFile = FabricLoader.getInstance().getConfigDir().resolve("shulker_sentinel").resolve("settings.json");
        if (Files.exists(settingsFile)) {
            try (Reader reader = Files.newBufferedReader(settingsFile)) {
                Settings settings = GSON.fromJson(reader, SETTINGS_TYPE);
                if (settings != null) {
                    trackedColor = TrackedShulkerColor.byId(settings.trackedColor);
                    waypointLineEnabled = settings.waypointLineEnabled;
                    language = UiLanguage.byId(settings.language);
                }
            } catch (IOException ignored) {
            }
        }
        settingsLoaded = true;
    }

    private void flushSettings() {
        if (!settingsDirty || settingsFile == null) {
            return;
        }
        try {
            Files.createDirectories(settingsFile.getParent());
            try (Writer writer = Files.newBufferedWriter(settingsFile)) {
                Settings settings = new Settings();
                settings.trackedColor = trackedColor.id;
                settings.waypointLineEnabled = waypointLineEnabled;
                settings.language = language.id;
                GSON.toJson(settings, SETTINGS_TYPE, writer);
            }
            settingsDirty = false;
        } catch (IOException ignored) {
        }
    }

    private void markRecordsChanged() {
        recordsViewDirty = true;
        targetRecordDirty = true;
    }

    /**
     * Lower-cases and replaces each character outside a-z, 0-9, underscore, dot and hyphen with an
     * underscore. Example: "Box A!" becomes "box_a_".
     */
    private static String sanitize(String value) {
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
    }

    /**
     * Picks the newest placed, dropped or container record, or else the newest loss record.
     * Inventory records are never a target. The result is cached until markRecordsChanged runs.
     */
    private ShulkerRecord targetRecord() {
        if (!targetRecordDirty) {
            return targetRecordCache;
        }
        List<ShulkerRecord> sorted = records();
        ShulkerRecord fallbackLoss = null;
        for (ShulkerRecord record : sorted) {
            if (record.source.equals("placed") || record.source.equals("dropped") || record.source.equals("container")) {
                targetRecordCache = record;
                targetRecordDirty = false;
                return targetRecordCache;
            }
            if (fallbackLoss == null && record.source.equals("inventory-loss")) {
                fallbackLoss = record;
            }
        }
        targetRecordCache = fallbackLoss;
        targetRecordDirty = false;
        return targetRecordCache;
    }

    /**
     * Color is matched by substring, so ids such as <color>_placed and item description ids that
     * contain the color id both pass.
     */
    private boolean isCurrentRecord(ShulkerRecord record) {
        return record.color == null
            || record.color.contains(trackedColor.id)
            || record.source.equals("inventory-loss");
    }

    /**
     * ARGB values; unknown sources are drawn white.
     */
    private static int colorFor(String source) {
        return switch (source) {
            case "container" -> 0xFFE879F9;
            case "placed" -> 0xFF5AB7FF;
            case "dropped" -> 0xFFFFB020;
            case "inventory" -> 0xFF7CFF6B;
            case "inventory-loss" -> 0xFFFF5C5C;
            default -> 0xFFFFFFFF;
        };
    }

    /**
     * Measured from the feet, unlike the HUD aim, which uses the eyes.
     */
    private static int distanceToPlayer(ShulkerRecord record, Minecraft client) {
        double dx = record.x + 0.5 - client.player.getX();
        double dy = record.y + 0.5 - client.player.getY();
        double dz = record.z + 0.5 - client.player.getZ();
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));
    }

    /**
     * steps is the longer axis span, and every second point is drawn, which gives a dotted line.
     * Example: from (0,0) to (10,4), points fall at x 0,2,4,6,8,10 with y 0,0,1,2,3,4 by integer
     * division.
     */
    private static void drawHudLine(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int color, int thickness) {
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        if (steps <= 0) {
            return;
        }
        // Thickness 3 gives radius 1 and 3x3 dots; thickness 1 gives single pixels.
        int radius = Math.max(0, thickness / 2);
        for (int i = 0; i <= steps; i += 2) {
            int x = x1 + (x2 - x1) * i / steps;
            int y = y1 + (y2 - y1) * i / steps;
            graphics.fill(x - radius, y - radius, x + radius + 1, y + radius + 1, color);
        }
    }

    /**
     * Draws two 10 px strokes at plus and minus 2.45 radians from the line's direction, so they
     * point back from the tip.
     */
    private static void drawArrowHead(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int color) {
        double angle = Math.atan2(y2 - y1, x2 - x1);
        for (double offset : new double[] {2.45, -2.45}) {
            int ax = x2 + (int) Math.round(Math.cos(angle + offset) * 10.0);
            int ay = y2 + (int) Math.round(Math.sin(angle + offset) * 10.0);
            drawHudLine(graphics, x2, y2, ax, ay, color, 1);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double clampDouble(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double distanceSquared(double ax, double ay, double az, double bx, double by, double bz) {
        double dx = ax - bx;
        double dy = ay - by;
        double dz = az - bz;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Fields missing from the file keep these initial values, because Gson builds the object
     * through its no-argument constructor before it fills the fields.
     */
    private static final class Settings {
        String trackedColor = TrackedShulkerColor.LIME.id;
        boolean waypointLineEnabled;
        String language = UiLanguage.EN.id;
    }
}
