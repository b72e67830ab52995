// Stand-in for EditorJSKit's block model (no registry serves EditorJSKit): one block of an EditorJS
// document, as Moshi reads it from the document's "blocks": its type ("header", "paragraph",
// "list", "image", ...) and its data as JSON gives it.
package work.upstarts.editorjskit.models;

import java.util.List;
import java.util.Map;

public class EJBlock {
    public String type;
    public Map<String, Object> data;

    /** The block's text: a header's or a paragraph's, or an image's caption. */
    public String getText() {
        Object text = data == null ? null : data.getOrDefault("text", data.get("caption"));
        return text == null ? "" : text.toString();
    }

    /** A list's items. */
    @SuppressWarnings("unchecked")
    public List<String> getItems() {
        return data != null && data.get("items") instanceof List<?> items ? (List<String>) items : List.of();
    }

    /** Whether a list's items are numbered. */
    public boolean isOrdered() {
        return data != null && "ordered".equals(data.get("style"));
    }

    /** An image's address. */
    public String getUrl() {
        return data != null && data.get("file") instanceof Map<?, ?> file && file.get("url") != null ? file.get("url").toString() : null;
    }
}
