/*
 * Toggles four client features from key presses and draws a text overlay each tick, reaching the
 * game only through one subclass instance created by reflection. Tick is the entry point. It flips
 * the static flags that other code reads, reloads the block list when XRay turns on and swaps the
 * brightness for Fullbright. Then, if the subclass allows it, it prints position, light, block and
 * feature lines. shouldBlockBeRendered answers from the set that loadConfig fills, and update
 * compares the subclass version with a remote one once per run.
 */
package mc.ambientocclusion.core;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

public abstract class Module
{
    /**
     * Index i here matches keybindings[i] and the states array in Tick.
     */
    private static final String[] NAMES = { "XRay", "Fullbright", "Fly", "NoFall" };
    /**
     * Ids of blocks drawn while XRay is on; the set stays empty until XRay is first enabled.
     */
    private static final Set<Integer> shownBlocks = new HashSet<>();
    /**
     * Brightness to restore on the next Fullbright toggle; it is 0.0 before any toggle.
     */
    private static float brightness;
    /**
     * Null means not checked yet, so the remote read happens at most once per run.
     */
    private static Boolean updateAvailable;
    public static boolean renderxray, renderallsides, renderfullbright, nofall, flyEnabled, flyDisabling;
    public static Object[] keybindings;
    private static Module instance;

    /**
     * Runs at class load and casts the class named XRay in the default package to Module, so that
     * class must extend Module and have an accessible no-arg constructor; any failure aborts class
     * initialisation with IllegalStateException.
     */
    static
    {
        try
        {
            instance = (Module) Class.forName("XRay").newInstance();
        }
        catch (final Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs during the static initializer, so keybindings is filled before Tick can run; codes 45,
     * 48, 33 and 49 go with the names in NAMES order.
     */
    protected Module()
    {
        keybindings = new Object[] { this.createKeybinding(NAMES[0], 45), this.createKeybinding(NAMES[1], 48), this.createKeybinding(NAMES[2], 33), this.createKeybinding(NAMES[3], 49) };
    }

    /**
     * Each key is checked separately, so several features can flip in one tick; updateState runs
     * on every tick, whether or not the overlay is allowed.
     */
    public static void Tick()
    {
        if (instance.isKeyActive(keybindings[0]))
        {
            // XRay and all-sides rendering always flip together; the config is re-read only when
            // turning on, so file edits apply at the next enable.
            renderxray = renderallsides = !renderxray;
            if (renderxray)
            {
                loadConfig();
            }
            instance.reset();
        }
        if (instance.isKeyActive(keybindings[1]))
        {
            renderfullbright = !renderfullbright;
            // Swaps the saved and current values: with the game at 0.05, turning on sets 1.0 and
            // saves 0.05; turning off reads 1.0, sets the saved 0.05 and keeps 1.0 as the new
            // saved value.
            final float current = instance.getBrightness();
            instance.setBrightness(renderfullbright ? 1.0F : brightness);
            brightness = current;
            instance.reset();
        }
        if (instance.isKeyActive(keybindings[2]))
        {
            flyEnabled = !flyEnabled;
            // flyDisabling is true only after flying is switched off.
            flyDisabling = !flyEnabled;
        }
        if (instance.isKeyActive(keybindings[3]))
        {
            nofall = !nofall;
        }
        instance.updateState();
        // When not allowed, the toggles still take effect but nothing is drawn.
        if (!instance.isAllowed())
        {
            return;
        }
        String text = "X: " + instance.getPlayerX() + " Y: " + instance.getPlayerY() + " Z: " + instance.getPlayerZ()
            + "\nBlock light: " + instance.getBlockLight() + " Sky light: " + instance.getSkyLight()
            + "\n" + instance.getBlockName() + "\n" + instance.getLookingAtInfo();
        final boolean[] states = { renderxray, renderfullbright, flyEnabled, nofall };
        for (int i = 0; i < 4; i++)
        {
            text += "\n" + NAMES[i] + " [" + instance.getKeyCode(keybindings[i]) + "]: " + (states[i] ? "on" : "off");
        }
        int y = 2;
        // Splitting on runs of newlines drops empty lines, so an empty block name or looking-at
        // info takes no row; rows start at y=2 and sit 10 apart, so the fourth row is at 32.
        for (final String line : text.split("\n+"))
        {
            instance.drawText(line, y);
            y += 10;
        }
    }

    private static void loadConfig()
    {
        // Clearing first means a missing or unreadable file leaves XRay showing no blocks.
        shownBlocks.clear();
        try
        {
            final List<String> names = Files.readAllLines(instance.getConfigFile().toPath());
            for (final Object block : instance.getAllowedBlocks())
            {
                // A config line must equal the block's toString exactly; blank lines and names
                // that match no allowed block add nothing.
                if (names.contains(block.toString()))
                {
                    shownBlocks.add(instance.getBlockIdFromName(block.toString()));
                }
            }
        }
        catch (final IOException e)
        {
        }
    }

    public static boolean shouldBlockBeRendered(final int id)
    {
        return shownBlocks.contains(id);
    }

    /**
     * Gives true when the first line read differs from getVersion, and also for an empty response,
     * since readLine then gives null; any IOException gives false, and either result is kept for
     * the rest of the run.
     */
    public static boolean update()
    {
        if (updateAvailable == null)
        {
            // The system property xray.update, when set, replaces the default address.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(System.getProperty("xray.update", "http://ambientocclusion.mc/xray/version")).openStream())))
            {
                updateAvailable = !instance.getVersion().equals(reader.readLine());
            }
            catch (final IOException e)
            {
                updateAvailable = false;
            }
        }
        return updateAvailable;
    }

    protected abstract Object createKeybinding(String name, int code);
    protected abstract boolean isKeyActive(Object key);
    protected abstract int getKeyCode(Object key);
    protected abstract void updateState();
    protected abstract int drawText(String text, int y);
    protected abstract boolean isAllowed();
    protected abstract void reset();
    protected abstract double getPlayerX();
    protected abstract double getPlayerY();
    protected abstract double getPlayerZ();
    protected abstract String getVersion();
    protected abstract String getLookingAtInfo();
    protected abstract int getBlockLight();
    protected abstract int getSkyLight();
    protected abstract String getBlockName();
    protected abstract int getBlockIdFromName(String name);
    @SuppressWarnings("rawtypes")
    protected abstract Set getAllowedBlocks();
    protected abstract File getConfigFile();
    protected abstract void setBrightness(float brightness);
    protected abstract float getBrightness();
}
