/*
 * Static builders of the composer's snippet lists for ItemAdapter. Each face serves as both its
 * label and its inserted text. Each style pairs a label with markup, and two of the styles start
 * with a line break. Every call returns a new fixed-size list.
 */
package pl.taldedor.droid.controllers.inputform.items;

import java.util.Arrays;
import java.util.List;

/**
 * The snippets of the composer: faces made of characters, and the markup of text styles.
 */
public final class ItemSources {
    private ItemSources() {
    }

    public static List<ItemAdapter.Item> lennyFaces() {
        return Arrays.asList(face("( ͡° ͜ʖ ͡°)"), face("¯\\_(ツ)_/¯"), face("(╯°□°）╯︵ ┻━┻"), face("ಠ_ಠ"),
                face("(ʘ‿ʘ)"), face("(⌐■_■)"));
    }

    public static List<ItemAdapter.Item> styles() {
        return Arrays.asList(new ItemAdapter.Item("pogrubienie", "**tekst**"), new ItemAdapter.Item("kursywa", "_tekst_"),
                new ItemAdapter.Item("cytat", "\n> "), new ItemAdapter.Item("kod", "`kod`"),
                new ItemAdapter.Item("spoiler", "\n! "), new ItemAdapter.Item("link", "[opis](http://)"));
    }

    private static ItemAdapter.Item face(String face) {
        return new ItemAdapter.Item(face, face);
    }
}
