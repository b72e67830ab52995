/*
 * Generates data binding for the app's layouts: main copies the resources, then parses every
 * copied layout once to learn which layouts name a binding class, so that an include can be typed
 * by its target whatever the file order. A second pass over each parsed layout unwraps any
 * <layout> wrapper into its variables, tags the root, and collects id fields and "@{...}"
 * expressions, removing the expressions from the DOM. It then writes the stripped XML over the
 * copy and, for layouts with a class, emits the binding source. The lines gathered for the mapper
 * and the tag lookup are written last into the two androidx.databinding classes.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Data binding for the app's layouts, in the plain form the project needs.
 * Copies res/ to the output res dir. A layout whose root (or whose <layout> wrapper) names a class
 * with tools:binding="pkg.Name" gets that binding class: a ViewDataBinding with a field for each
 * view with an id (typed by its tag, or by tools:viewBindingType), the binding of each included
 * layout with an id, inflate() and bind(). A <layout> wrapper may declare <variable>s; an attribute
 * android:name="@{java expression over the variables}" of a view with an id becomes a call of
 * setName(expression) that runs when a variable is set. The wrapper and the expressions are taken
 * out of the copied layout, and its root is tagged with the layout's name, as the data binding
 * compiler tags it. androidx.databinding.DataBinderMapperImpl maps the layouts to these
 * classes for DataBindingUtil, beside the DataBindingComponent that the library leaves to the app.
 * Usage: java scripts/Bindings.java <res dir> <output res dir> <output source dir>
 */
public class Bindings {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";

    /**
     * One public field of a binding: include marks a field filled by the included layout's bind(),
     * root marks the layout's root view itself, and id is the raw resource id name behind the
     * camel-cased field name.
     */
    record Field(String name, String type, String id, boolean include, boolean root) {}

    /**
     * A bound attribute turned into a call: field is the view's field name, setter the setter
     * method name, and code the Java text between "@{" and "}".
     */
    record Expression(String field, String setter, String code) {}

    record Variable(String name, String type) {}

    public static void main(String[] args) throws Exception {
        File res = new File(args[0]), outRes = new File(args[1]), outSrc = new File(args[2]);
        copy(res, outRes);
        File[] layouts = new File(outRes, "layout").listFiles((dir, name) -> name.endsWith(".xml"));
        // listFiles gives null when the layout directory is missing, so no layouts are handled,
        // yet both mapper files are still written with empty bodies.
        if (layouts == null) layouts = new File[0];
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Map<String, Document> documents = new LinkedHashMap<>();
        Map<String, String> classes = new LinkedHashMap<>();
        for (File layout : layouts) {
            Document document = factory.newDocumentBuilder().parse(layout);
            String name = layout.getName().replace(".xml", "");
            documents.put(name, document);
            Element root = document.getDocumentElement();
            // The whole first pass only fills classes, so every include seen in the second pass
            // can look up its target layout's binding type.
            if (root.hasAttributeNS(TOOLS, "binding")) classes.put(name, root.getAttributeNS(TOOLS, "binding"));
        }
        StringBuilder mapper = new StringBuilder(), tags = new StringBuilder();
        for (Map.Entry<String, Document> entry : documents.entrySet()) {
            String layout = entry.getKey();
            Document document = entry.getValue();
            Element root = document.getDocumentElement();
            List<Variable> variables = new ArrayList<>();
            boolean wrapped = root.getTagName().equals("layout");
            // unwrap fills variables from the wrapper's <data> block and returns the view that
            // replaces the wrapper, so later steps see that view as the root.
            if (wrapped) root = unwrap(document, variables);
            // As the data binding compiler does, the root of a <layout> is tagged with its layout, so
            // that DataBindingUtil.bind(view) finds its binding.
            if (wrapped && !root.hasAttributeNS(ANDROID, "tag")) {
                // For layout "main" the tag is "layout/main_0", and getLayoutId maps that same
                // string back to R.layout.main. A root that already has an android:tag keeps it
                // and gets no mapper entry.
                root.setAttributeNS(ANDROID, "android:tag", "layout/" + layout + "_0");
                tags.append("    if (\"layout/").append(layout).append("_0\".equals(tag)) return R.layout.").append(layout).append(";\n");
            }
            List<Field> fields = new ArrayList<>();
            List<Expression> expressions = new ArrayList<>();
            collect(root, fields, expressions, classes);
            // Saved before the class check, so a layout without tools:binding is still rewritten,
            // with its expressions stripped and its root tagged.
            save(document, new File(outRes, "layout/" + layout + ".xml"));
            String className = classes.get(layout);
            if (className == null) continue;
            write(outSrc, className, layout, type(root), fields, variables, expressions);
            mapper.append("    if (layoutId == R.layout.").append(layout).append(") return ")
                    .append(className).append(".bind(view);\n");
        }
        File out = new File(outSrc, "androidx/databinding/DataBinderMapperImpl.java");
        // Creates androidx/databinding under the source dir. DataBindingComponent is written
        // beside the mapper as an empty interface.
        out.getParentFile().mkdirs();
        Files.writeString(new File(out.getParentFile(), "DataBindingComponent.java").toPath(),
                "// Made by scripts/Bindings.java\npackage androidx.databinding;\n\npublic interface DataBindingComponent {\n}\n");
        // In the generated mapper, a View[] is handled only when it holds exactly one view, and
        // convertBrIdToString always returns null.
        Files.writeString(out.toPath(), "// Made by scripts/Bindings.java\npackage androidx.databinding;\n\n"
                + "import android.view.View;\nimport pl.taldedor.droid.R;\n\n"
                + "public class DataBinderMapperImpl extends DataBinderMapper {\n"
                + "  @Override\n  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {\n"
                + mapper + "    return null;\n  }\n\n"
                + "  @Override\n  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {\n"
                + "    return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;\n  }\n\n"
                + "  @Override\n  public int getLayoutId(String tag) {\n" + tags + "    return 0;\n  }\n\n"
                + "  @Override\n  public String convertBrIdToString(int id) {\n    return null;\n  }\n}\n");
    }

    /**
     * Copies the tree recursively, overwriting existing files. A missing source directory yields
     * null from listFiles and nothing is created.
     */
    static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) copy(file, target);
            else Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Replaces the <layout> wrapper by its view, keeping its namespaces and tools:binding. */
    static Element unwrap(Document document, List<Variable> variables) {
        // The loop keeps the last non-data element child as the view, and every <variable> inside
        // <data> is recorded in document order.
        Element wrapper = document.getDocumentElement();
        Element view = null;
        for (Node child = wrapper.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) continue;
            Element element = (Element) child;
            if (element.getTagName().equals("data")) {
                for (Node v = element.getFirstChild(); v != null; v = v.getNextSibling()) {
                    if (v instanceof Element && ((Element) v).getTagName().equals("variable")) {
                        variables.add(new Variable(((Element) v).getAttribute("name"), ((Element) v).getAttribute("type")));
                    }
                }
            } else {
                view = element;
            }
        }
        // Each wrapper attribute, namespace declarations and tools:binding included, is set on the
        // view so that prefixes used in the view stay bound once the wrapper is gone.
        NamedNodeMap attributes = wrapper.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            view.setAttributeNS(attr.getNamespaceURI(), attr.getName(), attr.getValue());
        }
        // The view is detached and then takes the wrapper's place as document element, so the
        // <data> block is dropped along with the wrapper.
        wrapper.removeChild(view);
        document.replaceChild(view, wrapper);
        return view;
    }

    static void collect(Element element, List<Field> fields, List<Expression> expressions, Map<String, String> classes) {
        // Returns "" when there is no android:id, which matches neither prefix, so the view gets
        // no field.
        String id = element.getAttributeNS(ANDROID, "id");
        boolean include = element.getTagName().equals("include");
        String field = null;
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            id = id.substring(id.indexOf('/') + 1);
            field = camel(id);
            if (include) {
                String layout = element.getAttribute("layout").replace("@layout/", "");
                // An include becomes a field only when its target layout has a binding class; its
                // type is that class.
                if (classes.containsKey(layout)) fields.add(new Field(field, classes.get(layout), id, true, false));
            } else if (!element.getTagName().equals("fragment")) {
                // Fragments get no field. A view whose parent is the Document is the layout's
                // root, which the generated constructor assigns from the root argument.
                fields.add(new Field(field, type(element), id, false, element.getParentNode() instanceof Document));
            }
        }
        NamedNodeMap attributes = element.getAttributes();
        // Runs backwards because removing an attribute can shift the indices after it, while those
        // before it, still to be visited, stay valid.
        for (int i = attributes.getLength() - 1; i >= 0; i--) {
            Attr attr = (Attr) attributes.item(i);
            String value = attr.getValue().trim();
            if (value.startsWith("@{") && value.endsWith("}")) {
                // The setter call needs a field to act on, so a bound attribute on a view without
                // an id stops generation.
                if (field == null) throw new IllegalStateException("a bound view needs an id: " + attr.getName());
                String name = attr.getLocalName();
                // android:text="@{user.name}" becomes Expression(field, "setText", "user.name"),
                // and the attribute is then removed from the saved layout.
                expressions.add(new Expression(field, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1),
                        value.substring(2, value.length() - 1)));
                element.removeAttributeNode(attr);
            }
        }
        // Children of an include are not searched, since the included layout's own binding owns
        // its views.
        if (include) return;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) collect((Element) child, fields, expressions, classes);
        }
    }

    static String type(Element element) {
        // Given tools:viewBindingType, that type is used in place of the tag name.
        String given = element.getAttributeNS(TOOLS, "viewBindingType");
        String tag = given.isEmpty() ? element.getTagName() : given;
        // A dotted tag is taken as fully qualified; for example "TextView" gives
        // "android.widget.TextView" and "View" gives "android.view.View".
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewGroup": case "ViewStub": case "SurfaceView": case "TextureView":
                return "android.view." + tag;
            case "WebView":
                return "android.webkit.WebView";
            default:
                return "android.widget." + tag;
        }
    }

    /**
     * Drops each underscore and upper-cases the next character: "user_name" gives "userName" and
     * "a__b" gives "aB". A trailing underscore is simply dropped.
     */
    static String camel(String id) {
        StringBuilder out = new StringBuilder();
        boolean upper = false;
        for (char c : id.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }

    /**
     * An identity Transformer writes the DOM back out as UTF-8.
     */
    static void save(Document document, File file) throws Exception {
        var transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(document), new StreamResult(file));
    }

    static void write(File dir, String className, String layout, String rootType, List<Field> fields,
            List<Variable> variables, List<Expression> expressions) throws Exception {
        // className needs a package: without a dot, lastIndexOf gives -1 and substring(0, -1)
        // throws.
        int dot = className.lastIndexOf('.');
        String pkg = className.substring(0, dot), simple = className.substring(dot + 1);
        StringBuilder s = new StringBuilder();
        s.append("// Made by scripts/Bindings.java from res/layout/").append(layout).append(".xml\n");
        s.append("package ").append(pkg).append(";\n\n");
        s.append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n");
        s.append("import pl.taldedor.droid.R;\n\n");
        s.append("public class ").append(simple).append(" extends androidx.databinding.ViewDataBinding {\n");
        // Fields are public final and assigned once in the constructor. Variables are private and
        // reached through the generated getters and setters.
        for (Field f : fields) s.append("  public final ").append(f.type).append(' ').append(f.name).append(";\n");
        for (Variable v : variables) s.append("  private ").append(v.type).append(' ').append(v.name).append(";\n");
        s.append("\n  protected ").append(simple).append("(View root) {\n    super((Object) null, root, 0);\n");
        for (Field f : fields) {
            s.append("    this.").append(f.name).append(" = ");
            if (f.root) s.append('(').append(f.type).append(") root;\n");
            else if (f.include) s.append(f.type).append(".bind(root.findViewById(R.id.").append(f.id).append("));\n");
            else s.append('(').append(f.type).append(") root.findViewById(R.id.").append(f.id).append(");\n");
        }
        // setRootTag on ViewDataBinding associates this binding with its root view.
        s.append("    setRootTag(root);\n  }\n\n");
        for (Variable v : variables) {
            String cap = Character.toUpperCase(v.name.charAt(0)) + v.name.substring(1);
            s.append("  public ").append(v.type).append(" get").append(cap).append("() {\n    return ")
                    .append(v.name).append(";\n  }\n\n");
            s.append("  public void set").append(cap).append('(').append(v.type).append(" value) {\n    this.")
                    .append(v.name).append(" = value;\n    executeBindings();\n  }\n\n");
        }
        s.append("  @Override\n  protected void executeBindings() {\n");
        for (Expression e : expressions) {
            // Each expression gets its own try block, so a variable still null only skips that one
            // call and does not stop the rest.
            s.append("    try {\n      ").append(e.field).append('.').append(e.setter).append('(').append(e.code)
                    .append(");\n    } catch (NullPointerException unset) {\n    }\n");
        }
        s.append("  }\n\n");
        s.append("  @Override\n  public boolean setVariable(int variableId, Object value) {\n    return false;\n  }\n\n");
        s.append("  @Override\n  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {\n")
                .append("    return false;\n  }\n\n");
        // Because bindings run at once, invalidateAll simply runs them again and
        // hasPendingBindings reports false.
        s.append("  @Override\n  public void invalidateAll() {\n    executeBindings();\n  }\n\n");
        s.append("  @Override\n  public boolean hasPendingBindings() {\n    return false;\n  }\n\n");
        // getRoot is overridden with the layout root's type, which is computed in main from the
        // unwrapped root.
        s.append("  @Override\n  public ").append(rootType).append(" getRoot() {\n    return (").append(rootType)
                .append(") super.getRoot();\n  }\n\n");
        s.append("  public static ").append(simple).append(" inflate(LayoutInflater inflater) {\n")
                .append("    return inflate(inflater, null, false);\n  }\n\n");
        s.append("  public static ").append(simple)
                .append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n")
                .append("    View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n")
                .append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n");
        s.append("  public static ").append(simple).append(" bind(View root) {\n")
                .append("    if (root == null) throw new NullPointerException(\"rootView\");\n")
                .append("    return new ").append(simple).append("(root);\n  }\n}\n");
        // Dots in className become directories under dir, which are created as needed.
        File out = new File(dir, className.replace('.', '/') + ".java");
        out.getParentFile().mkdirs();
        Files.writeString(out.toPath(), s.toString());
    }
}
