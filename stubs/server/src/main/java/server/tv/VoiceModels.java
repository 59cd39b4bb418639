// Stand-in for the voice-data host's speech models: Lucene indexes built from a titles data file, zipped as the TV app installs them.
package server.tv;

import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * voice-data/lucene/&lt;appid&gt;/titles.json ({"version":v, "&lt;TEXT_TYPE&gt;":[{text, pid, cid, mid, year, actor,
 * director, language, area, img}]}) gives, under http://static.voice-data.example/lucene/&lt;appid&gt;/:
 * <ul>
 * <li>conf.json: {"&lt;TEXT_TYPE&gt;":{"version":v,"num":files}}, the version and file count of each model;</li>
 * <li>&lt;TEXT_TYPE&gt;/&lt;v&gt;.zip: the folder &lt;v&gt;/ holding the model, a Lucene 4 index with one document a
 * title in the fields the app's LuceneHelper writes and reads (the column names of TITLE_DATA).</li>
 * </ul>
 * The pinyin fields are made as the app makes them for what is said (VoiceUtils.genPinYinAndLetter).
 */
final class VoiceModels {
    private static final Map<String, Map<String, byte[]>> BUILT = new HashMap<>();

    private VoiceModels() {
    }

    /** The file at path (a conf.json or a model zip), or null when path names none. */
    static synchronized byte[] answer(String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length < 4 || !"lucene".equals(parts[1])) return null;
        String root = "/" + parts[1] + "/" + parts[2] + "/";
        Map<String, byte[]> files = BUILT.get(root);
        if (files == null) {
            files = build(root);
            BUILT.put(root, files);
        }
        return files.get(path);
    }

    private static Map<String, byte[]> build(String root) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        JsonObject titles;
        try (InputStream in = VoiceModels.class.getResourceAsStream("/voice-data" + root + "titles.json")) {
            if (in == null) return files;
            titles = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String version = titles.get("version").getAsString();
        JsonObject conf = new JsonObject();
        for (Map.Entry<String, JsonElement> model : titles.entrySet()) {
            if (!model.getValue().isJsonArray()) continue;
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            int num = zipModel(model.getKey(), version, model.getValue().getAsJsonArray(), zip);
            files.put(root + model.getKey() + "/" + version + ".zip", zip.toByteArray());
            JsonObject item = new JsonObject();
            item.addProperty("version", version);
            item.addProperty("num", num);
            conf.add(model.getKey(), item);
        }
        files.put(root + "conf.json", conf.toString().getBytes(StandardCharsets.UTF_8));
        return files;
    }

    /** Writes the model's index into a zip under the folder version/; returns its file count. */
    private static int zipModel(String textType, String version, Iterable<JsonElement> entries, ByteArrayOutputStream out)
            throws IOException {
        File dir = Files.createTempDirectory("voice-model").toFile();
        try {
            try (Directory directory = FSDirectory.open(dir);
                 IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_47, new KeywordAnalyzer())
                         .setOpenMode(IndexWriterConfig.OpenMode.CREATE))) {
                int mid = 0;
                for (JsonElement e : entries) writer.addDocument(doc(textType, e.getAsJsonObject(), ++mid));
            }
            File[] indexFiles = dir.listFiles();
            Arrays.sort(indexFiles);
            int num = 0;
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (File f : indexFiles) {
                    if (f.length() == 0) continue;
                    zip.putNextEntry(new ZipEntry(version + "/" + f.getName()));
                    zip.write(Files.readAllBytes(f.toPath()));
                    zip.closeEntry();
                    num++;
                }
            }
            return num;
        } finally {
            for (File f : dir.listFiles()) f.delete();
            dir.delete();
        }
    }

    private static Document doc(String textType, JsonObject e, int mid) {
        String text = e.get("text").getAsString();
        String[] py = pinyin(text);
        Document doc = new Document();
        doc.add(new IntField("MID", e.has("mid") ? e.get("mid").getAsInt() : mid, Field.Store.YES));
        doc.add(new StringField("SRC_TEXT", text, Field.Store.YES));
        doc.add(new StringField("CHS_TEXT", text, Field.Store.YES));
        doc.add(new StringField("PIN_YIN", py[0], Field.Store.YES));
        doc.add(new StringField("PIN_YIN_NO_SPACE", py[2], Field.Store.YES));
        doc.add(new StringField("LETTER", py[1], Field.Store.YES));
        doc.add(new StringField("TEXT_TYPE", textType, Field.Store.YES));
        doc.add(new IntField("PIN_YIN_NUM", Integer.parseInt(py[3]), Field.Store.YES));
        for (String key : new String[]{"pid", "cid"}) {
            doc.add(new StringField(key.toUpperCase(), e.has(key) ? e.get(key).getAsString() : "", Field.Store.YES));
        }
        for (String key : new String[]{"year", "actor", "director", "language", "area", "img"}) {
            if (e.has(key)) doc.add(new StringField(key.toUpperCase(), e.get(key).getAsString(), Field.Store.YES));
        }
        return doc;
    }

    /**
     * {pinyin, initials, pinyin without spaces, token count} of text: upper case, a run of letters and
     * digits is one token, each Chinese character its pinyin, any other character itself; the initials are
     * the first letter of each token when the text holds Chinese, else the text without spaces.
     */
    static String[] pinyin(String text) {
        StringBuilder spaced = new StringBuilder(" "), initials = new StringBuilder(), noSpace = new StringBuilder();
        boolean chinese = false, inRun = false;
        int tokens = 0;
        for (char c : text.toUpperCase().toCharArray()) {
            boolean letter = (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
            if (letter && inRun) {
                spaced.append(c);
                noSpace.append(c);
                continue;
            }
            inRun = letter;
            if (Character.isWhitespace(c) || Character.isSpaceChar(c)) continue;
            boolean cn = c >= '\u4E00' && c <= '\u9FA5';
            chinese |= cn;
            String token = cn ? Pinyin.toPinyin(c) : String.valueOf(c);
            if (tokens++ > 0) spaced.append(' ');
            spaced.append(token);
            noSpace.append(token);
            initials.append(token.charAt(0));
        }
        return new String[]{spaced.append(' ').toString(), chinese ? initials.toString() : noSpace.toString(),
                noSpace.toString(), String.valueOf(tokens)};
    }
}
