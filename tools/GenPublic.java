// Build helper: gives every resource defined in res/ the id that R.java holds for it, by writing
// <out>/values/public.xml (defined resources only) and <out>/values/ids.xml (an item for each @+id).
// Usage: java GenPublic.java <R.java> <res folder> <out folder>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Reads R.java first, filing each "int name = value" under the latest "class X {" before it. main
 * takes each res subfolder's type from its name before the first dash (drawable-hdpi gives
 * drawable) and defines each non-values file by its name up to the first dot. readXml gathers @+id
 * names from every XML and named tags from values folders, with an item taking its type attribute
 * and any *array tag counting as array. A defined type with no R class exits with status 1.
 * Lookups turn dots into underscores (Theme.App as Theme_App), and names absent from R are left
 * out of public.xml and only printed.
 */
public class GenPublic {
    static final Map<String, Map<String, Long>> r = new TreeMap<>();
    static final Set<String> defined = new TreeSet<>();
    static final Set<String> plusIds = new TreeSet<>();

    public static void main(String[] args) throws IOException {
        readR(Files.readString(Paths.get(args[0])));
        Path res = Paths.get(args[1]);
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
            for (Path dir : dirs) {
                if (!Files.isDirectory(dir)) continue;
                String type = dir.getFileName().toString().split("-")[0];
                try (DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
                    for (Path f : files) {
                        String name = f.getFileName().toString();
                        if (!type.equals("values")) define(type, name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.')));
                        if (name.endsWith(".xml")) readXml(type, Files.readString(f));
                    }
                }
            }
        }
        List<String> missingTypes = new ArrayList<>();
        for (String d : defined) {
            String type = d.substring(0, d.indexOf('/'));
            if (!r.containsKey(type)) missingTypes.add(d);
        }
        if (!missingTypes.isEmpty()) {
            System.err.println("GenPublic: R.java has no class for " + missingTypes);
            System.exit(1);
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        List<String> auto = new ArrayList<>();
        int n = 0;
        Set<String> all = new TreeSet<>(defined);
        for (String id : plusIds) all.add("id/" + id);
        for (String d : all) {
            String type = d.substring(0, d.indexOf('/')), name = d.substring(d.indexOf('/') + 1);
            Long value = r.get(type).get(name.replace('.', '_'));
            if (value == null) { auto.add(d); continue; }
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, value));
            n++;
        }
        pub.append("</resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : plusIds) ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        ids.append("</resources>\n");
        Path values = Paths.get(args[2], "values");
        Files.createDirectories(values);
        Files.writeString(values.resolve("public.xml"), pub);
        Files.writeString(values.resolve("ids.xml"), ids);
        System.out.println("GenPublic: " + n + " public ids, " + plusIds.size() + " @+id; not in R (auto ids): " + auto);
    }

    static void readR(String src) {
        Matcher m = Pattern.compile("class (\\w+)\\s*\\{|int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)").matcher(src);
        Map<String, Long> cur = null;
        while (m.find()) {
            if (m.group(1) != null) cur = r.computeIfAbsent(m.group(1), k -> new HashMap<>());
            else if (cur != null) cur.put(m.group(2), Long.decode(m.group(3)));
        }
    }

    static void define(String type, String name) {
        defined.add(type + "/" + name);
    }

    static final Pattern VALUE = Pattern.compile("<(string|color|dimen|style|attr|bool|integer|array|string-array|integer-array|plurals|item)\\b([^>]*)>");
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/(\\w+)");

    static void readXml(String dirType, String xml) {
        Matcher p = PLUS_ID.matcher(xml);
        while (p.find()) plusIds.add(p.group(1));
        if (!dirType.equals("values")) return;
        Matcher m = VALUE.matcher(xml);
        while (m.find()) {
            Matcher name = NAME.matcher(m.group(2));
            if (!name.find()) continue;
            String tag = m.group(1);
            if (tag.equals("item")) {
                Matcher type = TYPE.matcher(m.group(2));
                if (!type.find()) continue;  // an item inside a style or array
                tag = type.group(1);
            }
            if (tag.endsWith("array")) tag = "array";
            if (tag.equals("attr") && name.group(1).startsWith("android:")) continue;
            define(tag, name.group(1));
        }
    }
}
