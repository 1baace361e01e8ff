package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the first data block of a CIF file, such as one entry of the wwPDB chemical component
 * dictionary. Single items (<code>_chem_comp.id ALA</code>) and loops (<code>loop_ _chem_comp_atom.atom_id ...</code>)
 * are kept; quoted values and ';'-delimited text fields are unquoted.
 */
public class CIF {

    private String blockName;
    /** tag (e.g. "_chem_comp.id") to value */
    private final Map<String, String> items = new LinkedHashMap<String, String>();
    /** category (e.g. "_chem_comp_atom") to rows keyed by item name (e.g. "atom_id") */
    private final Map<String, List<Map<String, String>>> loops = new HashMap<String, List<Map<String, String>>>();

    /**
     * Reads the first data block of a CIF file
     *
     * @param fileName name of the file
     * @throws IOException when the file can't be read or holds no data block
     */
    public CIF(String fileName) throws IOException {
        List<String> tokens = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
            tokenize(in, tokens);
        }
        parse(tokens, fileName);
    }

    /**
     * @return name of the data block (the text after "data_")
     */
    public String getBlockName() {
        return blockName;
    }

    /**
     * @param tag a full tag, e.g. "_chem_comp.name"
     * @return the value (unquoted) or null when the file has no such item
     */
    public String getValue(String tag) {
        return items.get(tag);
    }

    /**
     * Rows of a loop. A category given as single items (a loop of one row written without loop_)
     * is returned as one row.
     *
     * @param category e.g. "_chem_comp_atom"
     * @return rows keyed by the item name after the dot; an empty list when the category is absent
     */
    public List<Map<String, String>> getLoop(String category) {
        if (loops.containsKey(category))
            return loops.get(category);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : items.entrySet())
            if (e.getKey().startsWith(category + "."))
                row.put(e.getKey().substring(category.length() + 1), e.getValue());
        if (!row.isEmpty())
            out.add(row);
        return out;
    }

    private static void tokenize(BufferedReader in, List<String> tokens) throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            if (line.startsWith(";")) { // a text field runs until a line starting with ';'
                StringBuilder sb = new StringBuilder(line.substring(1));
                while ((line = in.readLine()) != null && !line.startsWith(";"))
                    sb.append('\n').append(line);
                tokens.add(sb.toString().trim());
                continue;
            }
            int i = 0, n = line.length();
            while (i < n) {
                char c = line.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '#') {
                    break;
                } else if (c == '\'' || c == '"') { // quote closes only before whitespace or at the end
                    int j = i + 1;
                    while (j < n && !(line.charAt(j) == c && (j + 1 == n || Character.isWhitespace(line.charAt(j + 1)))))
                        j++;
                    tokens.add(line.substring(i + 1, Math.min(j, n)));
                    i = j + 1;
                } else {
                    int j = i;
                    while (j < n && !Character.isWhitespace(line.charAt(j)))
                        j++;
                    tokens.add(line.substring(i, j));
                    i = j;
                }
            }
        }
    }

    private void parse(List<String> tokens, String fileName) throws IOException {
        int i = 0, n = tokens.size();
        while (i < n && !tokens.get(i).startsWith("data_"))
            i++;
        if (i == n)
            throw new IOException("No data block in " + fileName);
        blockName = tokens.get(i++).substring(5);
        while (i < n) {
            String t = tokens.get(i);
            if (t.startsWith("data_"))
                break; // only the first block is read
            if (t.equals("loop_")) {
                i++;
                List<String> tags = new ArrayList<String>();
                while (i < n && tokens.get(i).startsWith("_"))
                    tags.add(tokens.get(i++));
                if (tags.isEmpty())
                    continue;
                String category = tags.get(0).substring(0, tags.get(0).indexOf('.'));
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                while (i + tags.size() <= n && !isReserved(tokens.get(i))) {
                    Map<String, String> row = new LinkedHashMap<String, String>();
                    for (String tag : tags)
                        row.put(tag.substring(tag.indexOf('.') + 1), tokens.get(i++));
                    rows.add(row);
                }
                loops.put(category, rows);
            } else if (t.startsWith("_") && i + 1 < n) {
                items.put(t, tokens.get(i + 1));
                i += 2;
            } else {
                i++;
            }
        }
    }

    private static boolean isReserved(String token) {
        return token.startsWith("_") || token.equals("loop_") || token.startsWith("data_");
    }
}
