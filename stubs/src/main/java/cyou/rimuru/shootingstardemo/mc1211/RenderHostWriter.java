// Build step of the stand-ins (written for this project): writes the demo mod's RenderHost with ASM, since its two
// fields named liiillli1l (a Matrix4f and a Vec3) can't be declared in Java source. RenderHost holds the demo's
// render globals: view matrix, projection, last view*projection, and the render camera position.
package cyou.rimuru.shootingstardemo.mc1211;

import java.nio.file.Files;
import java.nio.file.Path;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class RenderHostWriter {
    private static final String OWNER = "cyou/rimuru/shootingstardemo/mc1211/RenderHost";
    private static final String MATRIX = "Lorg/joml/Matrix4f;", VEC3 = "Lnet/minecraft/world/phys/Vec3;";

    private RenderHostWriter() {}

    public static void main(String[] args) throws Exception {
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
        cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, OWNER, null, "java/lang/Object", null);
        String[][] fields = {{"liiillli1l", MATRIX}, {"i1Ii11l", MATRIX}, {"liiiIll", MATRIX}, {"liiillli1l", VEC3}};
        for (String[] f : fields) cw.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, f[0], f[1], null, null).visitEnd();
        MethodVisitor init = cw.visitMethod(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
        init.visitCode();
        for (String[] f : fields) {
            if (f[1].equals(MATRIX)) {
                init.visitTypeInsn(Opcodes.NEW, "org/joml/Matrix4f");
                init.visitInsn(Opcodes.DUP);
                init.visitMethodInsn(Opcodes.INVOKESPECIAL, "org/joml/Matrix4f", "<init>", "()V", false);
            } else {
                init.visitFieldInsn(Opcodes.GETSTATIC, "net/minecraft/world/phys/Vec3", "ZERO", VEC3);
            }
            init.visitFieldInsn(Opcodes.PUTSTATIC, OWNER, f[0], f[1]);
        }
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        init.visitEnd();
        cw.visitEnd();
        Path out = Path.of(args[0], OWNER + ".class");
        Files.createDirectories(out.getParent());
        Files.write(out, cw.toByteArray());
    }
}
