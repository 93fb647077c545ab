/*
 * Adapts the abstract Module to the host game by implementing its hooks over the static client
 * handle held in minecraft. updateState is the only method that writes the instance fields: it
 * samples position, light levels and block name on each call. The position, light and name getters
 * then return those cached values instead of querying again. The other hooks forward straight to
 * calls on the client handle or on ato, so they reflect game state at the moment they are called.
 */
import java.io.File;
import java.util.Set;

import mc.ambientocclusion.core.Module;

public class XRay extends Module
{
    /**
     * Fetched once when the class initializes and shared by every hook below.
     */
    private static final bss minecraft = bss.z();
    private double lastX, lastY, lastZ;
    private int blockLight, skyLight;
    private String lastBlockName;



    @Override
    protected final Object createKeybinding(final String name, final int code)
    {
        return new bsp(name, code, "XRay");
    }

    @Override
    protected final boolean isKeyActive(final Object key)
    {
        return ((bsp) key).f();
    }

    @Override
    protected final int getKeyCode(final Object key)
    {
        return ((bsp) key).i();
    }

    @Override
    protected final void updateState()
    {
        // Reassigned on every update, so it tracks renderxray without a separate change event and
        // is true exactly when renderxray is false.
        minecraft.E = !renderxray;

        this.lastX = minecraft.ab().s;
        this.lastY = minecraft.ab().aR().b;
        this.lastZ = minecraft.ab().u;
        // Built from the three values just stored, so the light and name read below describe the
        // same point the coordinate getters report.
        final dt cPos = new dt(this.lastX, this.lastY, this.lastZ);
        // The chunk is read only when the world reference is non-null and e(cPos) holds; otherwise
        // the fallback branch runs.
        if (minecraft.f != null && minecraft.f.e(cPos)) {
            final bff chunk = minecraft.f.f(cPos);
            this.blockLight = chunk.a(arc.b, cPos);
            this.skyLight = chunk.a(arc.a, cPos);
            this.lastBlockName = chunk.a(cPos, minecraft.f.v()).ah;
        } else {
            // Zero light and an empty name replace the old sample, so the getters never keep
            // reporting values from an earlier position once this check fails.
            this.blockLight = this.skyLight = 0;
            this.lastBlockName = "";
        }

        // While flyDisabling is set, the clearing branch repeats on each update until h.C is true;
        // after that, neither branch touches the flags.
        if (flyEnabled)
            minecraft.h.bA.c = true;
        else if (flyDisabling)
        {
            minecraft.h.bA.b = false;
            minecraft.h.bA.c = false;
            if (minecraft.h.C) flyDisabling = false;
        }
    }

    @Override
    protected final int drawText(final String text, final int y)
    {
        return minecraft.k.a(text, 2.0F, y, 0xFEFEFE, true);
    }

    @Override
    protected final boolean isAllowed()
    {
        return minecraft.t.aA;
    }

    @Override
    protected final void reset()
    {
        minecraft.g.a();
    }

    @Override
    protected final double getPlayerX()
    {
        return this.lastX;
    }

    @Override
    protected final double getPlayerY()
    {
        return this.lastY;
    }

    @Override
    protected final double getPlayerZ()
    {
        return this.lastZ;
    }

    @Override
    protected final String getVersion()
    {
        return minecraft.A;
    }

    @Override
    protected final String getLookingAtInfo()
    {
        if (minecraft.s != null && minecraft.s.a == brt.b && minecraft.s.a() != null)
        {
            final dt cPos = minecraft.s.a();
            return "Looking at: " + cPos.n() + " " + cPos.o() + " " + cPos.p();
        }
        return "";
    }

    @Override
    protected final int getBlockLight()
    {
        return this.blockLight;
    }

    @Override
    protected final int getSkyLight()
    {
        return this.skyLight;
    }

    @Override
    protected final String getBlockName()
    {
        return this.lastBlockName;
    }

    @Override
    protected final int getBlockIdFromName(final String name)
    {
        return ato.a(ato.b(name));
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected final Set getAllowedBlocks()
    {
        return ato.c.c();
    }

    @Override
    protected final File getConfigFile()
    {
        // Resolved against minecraft.v, giving an entry named XRay inside a config subfolder
        // there.
        return new File(minecraft.v, "config/XRay");
    }

    @Override
    protected final void setBrightness(final float brightness)
    {
        minecraft.h.bA.a(brightness);
    }

    @Override
    protected final float getBrightness()
    {
        return minecraft.h.bA.a();
    }
}
