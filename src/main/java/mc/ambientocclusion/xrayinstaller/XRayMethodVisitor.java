/*
 * Rewrites method bytecode through the ASM visitor chain, injecting checks of static fields on the
 * XRay class into chosen methods. Each instance serves one method and keeps its owner class,
 * superclass, name and descriptor. visitCode matches these against fixed signatures and inserts an
 * early-return guard ahead of the original instructions. The other overrides forward each
 * instruction unchanged first, then append extra instructions keyed on a constant, a called method
 * or a field access. Because the guards read the XRay fields at run time, changing those fields
 * alters behaviour without rewriting any class again.
 */
package mc.ambientocclusion.xrayinstaller;

import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class XRayMethodVisitor extends MethodVisitor implements Opcodes
{
    /**
     * Every injection test compares against these, so they must describe the method this visitor
     * is chained to.
     */
    private final String className, superName;
    private final String methodName, methodDesc;

    public XRayMethodVisitor(final String className, final String superName, final String methodName, final String methodDesc, final MethodVisitor methodVisitor)
    {
        // Calls are passed on to methodVisitor through mv at the ASM4 API level.
        super(Opcodes.ASM4, methodVisitor);
        this.className = className;
        this.superName = superName;
        this.methodName = methodName;
        this.methodDesc = methodDesc;
    }

    @Override
    public final void visitCode()
    {
        // auf renderallsides prüfen und false zurückgeben falls die variable true ist
        this.mv.visitCode();

        // Each guard has the same shape: IFEQ jumps to l0 when the flag is false so the original
        // body runs; otherwise a constant is pushed and returned at once.
        if (this.className.equals("bss") && this.methodName.equals("w") && this.methodDesc.equals("()Z"))
        {
            final Label l0 = new Label();
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "renderallsides", "Z");
            this.mv.visitJumpInsn(IFEQ, l0);

            this.mv.visitInsn(ICONST_0);
            this.mv.visitInsn(IRETURN);

            this.mv.visitLabel(l0);
        }

        if (this.className.equals("ato") && this.methodName.equals("a") && this.methodDesc.equals("(Lara;Ldt;Lej;)Z"))
        {
            final Label l0 = new Label();
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "renderallsides", "Z");
            this.mv.visitJumpInsn(IFEQ, l0);

            // The same flag forces a true result here instead of false.
            this.mv.visitInsn(ICONST_1);
            this.mv.visitInsn(IRETURN);

            this.mv.visitLabel(l0);
        }

        if ((this.className.equals("aqr") || this.className.equals("arg")) && this.methodName.equals("b") && this.methodDesc.equals("(Ldt;I)I"))
        {
            final Label l0 = new Label();
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "renderfullbright", "Z");
            this.mv.visitJumpInsn(IFEQ, l0);

            // With renderfullbright set, methods matched in both aqr and arg return the value
            // loaded here without running their body.
            this.mv.visitLdcInsn(240);
            this.mv.visitInsn(IRETURN);

            this.mv.visitLabel(l0);
        }

        if (this.className.equals("cll") && this.methodName.equals("a") && this.methodDesc.equals("(Lbea;Ldt;Lara;Lciu;)Z"))
        {
            final Label l0 = new Label();
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "renderxray", "Z");
            this.mv.visitJumpInsn(IFEQ, l0);

            // Loads local slot 1 and passes it through bea.c and ato.a to
            // XRay.shouldBlockBeRendered; a nonzero answer jumps to l0 and the original runs,
            // while zero makes the method return false.
            this.mv.visitVarInsn(ALOAD, 1);
            this.mv.visitMethodInsn(INVOKEINTERFACE, "bea", "c", "()Lato;");
            this.mv.visitMethodInsn(INVOKESTATIC, "ato", "a", "(Lato;)I");
            this.mv.visitMethodInsn(INVOKESTATIC, "XRay", "shouldBlockBeRendered", "(I)Z");
            this.mv.visitJumpInsn(IFNE, l0);

            this.mv.visitInsn(ICONST_0);
            this.mv.visitInsn(IRETURN);

            this.mv.visitLabel(l0);
        }

        if (this.className.equals("ckn") && this.methodName.equals("a") && this.methodDesc.equals("(Lwx;DLcox;IZ)V"))
        {
            final Label l0 = new Label();
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "renderxray", "Z");
            this.mv.visitJumpInsn(IFEQ, l0);

            // For an instance method with this descriptor, slot 6 is the final boolean parameter,
            // so the body sees true whatever the caller passed.
            this.mv.visitInsn(ICONST_1);
            this.mv.visitVarInsn(ISTORE, 6);

            this.mv.visitLabel(l0);
        }
    }

    @Override
    public final void visitLdcInsn(final Object cst)
    {
        this.mv.visitLdcInsn(cst);

        // The original constant stays on the stack; when XRay.update() returns true it is popped
        // and replaced by the notice string, so the surrounding code uses that text instead.
        if (cst.equals("Copyright Mojang AB. Do not distribute!")) {
            final Label l0 = new Label();
            this.mv.visitMethodInsn(INVOKESTATIC, "XRay", "update", "()Z");
            this.mv.visitJumpInsn(IFEQ, l0);

            this.mv.visitInsn(POP);
            this.mv.visitLdcInsn("\u00a7c\u00a7lThere is an update available for XRay!");

            this.mv.visitLabel(l0);
        }
    }

    @Override
    public final void visitMethodInsn(int opcode, String owner, String name, String desc)
    {
        this.mv.visitMethodInsn(opcode, owner, name, desc);

        // A call to XRay.Tick is appended after every btx.a(float) call in any visited method, so
        // Tick runs once per such call.
        if (owner.equals("btx") && name.equals("a") && desc.equals("(F)V"))
            this.mv.visitMethodInsn(INVOKESTATIC, "XRay", "Tick", "()V");
    }

    @Override
    public final void visitFieldInsn(final int opcode, final String owner, final String name, final String desc) {
        this.mv.visitFieldInsn(opcode, owner, name, desc);

        // After field au is read inside btm, the array on the stack is concatenated with
        // XRay.keybindings. The cast restores the field's own array type, because addAll's
        // descriptor returns Object[].
        if (opcode == GETFIELD && this.className.equals("btm") && name.equals("au"))
        {
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "keybindings", "[Ljava/lang/Object;");
            this.mv.visitMethodInsn(INVOKESTATIC, "org/apache/commons/lang3/ArrayUtils", "addAll", "([Ljava/lang/Object;[Ljava/lang/Object;)[Ljava/lang/Object;");
            this.mv.visitTypeInsn(CHECKCAST, desc);
        }

        // The original store to f in mh or a direct subclass runs first. If nofall is set, a
        // second store then writes 1 into the same field of local 0, overriding the value just
        // written.
        if (opcode == PUTFIELD && (this.className.equals("mh") || this.superName.equals("mh")) && name.equals("f")){
            Label l0 = new Label();
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "nofall", "Z");
            this.mv.visitJumpInsn(IFEQ, l0);

            this.mv.visitVarInsn(ALOAD, 0);
            this.mv.visitInsn(ICONST_1);
            this.mv.visitFieldInsn(opcode, owner, name, desc);

            this.mv.visitLabel(l0);
        }
    }
}
