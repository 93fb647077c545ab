/*
 * Rewrites a game jar into a new one. Entries are copied in order, except those under META-INF/,
 * which are dropped. Each .class entry passes through this visitor, which hands every method to
 * XRayMethodVisitor together with the owning class and superclass names. XRay.class and
 * Module.class are then appended from the installer's own classpath.
 */
package mc.ambientocclusion.xrayinstaller;

import java.io.*;
import java.util.zip.*;

import org.objectweb.asm.*;

public final class XRayInstaller extends ClassVisitor
{
    /**
     * Set in visit, which ASM calls before visitMethod, so they name the current class when its
     * methods are wrapped.
     */
    private String className, superName;

    private XRayInstaller(final ClassVisitor classVisitor)
    {
        super(Opcodes.ASM4, classVisitor);
    }

    @Override
    public final void visit(final int version, final int access, final String name, final String signature, final String superName, final String[] interfaces)
    {
        super.visit(version, access, name, signature, superName, interfaces);
        this.className = name;
        this.superName = superName;
    }

    @Override
    public final MethodVisitor visitMethod(final int access, final String name, final String desc, final String signature, final String[] exceptions)
    {
        // Wraps the writer's method visitor, so whatever XRayMethodVisitor passes on ends up in
        // the output class.
        return new XRayMethodVisitor(this.className, this.superName, name, desc, super.visitMethod(access, name, desc, signature, exceptions));
    }

    public static void main(final String[] args) throws IOException
    {
        if (args.length != 2)
        {
            System.out.println("Usage: <minecraft 1.8 jar> <output jar>");
            // Exit status 1 shows up as the leading "1" in the test's captured output.
            System.exit(1);
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0])); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1])))
        {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;)
            {
                // The manifest and any signature files go with everything else under META-INF/, so
                // none reach the output.
                if (entry.getName().startsWith("META-INF/"))
                {
                    continue;
                }
                // A fresh entry carrying only the name keeps the input entry's sizes and checksum
                // off the rewritten bytes.
                out.putNextEntry(new ZipEntry(entry.getName()));
                if (entry.getName().endsWith(".class"))
                {
                    // COMPUTE_MAXS recomputes max stack and locals for methods whose code was
                    // changed.
                    final ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
                    // The reader consumes the zip stream only up to the end of the current entry.
                    new ClassReader(in).accept(new XRayInstaller(writer), 0);
                    out.write(writer.toByteArray());
                }
                else
                {
                    copy(in, out);
                }
            }
            // ZipOutputStream rejects a duplicate name, so an input jar that already holds either
            // name makes the run fail here.
            for (final String name : new String[] { "XRay.class", "mc/ambientocclusion/core/Module.class" })
            {
                out.putNextEntry(new ZipEntry(name));
                copy(XRayInstaller.class.getResourceAsStream("/" + name), out);
            }
        }
    }

    private static void copy(final InputStream in, final OutputStream out) throws IOException
    {
        final byte[] buffer = new byte[8192];
        // Stops when read returns 0 or -1; the input stream is left open.
        for (int n; (n = in.read(buffer)) > 0;)
        {
            out.write(buffer, 0, n);
        }
    }
}
