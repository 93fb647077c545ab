package mc.ambientocclusion.xrayinstaller;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.zip.ZipFile;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class XRayInstallerTest
{
    private static String[] frames;

    @BeforeClass
    public static void patchAndPlay() throws Exception
    {
        XRayInstaller.main(new String[] { "stubs/target/minecraft-standin-1.8.jar", "target/patched.jar" });
        new File("target/config").mkdir();
        // Only diamond_ore names a block; the blank line and "unknown" match nothing in
        // loadConfig.
        Files.write(new File("target/config/XRay").toPath(), "diamond_ore\n\nunknown\n".getBytes());
        frames = run("-Dxray.update=file:stubs/version", "bss", "target", "45", "45", "48", "48", "33", "33", "49", "61").split("drawn=");
    }

    private static String run(final String... args) throws Exception
    {
        // The patched jar comes first, so its classes load ahead of same-named ones later on the
        // classpath.
        final String[] command = { System.getProperty("java.home") + "/bin/java", "-cp", "target/patched.jar:" + System.getProperty("java.class.path") };
        final Process process = new ProcessBuilder(ArrayUtils.addAll(command, args)).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so the child never blocks on a full pipe;
        // stderr is merged in.
        final String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        // The exit code is prefixed to the output, so a usage error reads "1Usage".
        return process.waitFor() + output;
    }

    @Test
    public void install() throws Exception
    {
        try (ZipFile jar = new ZipFile("target/patched.jar"))
        {
            assertTrue(jar.getEntry("XRay.class") != null && jar.getEntry("mc/ambientocclusion/core/Module.class") != null && jar.getEntry("META-INF/MANIFEST.MF") == null);
        }
        // Runs in a child JVM because main calls System.exit; "x" is a single argument, so it
        // exits with 1.
        assertTrue(run(XRayInstaller.class.getName(), "x").startsWith("1Usage"));
    }

    @Test
    public void xray()
    {
        // With XRay on, only the configured diamond_ore is drawn; with it off, every non-air block
        // is.
        assertTrue(frames[1].startsWith("diamond_ore light=0 ao=false side=true culling=false"));
        assertTrue(frames[2].startsWith("stone dirt diamond_ore gold_ore light=0 ao=true side=false culling=true"));
    }

    @Test
    public void fullbright()
    {
        assertTrue(frames[3].contains("light=240") && frames[3].contains("float=1.0"));
        // Turning Fullbright off restores the 0.05 that Module saved when it was turned on.
        assertTrue(frames[4].contains("light=0") && frames[4].contains("float=0.05"));
    }

    @Test
    public void fly()
    {
        assertTrue(frames[5].contains("mayfly=true") && frames[6].contains("flying=false mayfly=false"));
    }

    @Test
    public void noFall()
    {
        assertTrue(frames[7].contains("onground=true"));
    }

    @Test
    public void info()
    {
        // frames[6] carries the overlay from the NoFall tick and frames[7] the one from the tick
        // after key 61.
        assertFalse(frames[6].contains("Sky light"));
        assertTrue(frames[7].contains("X: 0.5 Y: 5.0 Z: 0.5\nBlock light: 0 Sky light: 15"));
    }

    @Test
    public void keyBindings()
    {
        assertTrue(frames[0].contains("XRay:45\nFullbright:48\nFly:33\nNoFall:49\n"));
    }

    @Test
    public void updateNotice() throws Exception
    {
        assertTrue(frames[0].contains("There is an update available") && !frames[0].contains("Copyright"));
        Files.write(new File("target/version").toPath(), "1.8\n".getBytes());
        assertTrue(run("-Dxray.update=file:target/version", "bss", "target").contains("Copyright") && run("-Dxray.update=file:missing", "bss", "target").contains("Copyright"));
    }
}
