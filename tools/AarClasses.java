// Build helper: copies the classes of each AAR in a folder (classes.jar and libs/*.jar) into a class output folder,
// since Maven puts no AAR on a class path. Usage: java AarClasses.java <aar folder> <class output folder>
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * main lists the .aar files of the first folder, and copies nothing if that folder is missing or
 * not a folder. For each matching entry, it hands the nested jar's stream straight to unjar
 * without writing that jar to disk. unjar walks the jar's entries, skips folders and META-INF,
 * creates parent folders and overwrites existing files. A class found in two jars therefore ends
 * up as the copy met last, in listFiles order. The printed count is files written, overwrites
 * included.
 */
public class AarClasses {
    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[1]);
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        int count = 0;
        if (aars != null) {
            for (File aar : aars) {
                try (ZipFile zip = new ZipFile(aar)) {
                    for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            count += unjar(zip.getInputStream(e), out);
                        }
                    }
                }
            }
        }
        System.out.println("AarClasses: " + count + " files into " + out);
    }

    static int unjar(InputStream in, Path out) throws IOException {
        int count = 0;
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path target = out.resolve(e.getName());
                Files.createDirectories(target.getParent());
                Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
                count++;
            }
        }
        return count;
    }
}
