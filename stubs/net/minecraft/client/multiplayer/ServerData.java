// Stand-in for the game's server entry, not the real Minecraft: nothing is contacted.
package net.minecraft.client.multiplayer;

public final class ServerData {
    public final String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
